/*
 * Reuses the inherited 3x3 provider with a small 3x3 layout, a minimum height of 144 and widget
 * type 5.
 */
package com.renravik.quickpay.widget

import com.renravik.quickpay.R

class AppWidget3x3Small : AppWidget3x3() {
    override fun getLayoutId(): Int {
        return R.layout.layout_widget_3x3_small
    }

    override fun getMinHeight(): Int {
        return 144
    }

    override fun getWidgetType(): Int {
        return 4
    }
}
