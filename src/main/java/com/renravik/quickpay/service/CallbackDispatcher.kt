/*
 * A one-argument function whose fixed kind decides the argument's type: 1 saves a View's position,
 * 0 registers an OverlayCallback, and any other kind rebuilds MainActivity2's pager from a list. A
 * wrong target or argument type throws ClassCastException.
 */
package com.renravik.quickpay.service

import android.content.ContextWrapper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.main.DispatchRunnable
import app.main.PagesAdapter
import app.overlay.OverlayCallback
import app.util.AppUtils
import com.renravik.quickpay.MainActivity2

class CallbackDispatcher(
    private val target: ContextWrapper,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(param: Any?): Unit = when (kind) {
        1 -> OverlayService.savePosition(target as OverlayService, param as View)
        0 -> OverlayService.registerCallbacks(target as OverlayService, param as OverlayCallback)
        else -> Unit.also {
            val items = param as List<*>
            val hasPager = MainActivity2.NO_RESULT
            val split = AppUtils.getIntPref(0, "use_group") == 2
            // With use_group at 2 there is one page per item, but at least one: an empty list
            // still gives 1 page, and five items give 5.
            val pageCount = if (split) items.size.coerceAtLeast(1) else 1
            val activity = target as MainActivity2
            val binding = activity.binding
            val pager = binding.pager as ViewPager2
            pager.post(DispatchRunnable(0, pager))
            pager.setAdapter(PagesAdapter(activity, pageCount, items))
        }
    }
}
