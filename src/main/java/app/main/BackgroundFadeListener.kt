package app.main

import android.animation.ValueAnimator
import android.view.View
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.MainActivity2

class BackgroundFadeListener(
    private val type: Int,
    private val host: Any
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * The second view argument is unused; the first (a container view) becomes the host for the
     * TYPE_SHARED_PREF path.
     */
    constructor(container: View, view: View) : this(TYPE_SHARED_PREF, container as Any)

    companion object {
        const val TYPE_MAIN = 0          // MainActivity 的背景动画
        const val TYPE_SECONDARY = 1      // MainActivity2 的背景动画
        const val TYPE_SHARED_PREF = 2   // 重绘容器视图的父布局
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedFraction //获得动画的进度

        when (type) {
            TYPE_MAIN -> {
                // This cast sits outside the try, so a host of the wrong class throws.
                host as MainActivity
                try {
                    val bgDrawable = host.background
                    // Alpha runs from 0 to 140 of 255; for example, fraction 0.5 gives 70. Any
                    // exception only skips that frame.
                    bgDrawable.alpha = (progress * 140).toInt()
                    host.binding.divider.background = bgDrawable
                } catch (_: Exception) { }
            }
            TYPE_SECONDARY -> {
                host as MainActivity2
                try {
                    val bgDrawable = host.blackDrawable
                    bgDrawable.alpha = (progress * 140).toInt()
                    host.binding.closeView.background = bgDrawable
                } catch (_: Exception) { }
            }
            TYPE_SHARED_PREF -> {
                host as View
                (host.parent as View).invalidate()
            }
            else -> {
                // Any other type expects a View host (an end icon) and a Float animated value, or
                // the cast throws.
                val delegate: View = host as View
                delegate.alpha = animation.animatedValue as Float
            }
        }
    }

}
