/*
 * Writes a new backup into a user-picked directory. It resolves the directory node from the URI,
 * deletes any child with the same generated name, creates a fresh document and streams the
 * BackupManager backup file into it. Every failure lands in the single catch, including the
 * exceptions thrown on purpose for a missing document or stream, and that catch reports the
 * exception message through deleteDavBackupAndRefresh.
 */
package app.backup

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile as DocumentNode
import app.util.AppUtils
import app.util.BackupManager
import com.renravik.quickpay.R
import com.renravik.quickpay.fragment.BackupsFragment
import java.io.FileInputStream

/**
 * 把备份文件写入用户选择的目录，同名的旧备份会先被删除
 */
class BackupWriter(
    private val context: Context,
    private val uri: Uri,
    private val fragment: BackupsFragment
) {

    suspend fun write() {
        var dstDoc: DocumentNode? = null
        try {
            // The name depends only on what formatNow returns for the "yyyyMM" pattern. Writes
            // that get the same value target the same name, and each later write deletes the
            // earlier file.
            val fileName =
                "QsBackup_" + AppUtils.formatNow("yyyyMM") + ".qspkg"
            val treePath = DocumentsContract.getTreeDocumentId(uri)
            val isFile = DocumentsContract.isDocumentUri(context, uri)
            // A document URI is resolved from its own document id and any other URI from the tree
            // root id, and the result is used to build a document URI inside the tree.
            val documentPath = if (isFile) DocumentsContract.getDocumentId(uri) else treePath
            val treeUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentPath)
            val parentNode =
                DocumentNode.fromTreeUri(context, treeUri)!!
            var existDoc: DocumentNode? = null
            val subs = parentNode.listFiles()
            for (node in subs) {
                if (fileName == node.name) {
                    existDoc = node
                    break
                }
            }
            if (existDoc != null) {
                // Errors from the deletion are ignored, and the write goes on to create the new
                // document.
                try {
                    DocumentsContract.deleteDocument(
                        context.contentResolver,
                        existDoc.uri
                    )
                } catch (e: Exception) {
                }
            }
            val parentContext = context
            val newFileDocuemntUri =
                try {
                    DocumentsContract.createDocument(
                        parentContext.contentResolver, parentNode.uri, "", fileName
                    )
                } catch (e: Exception) {
                    null
                }
            dstDoc =
                if (newFileDocuemntUri != null)
                    DocumentNode.fromSingleUri(parentContext, newFileDocuemntUri)
                else null
            if (dstDoc == null) {
                throw Exception(fragment.getString(R.string.failed_to_create_file))
            }
            val backupFile = BackupManager.createBackupFile(context)
            val outStream = context.contentResolver.openOutputStream(dstDoc.uri)
                ?: throw Exception(fragment.getString(R.string.file_open_failed))
            outStream.use { output ->
                FileInputStream(backupFile).use { input ->
                    input.copyTo(output)
                }
            }
            fragment.runOnMainThread(fragment.getString(R.string.backup_successful))
        } catch (e: Exception) {
            e.printStackTrace()
            // dstDoc is still null when the failure happens before the new document exists, so in
            // that case the helper gets a null URI.
            fragment.deleteDavBackupAndRefresh(dstDoc?.uri, e.message ?: "")
        }
    }

}
