package app.handler

import android.os.Handler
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

}
