/*
 * Dispatches one of ten UI callbacks, chosen by an integer code. For each code it casts the two
 * stored objects to the types that callback expects and calls a static helper on another activity
 * class. Codes 0 through 8 each pick one helper and return. Any other value falls through to the
 * color-picker case, where a type mismatch throws ClassCastException.
 */
package com.renravik.quickpay.act

import android.view.View
import com.skydoves.colorpickerview.ColorPickerView
import com.renravik.quickpay.room.BaseItem
import kotlin.jvm.internal.Ref

/**
 * kind picks the branch, and target and argument must have the runtime types that branch casts to;
 * for example kind 5 needs a MoreSettingsActivity target and a View argument.
 */
class ActionRunnable(val kind: Int, val target: Any, val argument: Any) : Runnable {
    override fun run() {
        val action = kind
        if (action == 0) {
            // The element type is not checked by this cast, so a list of the wrong element type
            // fails only when an element is read.
            val cities: List<AlipayCity> = argument as List<AlipayCity>
            `AlipayHealthCodeActivity$loadData$1`.updateCityList(target as AlipayHealthCodeActivity, cities)
            return
        }
        if (action == 1) {
            CustomActActivity.applyBeanToViews(target as BaseItem, argument as CustomActActivity)
            return
        }
        if (action == 2) {
            CustomBroadcastActivity.bindBeanToViews(target as BaseItem, argument as CustomBroadcastActivity)
            return
        }
        if (action == 3) {
            CustomLinkActivity.onBeanUpdated(target as BaseItem, argument as CustomLinkActivity)
            return
        }
        if (action == 4) {
            CustomShellActivity.syncParam1FromBean(target as BaseItem, argument as CustomShellActivity)
            return
        }
        if (action == 5) {
            MoreSettingsActivity.scrollToView(target as MoreSettingsActivity, argument as View)
            return
        }
        if (action == 6) {
            OverlayWindowSetActivity.onHighLightScroll((target as OverlayWindowSetActivity), (argument as View))
            return
        }
        if (action == 7) {
            val groups: List<String?> = argument as List<String?>
            `RulesActivity$loadData$1`.applyResponse(target as RulesActivity, groups)
            return
        }
        if (action == 8) {
            `TileIconsActivity$loadData$1`.applyLoadedList(target as TileIconsActivity, argument as List<QuickTileIconItemBean>)
            return
        }
        // The default branch covers every kind outside 0..8, including negatives.
        UiSettingsActivity.applyPickedColor(target as ColorPickerView, argument as Ref.IntRef)
    }

}
