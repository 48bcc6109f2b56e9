package com.renravik.quickpay.service

import cn.vove7.andro_accessibility_api.AccessibilityApi

/**
 * The app's accessibility service (AccessibilityApi.BASE_SERVICE_CLS, set in App). While it runs,
 * action sequences, flows and the lock-screen shortcut can find nodes on screen, click them and
 * dispatch gestures.
 */
class BaseAccessibilityService : AccessibilityApi() {
    // Node searches need no record of the foreground app.
    override val enableListenAppScope: Boolean = false
}
