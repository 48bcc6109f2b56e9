package helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import permission.PermissionCallback

/** Whether the app may show windows over other apps (the floating button). */
fun hasOverlayPermission(context: Context): Boolean = Settings.canDrawOverlays(context)

/**
 * Opens the system screen where the user allows the app to draw over other apps, and reports to
 * [callback] whether the permission is held once [activity] comes back to the front.
 */
fun requestOverlayPermission(activity: Activity, callback: PermissionCallback) {
    val app = activity.application
    val watcher = object : Application.ActivityLifecycleCallbacks {
        private var left = false

        override fun onActivityPaused(a: Activity) {
            if (a === activity) left = true
        }

        override fun onActivityResumed(a: Activity) {
            if (a !== activity || !left) return
            app.unregisterActivityLifecycleCallbacks(this)
            callback.permissionResult(hasOverlayPermission(activity))
        }

        override fun onActivityDestroyed(a: Activity) {
            if (a === activity) app.unregisterActivityLifecycleCallbacks(this)
        }

        override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
    }
    app.registerActivityLifecycleCallbacks(watcher)
    val intent = Intent(
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + activity.packageName)
    )
    try {
        activity.startActivity(intent)
    } catch (e: Exception) {
        // No settings screen to open: report the current state at once.
        app.unregisterActivityLifecycleCallbacks(watcher)
        callback.permissionResult(hasOverlayPermission(activity))
    }
}
