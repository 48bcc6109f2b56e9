/*
 * Enables a package using the strategy selected by the "enable_app" int preference. Mode 0 only
 * shows a work-mode toast. Mode 1 goes through IceBox, modes 2 and 3 run `pm enable` as root or in
 * a plain shell, and mode 4 clears the hidden or suspended state through Dhizuku's device-owner
 * component. Blocking work runs on the caller's dispatcher; toasts, errors and the callback switch
 * to Dispatchers.Main.
 */
package app.util

import android.app.PendingIntent
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import app.callback.ActionCallback
import app.helper.AppHelper
import com.catchingnow.icebox.sdk_client.IceBox
import com.rosan.dhizuku.api.Dhizuku
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EnableAppTask(private val packageName: String, private val callback: ActionCallback?) {
    suspend fun run() {
        // Only values 0 to 4 are handled. Any other value falls through to the `enableApp != 4`
        // check and returns silently.
        val enableApp = AppUtils.getIntPref(0, "enable_app")

        if (enableApp == 0) {
            withContext(Dispatchers.Main) {
                ShowToastTask().run()
            }
            return
        }

        if (enableApp == 1) {
            val appContext = ItemLauncher.getContext()
            val launcherActivity = appContext?.let { AppUtils.getLauncherActivity(it, IceBox.PACKAGE_NAME) }
            // IceBox counts as installed only when it has a non-blank launcher activity. A null
            // context also leads to this toast.
            if (launcherActivity == null || launcherActivity.isBlank()) {
                withContext(Dispatchers.Main) {
                    AppHelper.showToastRes(R.string.install_icebox_tip)
                }
                return
            }

            // Ask IceBox for its work mode, authorized by a broadcast PendingIntent
            val iceboxContext = ItemLauncher.getContext()
            // Ordinal 3 doubles as the failure marker. A thrown query, including the `!!` failing
            // on a null context, takes the same toast path as a work mode whose ordinal is 3.
            val workMode = try {
                IceBox.queryWorkMode(iceboxContext!!).ordinal
            } catch (e: Exception) {
                e.printStackTrace()
                3
            }
            if (workMode == 3) {
                withContext(Dispatchers.Main) {
                    ShowToastTask().run()
                }
                return
            }
            withContext(Dispatchers.Main) {
                // ShellCommandTask performs the actual IceBox enable and then invokes the
                // callback.
                ShellCommandTask(packageName, callback).run()
            }
            return
        }

        if (enableApp == 2) {
            // The single command is split into an array on newlines. Element 1 of the output must
            // contain pm's " new state: enabled" text for the callback to run; otherwise nothing
            // is reported.
            val output = AppUtils.runShellCommandsRoot(0, "pm enable $packageName".split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            if (output[1].toString().contains(" new state: enabled")) {
                withContext(Dispatchers.Main) {
                    RunCallbackTask(callback).run()
                }
            }
            return
        }

        if (enableApp == 3) {
            val output = AppUtils.runShell(0, "pm enable $packageName")
            // Prefers the second output element and falls back to the first when only one exists.
            // An empty output gives "", which never matches, so the callback is skipped.
            val result = when {
                output.size > 1 -> output[1].toString()
                output.size == 1 -> output[0].toString()
                else -> ""
            }
            if (result.contains(" new state: enabled")) {
                withContext(Dispatchers.Main) {
                    RunCallbackTask(callback).run()
                }
            }
            return
        }

        if (enableApp != 4) {
            return
        }

        // Without a context, mode 4 returns without showing any error.
        val context = ItemLauncher.getContext() ?: return
        var handled = false
        if (Dhizuku.init(context)) {
            // A RemoteException is rewrapped and then caught by the outer Throwable handler, so
            // any failure counts as "not permitted".
            val permitted = try {
                try {
                    Dhizuku.isPermissionGranted()
                } catch (e2: RemoteException) {
                    throw RuntimeException(e2)
                }
            } catch (e: Throwable) {
                false
            }
            if (permitted) {
                val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                AppUtils.replaceDevicePolicyService(devicePolicyManager)
                try {
                    val adminComponent = Dhizuku.getOwnerComponent()
                    // Hidden takes priority over suspended, so at most one of the two states is
                    // cleared per run. The suspension check needs API 24.
                    if (devicePolicyManager.isApplicationHidden(adminComponent, packageName)) {
                        devicePolicyManager.setApplicationHidden(adminComponent, packageName, false)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && devicePolicyManager.isPackageSuspended(adminComponent, packageName)) {
                        devicePolicyManager.setPackagesSuspended(adminComponent, arrayOf(packageName), false)
                    }
                    withContext(Dispatchers.Main) {
                        RunCallbackTask(callback).run()
                    }
                } catch (e2: Exception) {
                    // Failures here are only logged. handled still becomes true, so the
                    // device-admin error is not shown.
                    e2.printStackTrace()
                }
                handled = true
            }
        }
        // Reached when Dhizuku fails to initialise or permission is not granted.
        if (!handled) {
            withContext(Dispatchers.Main) {
                AppHelper.showErrorRes(R.string.error_use_device_administrator)
            }
        }
    }
}
