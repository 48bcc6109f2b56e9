// Stand-in for cn.vove7.andro_accessibility_api.utils of Vove7's Android-Accessibility-Api
// (JitPack only): opens the system accessibility settings at the given service.
package cn.vove7.andro_accessibility_api.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

/** The application context, taken from the running process (the library has no init call here). */
internal fun appContext(): Context =
    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

/** Opens the accessibility settings, pointing at [cls] where the system supports it. */
fun jumpAccessibilityServiceSettings(cls: Class<*>) {
    val context = appContext()
    val key = ComponentName(context.packageName, cls.name).flattenToString()
    val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtra(":settings:fragment_args_key", key)
        .putExtra(":settings:show_fragment_args", Bundle().apply { putString(":settings:fragment_args_key", key) })
    context.startActivity(intent)
}
