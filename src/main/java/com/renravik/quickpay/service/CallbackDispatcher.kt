package com.renravik.quickpay.service

import android.content.ContextWrapper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.main.DispatchRunnable
import app.overlay.OverlayCallback
import app.util.AppUtils

class CallbackDispatcher(
    private val target: ContextWrapper,
    private val kind: Int
) : (Any?) -> Unit {
    /**
     * kind picks the action, and target and param must have the matching types or the casts throw
     * ClassCastException.
     */
    override fun invoke(param: Any?): Unit = when (kind) {
        1 -> OverlayService.savePosition(target as OverlayService, param as View)
        0 -> OverlayService.registerCallbacks(target as OverlayService, param as OverlayCallback)
        else -> Unit
    }
}
