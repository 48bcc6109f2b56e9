/*
 * Exports a freshly built backup to a user-chosen URI by opening an output stream there, building
 * the backup file through BackupManager and copying its bytes across. Temporary directories are
 * cleared before the build, and again only after a successful copy. Failures report through the
 * fragment's delete-and-refresh helpers, and success posts a message through runOnMainThread.
 */
package app.backup

import android.net.Uri
import app.util.AppUtils
import app.util.BackupManager
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.fragment.BackupsFragment
import java.io.FileInputStream
import java.io.OutputStream

/**
 * 本地文件导出备份：把备份临时文件拷贝到用户选择的 URI
 */
class BackupExporter(
    private val fragment: BackupsFragment,
    private val uri: Uri,
    private val fileName: String?
) {

    suspend fun export() {
        val ctx = fragment.context
        AppUtils.clearTempDirs(ctx ?: App.instance)
        AppUtils.logError("uri=$uri")
        // An exception while opening the stream, or a missing activity or resolver, yields null,
        // which the check below turns into the generic error report.
        val outStream: OutputStream? = try {
            fragment.activity?.contentResolver?.openOutputStream(uri)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (outStream == null) {
            fragment.deleteBackupAndRefresh(uri, R.string.error___)
            return
        }

        // On failure this reports the exception message and leaves backupFile null, so exportOk
        // stays false and the branch below also closes the stream and reports the generic error.
        val backupFile = try {
            BackupManager.createBackupFile(fragment.context)
        } catch (e: Exception) {
            e.printStackTrace()
            fragment.deleteDavBackupAndRefresh(uri, e.message ?: "")
            null
        }

        var exportOk = false
        if (backupFile != null) {
            var inStream: FileInputStream? = null
            try {
                inStream = FileInputStream(backupFile)
                val buffer = ByteArray(1444)
                var byteCount: Int
                // Reads up to 1444 bytes per pass until read returns -1, and byteCount limits each
                // write to the bytes actually read.
                while (inStream.read(buffer).also { byteCount = it } != -1) {
                    outStream.write(buffer, 0, byteCount)
                }
                outStream.flush()
                inStream.close()
                exportOk = true
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    inStream?.close()
                } catch (ignored: Exception) {
                }
            }
        }

        if (!exportOk) {
            try {
                outStream.close()
            } catch (ignored: Exception) {
            }
            fragment.deleteBackupAndRefresh(uri, R.string.error___)
            return
        }

        try {
            outStream.close()
        } catch (ignored: Exception) {
        }

        AppUtils.clearTempDirs(fragment.context)
        val message = if (fileName != null) {
            fragment.requireContext().getString(R.string.backup_successful_file, fileName)
        } else {
            fragment.getString(R.string.backup_successful)
        }
        fragment.runOnMainThread(message)
    }
}
