/*
 * Reports a successful backup write to the screen registered as BackupManager.listener: a dialog
 * when that fragment has an activity, otherwise a plain toast. With no listener, nothing happens.
 */
package app.util

import util.showContentDialog

import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.fragment.BackupsFragment
import app.helper.AppHelper

/**
 * 通知备份页面：有界面时弹出对话框，否则显示提示。
 */
internal fun BackupsMessageCoroutine() {
    BackupManager.listener?.let { listener ->
        val fragment = listener as BackupsFragment
        val message = App.instance?.getString(R.string.write_success)
            ?: fragment.getString(R.string.write_success)
        val activity = fragment.activity
        if (activity != null) {
            activity.showContentDialog(message)
        } else {
            AppHelper.showPlainToast(message)
        }
    }
}
