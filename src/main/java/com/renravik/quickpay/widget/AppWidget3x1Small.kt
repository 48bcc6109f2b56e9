/*
 * Reuses the inherited 3x3 provider with a small 3x1 layout, a minimum height of 62 and widget
 * type 5.
 */
package com.renravik.quickpay.widget

import com.renravik.quickpay.R

class AppWidget3x1Small : AppWidget3x3() {
    override fun getLayoutId(): Int {
        return R.layout.layout_widget_3x1_small
    }

    override fun getMinHeight(): Int {
        return 62
    }

    override fun getWidgetType(): Int {
        return 5
    }
}
