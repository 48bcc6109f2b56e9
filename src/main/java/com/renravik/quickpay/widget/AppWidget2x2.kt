/*
 * Reuses the inherited 3x3 provider with a 2x2 layout of four cells, a minimum height of 144 and
 * widget type 2.
 */
package com.renravik.quickpay.widget

import com.renravik.quickpay.R

class AppWidget2x2 : AppWidget3x3() {
    override fun getLayoutId(): Int {
        return R.layout.layout_widget_2x2
    }

    override fun getCellIds(): IntArray {
        // Only four cell ids are returned, so only cell indices 0 to 3 are used for this layout.
        return intArrayOf(
            R.id.bt0, R.id.bt1,
            R.id.bt2, R.id.bt3
        )
    }

    override fun getMinHeight(): Int {
        return 144
    }

    override fun getWidgetType(): Int {
        return 2
    }


}
