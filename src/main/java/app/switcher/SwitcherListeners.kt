package app.switcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.renravik.quickpay.view.MySwitcher
import kotlin.jvm.internal.Ref

/**
 * Frame updates of MySwitcher's toggle animation: kinds 0 and 2 move the icon (iconProgress),
 * kinds 1 and 3 fade the track colour (currentColor).
 */
class SwitcherUpdateListener(private val switcher: MySwitcher, private val kind: Int) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0, 2 -> switcher.iconProgress = animation.animatedValue as Float
            else -> switcher.currentColor = animation.animatedValue as Int
        }
    }
}

/**
 * Slides the icon from start to end as the animated fraction runs from 0 to 1.
 */
class SwitcherFrameListener(
    private val switcher: MySwitcher,
    private val start: Ref.FloatRef,
    private val end: Ref.FloatRef,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        switcher.iconTranslateX = start.element + (end.element - start.element) * fraction
        switcher.invalidate()
    }
}

/**
 * End of a toggle animation: kinds 0 and 2 restore the track inset, kind 1 (the whole set of
 * setCheckedWithListener) reports the new state to the listener.
 */
class SwitcherAnimatorListener(private val switcher: MySwitcher, private val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (kind == 1) {
            switcher.listener?.invoke(switcher.isChecked)
        } else {
            MySwitcher.resetClickOffset(switcher)
        }
    }
}

/**
 * Rounded-rect outline of the switch track, for its elevation shadow.
 */
class SwitcherOutlineProvider(
    private val width: Int,
    private val height: Int,
    private val inset: Int,
    private val radius: Float
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(inset, inset, width - inset, height - inset, radius)
    }
}
