package app.util

import app.callback.ActionCallback
import app.helper.AppHelper
import com.catchingnow.icebox.sdk_client.IceBox
import com.renravik.quickpay.R

internal class ShellCommandTask(private val packageName: String, private val callback: ActionCallback?) {
    suspend fun run() {
        // A failed unfreeze through IceBox only shows a toast, and the callback still runs afterwards.
        try {
            IceBox.setEnableSettings(ItemLauncher.getContext()!!, true, packageName)
        } catch (e: Exception) {
            AppHelper.showToastRes(R.string.check_workmode)
        }
        callback?.call()
    }
}
