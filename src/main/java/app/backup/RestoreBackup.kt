/*
 * Restores app data from a user-selected backup. The selected stream is unzipped through AppUtils,
 * BackupManager.restoreBackup applies it, and the outcome is shown through the fragment. Temporary
 * directories are cleared afterwards, whether the restore succeeded or failed.
 */
package app.backup

import app.util.AppUtils
import app.util.BackupManager
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.BackupsActivity
import com.renravik.quickpay.fragment.BackupsFragment
import com.renravik.quickpay.service.ConversionUtils
import android.net.Uri

/**
 * 从用户选择的备份文件恢复数据
 */
class RestoreBackup(
    private val fragment: BackupsFragment,
    private val uri: Uri
) {

    suspend fun restore() {
        val ctx = fragment.context ?: App.instance
        (fragment.activity as? BackupsActivity)?.hasChange = true
        try {
            val activity = fragment.activity!!
            AppUtils.unzipBackupFile(activity, activity.contentResolver.openInputStream(uri))
            BackupManager.restoreBackup(ctx!!)
            fragment.runOnMainThread(ctx.getString(R.string.restored_successfully))
        } catch (e: Exception) {
            e.printStackTrace()
            fragment.deleteDavBackupAndRefresh(
                null,
                ConversionUtils.concatThree(ctx!!.getString(R.string.backup_file_does_not_exist), ",", e.message.orEmpty())
            )
        }
        AppUtils.clearTempDirs(ctx)
    }

}
