package app.handler

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.viewbinding.ViewBindings
import com.renravik.quickpay.App

/**
 * Icon shape settings of the app (kept in [App], loaded from the `icon_style` and `round_size`
 * preferences) and posting work to the main thread.
 */
object ViewFinder2 {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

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

    /** A descendant of [rootView] (not [rootView] itself) with [id], or null; the view-binding lookup. */
    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)

    /** The same lookup under the name the binding classes (app.ui.binding) use. */
    @JvmStatic
    fun findView(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)

    /** Corner radius of icon style 2 under the name the device controls use. */
    @JvmStatic
    fun getRoundSize(): Int = getIconRadius()

    /** Runs [block] on the main thread. */
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    /**
     * Handler of the background looper thread (worker.ThreadRunner) that loads device-control
     * icons; null until that thread has started.
     */
    @JvmStatic
    @Volatile
    var handler: worker.LooperExecutor? = null
}
