/*
 * Uploads a freshly built backup zip to the configured WebDAV folder in one pass. run sets
 * credentials and probes the folder with propfind, falling back to mkdirs when the probe throws.
 * It then uploads the file from createBackupFile under a day-based name. Reporting switches to the
 * main dispatcher: a success toast when requested, the BackupManager listener when set, and an
 * error dialog on any failure.
 */
package app.util

import app.helper.AppHelper
import com.renravik.quickpay.App
import com.thegrizzlylabs.sardineandroid.model.Allprop
import com.thegrizzlylabs.sardineandroid.model.Propfind
import app.util.AppUtils.formatNow
import app.util.AppUtils.getStringPref
import app.util.AppUtils.logError
import com.renravik.quickpay.R
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler as ResultHandler
import com.thegrizzlylabs.sardineandroid.impl.handler.VoidResponseHandler as ResponseDiscarder
import com.thegrizzlylabs.sardineandroid.util.SardineUtil as DavHelper
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.checkOffsetAndCount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request.Builder as RequestBuilder
import java.io.File
import java.io.StringWriter

/** 单次 WebDAV 备份任务的上下文 */
class DavBackupTask(private val notifyOnSuccess: Boolean) {

    /**
     * Any exception, including createBackupFile refusing an empty database, reaches the outer
     * catch and shows an error dialog even when notifyOnSuccess is false.
     */
    suspend fun run() {
        val client = OkHttpSardine()
        client.setCredentials(
            getStringPref("davAccount", ""),
            getStringPref("davPsd", "")
        )
        try {
            val url = BackupManager.getDavUrl()
            val folder = BackupManager.getDavFolder()
            // Any failure of the probe, not only a missing folder, leads to creating the folder
            // segment by segment.
            try {
                propfind(client, url + folder)
            } catch (e: Exception) {
                e.printStackTrace()
                mkdirs(client, url, folder)
            }
            // The name changes only once per day, so backups made on the same day are sent to the
            // same remote path.
            val fileName = "QsBackup_${formatNow("yyyyMMdd")}.qspkg"
            val path = url + folder + "/" + fileName
            val outZip: File = BackupManager.createBackupFile(App.instance)
            // The zip is sent with PUT as application/zip to the folder path joined with a slash.
            client.put(path, outZip, "application/zip")

            if (notifyOnSuccess) {
                withContext(Dispatchers.Main) {
                    AppHelper.showSuccessRes(R.string.backup_successful) //备份成功
                }
            }
            // 同时通知页面（若已挂载）
            if (BackupManager.listener != null) {
                withContext(Dispatchers.Main) { BackupManager.listener?.onBackupSuccess() }
            }
            logError("backupToDav success")

        } catch (e: Exception) {
            e.printStackTrace()
            logError("backupToDav failed:" + e.message)
            withContext(Dispatchers.Main) { e.ShowErrorDialogCoroutine() }
        }
    }

    /** 以 Depth: 0 对远端目录发送 PROPFIND，目录不可用时抛出异常 */
    private fun propfind(client: OkHttpSardine, folderUrl: String) {
        // Builds an allprop PROPFIND request body, serialized to XML by the library's serializer.
        val propfind = Propfind()
        propfind.allprop = Allprop()
        var mediaType: MediaType? = "text/xml".toMediaTypeOrNull()
        val writer = StringWriter()
        try {
            DavHelper.getSerializer().write(propfind, writer)
        } catch (e: Exception) {
            throw RuntimeException(e.message, e)
        }
        val content = writer.toString()
        var charset = Charsets.UTF_8
        // text/xml declares no charset, so the type becomes 'text/xml; charset=utf-8' and the body
        // is encoded as UTF-8; a charset that was already declared would be used instead.
        if (mediaType != null) {
            val declared = mediaType.charset(null)
            if (declared == null) {
                mediaType = "$mediaType; charset=utf-8".toMediaTypeOrNull()
            } else {
                charset = declared
            }
        }
        val bytes = content.toByteArray(charset)
        val length = bytes.size
        checkOffsetAndCount(bytes.size.toLong(), 0L, length.toLong())
        val body = bytes.toRequestBody(mediaType, 0, length)
        val builder = RequestBuilder()
        builder.url(folderUrl)
        // Depth 0 asks only about the folder itself, not its children.
        builder.header("Depth", 0.toString())
        builder.method("PROPFIND", body)
        // run catches any exception thrown from here and responds by creating the folder.
        client.execute(builder.build(), ResultHandler())
    }

    /**
     * 级联创建目录：从 startPath 开始，逐层发送 MKCOL。
     * @param davPath 如 /dav/Backup/images
     */
    private fun mkdirs(client: OkHttpSardine, startPath: String, davPath: String) {
        // With startPath ending in '/' and davPath 'a/b', MKCOL goes to startPath + 'a/' and then
        // to startPath + 'a/b/'. Empty segments from doubled or edge slashes are skipped. Each
        // level is requested in turn because WebDAV's MKCOL creates only one collection, under a
        // parent that must already exist.
        val segments = davPath.split("/")
        var endPath = startPath
        for (segment in segments) {
            if (segment.isEmpty()) continue
            endPath += "$segment/"
            val builder = RequestBuilder()
            builder.url(endPath)
            builder.method("MKCOL", null)
            client.execute(builder.build(), ResponseDiscarder())
        }
    }

}
