package app.util

import app.callback.ActionCallback
import app.helper.AppHelper
import app.tools.PackageUtil
import com.renravik.quickpay.R

internal class ShellCommandTask(private val packageName: String, private val callback: ActionCallback?) {
    suspend fun run() {
        // A failed force-stop only shows a toast, and the callback still runs afterwards.
        try {
            PackageUtil.forceStopPackage(ItemLauncher.getContext(), packageName)
        } catch (e: Exception) {
            AppHelper.showToastRes(R.string.check_workmode)
        }
        callback?.call()
    }
}
