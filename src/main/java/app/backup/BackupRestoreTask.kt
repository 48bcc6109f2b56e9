/*
 * Restores a backup from the stream in three steps: the stream is unzipped, the backup is
 * restored, then the progress notice is hidden and the list refreshed on the main thread.
 */
package app.backup

import app.util.AppUtils
import app.util.BackupManager
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.BackupsActivity
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupRestoreTask(val o: DavListFragment, val `is`: InputStream) {

    suspend fun run() {
        val ctx = o.context ?: App.instance

        // 通知外部备份有修改
        val act = o.activity
        if (act is BackupsActivity) {
            act.hasChange = true
        }

        // Any Exception in these steps skips the steps after it and becomes an error message; the
        // temp directories are cleared after both outcomes.
        try {
            AppUtils.unzipBackupFile(o.activity, `is`)

            BackupManager.restoreBackup(ctx!!)

            withContext(Dispatchers.Main) {
                HideProgressNotice(o).run()
            }

            withContext(Dispatchers.Main) { o.refreshList(refreshNow = false, refreshLater = false) }

        } catch (e: Exception) {
            e.printStackTrace()
            o.showErrorOnMain(
                "${o.getString(R.string.restore_failed)},${e.message}"
            )
        }

        //清除备份缓存文件
        AppUtils.clearTempDirs(ctx)

    }
}
