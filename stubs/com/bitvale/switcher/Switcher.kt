// Stand-in for com.bitvale:switcher (bitvale/Switcher, base class Switcher), which no Maven
// registry serves. Only the members MySwitcher uses: the drawing state a subclass paints with, the
// checked state, and the tap-to-toggle behaviour with its change listener.
package com.bitvale.switcher

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

abstract class Switcher @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    protected var iconRadius = 0f
    protected var iconClipRadius = 0f
    protected var iconCollapsedWidth = 0f
    protected var iconHeight = 0f
    protected val iconRect = RectF(0f, 0f, 0f, 0f)
    protected val iconClipRect = RectF(0f, 0f, 0f, 0f)

    protected val switcherPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val iconClipPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    protected var shadowOffset = 0f
    protected var switchElevation = 0f
    protected var defWidth = 0
    protected var defHeight = 0
    protected var animatorSet: AnimatorSet? = AnimatorSet()

    protected var onColor = Color.parseColor("#48EA8B")
    protected var offColor = Color.parseColor("#FF4651")
    protected var iconColor = Color.WHITE

    /** Track colour; the icon's clip is drawn in the same colour. */
    var currentColor = 0
        set(value) {
            field = value
            switcherPaint.color = value
            iconClipPaint.color = value
        }

    /** 0 shows the checked (collapsed) icon, 1 the unchecked (round) one. */
    protected open var iconProgress = 0f

    var isChecked = true
        protected set

    var listener: ((isChecked: Boolean) -> Unit)? = null

    init {
        val density = resources.displayMetrics.density
        defWidth = (72 * density).toInt()
        defHeight = (40 * density).toInt()
        shadowOffset = 2 * density
        switchElevation = 2 * density
        iconPaint.color = iconColor
        currentColor = onColor
        setOnClickListener {
            isChecked = !isChecked
            currentColor = if (isChecked) onColor else offColor
            iconProgress = if (isChecked) 0f else 1f
            invalidate()
            listener?.invoke(isChecked)
        }
    }

    /**
     * Sets the state from code; unlike a tap, the change listener is not told.
     */
    open fun setChecked(checked: Boolean, withAnimation: Boolean = true) {
        if (isChecked == checked) return
        isChecked = checked
        currentColor = if (checked) onColor else offColor
        iconProgress = if (checked) 0f else 1f
        invalidate()
    }

    /** Shows the unchecked state at once. */
    protected abstract fun forceUncheck()

    fun setOnCheckedChangeListener(listener: (isChecked: Boolean) -> Unit) {
        this.listener = listener
    }
}
