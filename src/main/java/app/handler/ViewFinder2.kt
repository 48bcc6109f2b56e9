package app.handler

import android.content.Context
import android.os.Handler
import android.view.View
import androidx.viewbinding.ViewBindings
import com.google.android.material.math.MathUtils
import android.os.Looper
import com.renravik.quickpay.App
import worker.LooperExecutor

/**
 * Icon shape settings of the app (kept in [App], loaded from the `icon_style` and `round_size`
 * preferences) and posting work to the main thread.
 */
object ViewFinder2 {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Executor of the shared background looper thread (worker.ThreadRunner), set once that thread
     * runs; guarded by this class's monitor.
     */
    @JvmStatic
    @Volatile
    var handler: LooperExecutor? = null

    /** 0 square (center crop), 1 circle, 2 rounded corners of [getIconRadius]. */
    @JvmStatic
    fun getIconStyle(): Int = App.instance?.iconStyle ?: 2

    /** Corner radius in pixels for icon style 2. */
    @JvmStatic
    fun getIconRadius(): Int = App.instance?.roundSize ?: 12

    @JvmStatic
    fun post(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    // ---- the same helpers under the names callers use ----

    /** A descendant of [rootView] with [id], or null (the view-binding lookup). */
    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)

    @JvmStatic
    fun findChildView(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)

    @JvmStatic
    fun findView(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)

    @JvmStatic
    fun getIconShape(): Int = getIconStyle()

    @JvmStatic
    fun getIconMode(): Int = getIconStyle()

    @JvmStatic
    fun getWidgetIconStyle(): Int = getIconStyle()

    @JvmStatic
    fun getWidgetIconRadius(): Int = getIconRadius()

    @JvmStatic
    fun defaultIconRadius(): Int = getIconRadius()

    @JvmStatic
    fun getRoundSize(): Int = getIconRadius()

    @JvmStatic
    fun lerp(start: Float, stop: Float, fraction: Float): Float = MathUtils.lerp(start, stop, fraction)

    @JvmStatic
    fun runDelayed(runnable: Runnable, delayMillis: Long) = postDelayed(runnable, delayMillis)

    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    /** Whether the app may draw over other apps (Settings.canDrawOverlays). */
    @JvmStatic
    fun hasOverlayPermission(context: Context): Boolean = helper.hasOverlayPermission(context)

    @JvmStatic
    fun canShowOverlay(context: Context): Boolean = hasOverlayPermission(context)

    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean = hasOverlayPermission(context)
}
