package app.main

import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.app.X_2
import app.qr.QrResult
import com.google.android.material.textfield.i_2
import com.google.android.material.textfield.n
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.MainActivity2

class BackgroundFadeListener(
    private val type: Int,
    private val host: Any
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * The view argument is unused; the QrResult becomes the host for the TYPE_SHARED_PREF path.
     */
    constructor(qrResult: QrResult, view: View) : this(TYPE_SHARED_PREF, qrResult)

    companion object {
        const val TYPE_MAIN = 0          // MainActivity 的背景动画
        const val TYPE_SECONDARY = 1      // MainActivity2 的背景动画
        const val TYPE_SHARED_PREF = 2   // 重绘 QrResult 中视图的父布局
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
                    host.binding.content.background = bgDrawable
                } catch (_: Exception) { }
            }
            TYPE_SHARED_PREF -> {
                host as QrResult
                ((host.target as X_2).d.parent as View).invalidate()
            }
            else -> {
                // Any other type expects an i_2 host and a Float animated value, or the cast
                // throws.
                val delegate: n = host as i_2
                delegate.d.alpha = animation.animatedValue as Float
            }
        }
    }

}
