package com.renravik.quickpay.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.util.AppUtils
import com.renravik.quickpay.service.NotificationService
import com.renravik.quickpay.service.OverlayService

/**
 * Start on boot ("boot_start"): disabled in the manifest and switched on by the boot toggle of
 * MoreSettingsActivity (and again by BackupManager.restoreBackup). After boot it brings back what
 * the main screen starts: the item notifications and, when enabled and permitted, the overlay.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return
        try {
            context.startService(Intent(context, NotificationService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val overlayAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
        if (AppUtils.getBooleanPref("enable_float", false) && overlayAllowed) {
            try {
                context.startService(Intent(context, OverlayService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
