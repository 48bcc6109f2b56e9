/*
 * WebView measured as a square whose side is the width the parent offers.
 */
package com.renravik.quickpay.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class QrWebView : WebView {

    protected constructor() : super(null)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 重写onMeasure方法来设置WebView的测量尺寸（高度与宽度相同）
     * @param widthMeasureSpec 宽度测量规范，由父视图传递
     * @param heightMeasureSpec 高度测量规范，由父视图传递
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Recorded first so that measuredWidth below holds the width spec's size, or 0 when that
        // spec is UNSPECIFIED.
        super.setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
        // Passing this EXACTLY spec for both axes ties height to width: a slot 300 px wide yields
        // a 300 by 300 view.
        val expandedSpec = MeasureSpec.makeMeasureSpec(
            measuredWidth,
            MeasureSpec.EXACTLY
        )
        super.onMeasure(expandedSpec, expandedSpec)
    }
}
