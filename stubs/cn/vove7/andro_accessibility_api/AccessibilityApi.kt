// Stand-in for cn.vove7.andro_accessibility_api.AccessibilityApi from Vove7's Android-Accessibility-Api
// (served by JitPack only, not by Maven Central). Written from this app's calls: the base service
// class, its running instance and whether it is on.
package cn.vove7.andro_accessibility_api

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

abstract class AccessibilityApi : AccessibilityService() {

    /** Whether the service follows the foreground app from window-state events. */
    abstract val enableListenAppScope: Boolean

    override fun onServiceConnected() {
        super.onServiceConnected()
        if (javaClass == BASE_SERVICE_CLS) baseService = this
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (enableListenAppScope && event?.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            event.packageName?.let { currentPackage = it.toString() }
        }
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        if (baseService === this) baseService = null
        super.onDestroy()
    }

    companion object {
        /** The app's accessibility service class; set once when the app starts. */
        lateinit var BASE_SERVICE_CLS: Class<*>

        /** The running base service, null while it is off. */
        @JvmStatic
        var baseService: AccessibilityApi? = null
            private set

        /** Package of the foreground app, when the service listens for it. */
        @JvmStatic
        var currentPackage: String? = null
            private set

        @JvmStatic
        val isBaseServiceEnable: Boolean
            get() = baseService != null

        /** The same check, for callers that call it as a function. */
        @JvmStatic
        @JvmName("isBaseServiceEnabled")
        fun isBaseServiceEnable(): Boolean = baseService != null

        internal fun requireBase(): AccessibilityApi =
            baseService ?: throw IllegalStateException("accessibility service is off")
    }
}
