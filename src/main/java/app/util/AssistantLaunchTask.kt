/*
 * Temporarily sets the secure "assistant" setting to assistantValue, fires the system assist
 * action, then writes originalValue back. If the app lacks WRITE_SECURE_SETTINGS, it asks Shizuku
 * to grant it and waits briefly. If Shizuku is not available either, it shows an error and stops
 * before touching the setting. The restore sits in a finally block, so it runs even when writing
 * or launching throws.
 */
package app.util

import android.Manifest
import android.app.SearchManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import app.helper.AppHelper
import com.renravik.quickpay.R

class AssistantLaunchTask(
    private val context: Context,
    private val resolver: ContentResolver,
    private val assistantValue: String,
    private val searchManager: SearchManager,
    private val intent: Intent,
    private val originalValue: String?
) {

    suspend fun run() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            if (!AppUtils.isShizukuGranted()) {
                AppHelper.showErrorRes(R.string.enable_wrieSettings)
                return
            }

            AppUtils.runShellShizuku(0, "pm grant com.renravik.quickpay android.permission.WRITE_SECURE_SETTINGS")
            kotlinx.coroutines.delay(500)
        }

        try {
            Settings.Secure.putString(resolver, "assistant", assistantValue)
            // A missing extras bundle is replaced by an empty Bundle, so launchAssist always gets
            // a non-null argument.
            searchManager.launchAssist(if (intent.extras != null) intent.extras else Bundle(0))
            // Keeps the temporary value in place for 500 ms before the finally block restores it.
            kotlinx.coroutines.delay(500)
        } finally {
            try {
                Settings.Secure.putString(resolver, "assistant", originalValue)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
