// Stand-in for the global-action functions of Vove7's Android-Accessibility-Api
// (cn.vove7.andro_accessibility_api.api; JitPack only). Only what this app calls.
package cn.vove7.andro_accessibility_api.api

import android.accessibilityservice.AccessibilityService
import android.os.Build
import androidx.annotation.RequiresApi
import cn.vove7.andro_accessibility_api.AccessibilityApi

/** Locks the screen through the accessibility service (Android 9+). */
@RequiresApi(Build.VERSION_CODES.P)
fun lockScreen(): Boolean =
    AccessibilityApi.requireBase().performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
