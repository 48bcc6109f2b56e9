// Stand-in for the gesture functions of Vove7's Android-Accessibility-Api
// (cn.vove7.andro_accessibility_api.api; JitPack only). Gestures go through the base service's
// dispatchGesture (Android 7+); each call waits until the system reports the gesture done.
package cn.vove7.andro_accessibility_api.api

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.GestureDescription
import android.graphics.Path
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.view.ViewConfiguration
import androidx.annotation.RequiresApi
import cn.vove7.andro_accessibility_api.AccessibilityApi
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

private val gestureHandler: Handler by lazy {
    Handler(HandlerThread("gesture-callback").apply { start() }.looper)
}

/** Taps at (x, y) in screen pixels. */
@RequiresApi(Build.VERSION_CODES.N)
fun click(x: Int, y: Int): Boolean = press(x, y, ViewConfiguration.getTapTimeout().toLong() + 50)

/** Long-presses at (x, y) in screen pixels. */
@RequiresApi(Build.VERSION_CODES.N)
fun longClick(x: Int, y: Int): Boolean =
    press(x, y, ViewConfiguration.getLongPressTimeout().toLong() + 200)

/** Swipes from (x1, y1) to (x2, y2) over [duration] ms. */
@RequiresApi(Build.VERSION_CODES.N)
fun swipe(x1: Int, y1: Int, x2: Int, y2: Int, duration: Int): Boolean {
    val path = Path().apply {
        moveTo(x1.toFloat(), y1.toFloat())
        lineTo(x2.toFloat(), y2.toFloat())
    }
    return playGesture(path, duration.toLong().coerceAtLeast(1))
}

@RequiresApi(Build.VERSION_CODES.N)
internal fun press(x: Int, y: Int, duration: Long): Boolean {
    val path = Path().apply { moveTo(x.toFloat(), y.toFloat()) }
    return playGesture(path, duration)
}

@RequiresApi(Build.VERSION_CODES.N)
private fun playGesture(path: Path, duration: Long): Boolean {
    val service = AccessibilityApi.requireBase()
    val gesture = GestureDescription.Builder()
        .addStroke(GestureDescription.StrokeDescription(path, 0, duration))
        .build()
    val done = CountDownLatch(1)
    var completed = false
    val callback = object : AccessibilityService.GestureResultCallback() {
        override fun onCompleted(gestureDescription: GestureDescription?) {
            completed = true
            done.countDown()
        }

        override fun onCancelled(gestureDescription: GestureDescription?) {
            done.countDown()
        }
    }
    if (!service.dispatchGesture(gesture, callback, gestureHandler)) return false
    done.await(duration + 2000, TimeUnit.MILLISECONDS)
    return completed
}
