package app.anim

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow

/**
 * Overshooting ease-out for the switch icon: 1 - e^(-t / amplitude) * cos(frequency * t), so it
 * passes the end value and settles on it.
 */
class ElasticInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val t = input.toDouble()
        return (-1 * exp(-t / amplitude) * cos(frequency * t) + 1).toFloat()
    }
}
