package com.renravik.quickpay.service

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView
import app.overlay.OverlayCallback
import app.util.AppUtils
import app.util.ItemLauncher
import util.applyGiteeHeaders
import util.dpToPx
import com.bumptech.glide.Glide
import com.renravik.quickpay.R
import com.tencent.mmkv.MMKV
import kotlin.math.abs

/**
 * The floating button: a window over other apps that shows the icon from "float_window_icon" and
 * launches the item "float_window_action" when tapped. It can be dragged; its place is kept as a
 * fraction of the free screen width and height ("float_window_x_percent"/"float_window_y_percent").
 */
class OverlayService : Service() {
    private var windowManager: WindowManager? = null
    private var floatView: ImageView? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private val callbacks = OverlayCallback()

    /** 0 leaves the button where it is dropped; 1 moves it to the nearer side edge. */
    private var sideMode = 0
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0
    private var startY = 0
    private var dragging = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        ins = this
        sideMode = AppUtils.getIntPref(0, "float_window_side_mode")
        CallbackDispatcher(this, 0).invoke(callbacks)
        showFloat()
    }

    override fun onDestroy() {
        floatView?.let { view ->
            callbacks.hide?.invoke(view)
            try {
                windowManager?.removeView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        floatView = null
        callbacks.dismiss?.invoke()
        if (ins === this) ins = null
        super.onDestroy()
    }

    private fun showFloat() {
        // Without the overlay permission no window can be added, so the service ends.
        if (!Settings.canDrawOverlays(this)) {
            stopSelf()
            return
        }
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager = wm
        val size = AppUtils.getIntPref(40, "float_window_icon_size").dpToPx(this)
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.TYPE_PHONE
        }
        val lp = WindowManager.LayoutParams(
            size, size, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        )
        lp.gravity = Gravity.TOP or Gravity.START
        // AppUtils.saveFloat writes these to the default MMKV store.
        val prefs = MMKV.defaultMMKV()
        lp.x = (prefs.decodeFloat("float_window_x_percent", 0f) * freeWidth(size)).toInt()
        lp.y = (prefs.decodeFloat("float_window_y_percent", 0f) * freeHeight(size)).toInt()
        layoutParams = lp
        val view = ImageView(this)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        view.alpha = AppUtils.getIntPref(100, "float_window_alpha") / 100f
        view.setOnTouchListener { v, event -> onTouch(v, event) }
        floatView = view
        try {
            wm.addView(view, lp)
            callbacks.createResult?.invoke(true, "", view)
            callbacks.show?.invoke(view)
        } catch (e: Exception) {
            floatView = null
            callbacks.createResult?.invoke(false, e.toString(), view)
            stopSelf()
            return
        }
        updateIcon()
    }

    private fun onTouch(view: View, event: MotionEvent): Boolean {
        callbacks.touchEvent?.invoke(view, event)
        val lp = layoutParams ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                startX = lp.x
                startY = lp.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                val slop = ViewConfiguration.get(this).scaledTouchSlop
                if (dragging || abs(dx) > slop || abs(dy) > slop) {
                    dragging = true
                    callbacks.drag?.invoke(view, event)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    callbacks.dragEnd?.invoke(view)
                } else {
                    view.performClick()
                    launchAction()
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                if (dragging) callbacks.dragEnd?.invoke(view)
                dragging = false
            }
        }
        return true
    }

    /** Moves the window by the distance the finger went since it touched down. */
    internal fun moveBy(event: MotionEvent) {
        val lp = layoutParams ?: return
        val view = floatView ?: return
        lp.x = (startX + (event.rawX - downRawX)).toInt().coerceIn(0, freeWidth(lp.width))
        lp.y = (startY + (event.rawY - downRawY)).toInt().coerceIn(0, freeHeight(lp.height))
        windowManager?.updateViewLayout(view, lp)
    }

    private fun launchAction() {
        val actionId = AppUtils.getIntPref(0, "float_window_action")
        // 0 means no action has been chosen.
        if (actionId > 0) {
            ItemLauncher.attachContext(this)
            ItemLauncher.launchById(actionId)
        }
    }

    private fun freeWidth(size: Int) = (resources.displayMetrics.widthPixels - size).coerceAtLeast(0)

    private fun freeHeight(size: Int) = (resources.displayMetrics.heightPixels - size).coerceAtLeast(0)

    fun updateMirror(mode: Int) {
        sideMode = mode
        val view = floatView ?: return
        CallbackDispatcher(this, 1).invoke(view)
    }

    fun updateIcon() {
        val view = floatView ?: return
        val iconUrl = AppUtils.getStringPref("float_window_icon", "")
        Glide.with(this)
            .load(applyGiteeHeaders(iconUrl))
            .placeholder(R.drawable.default_app_icon)
            .error(R.drawable.default_app_icon)
            .circleCrop()
            .into(view)
    }

    /** [alpha] runs from 0 (invisible) to 100 (opaque). */
    fun updateAlpha(alpha: Int) {
        floatView?.alpha = alpha / 100f
    }

    /** [sizeDp] is the new width and height of the button in dp. */
    fun updateIconSize(sizeDp: Int) {
        val view = floatView ?: return
        val lp = layoutParams ?: return
        val size = sizeDp.dpToPx(this)
        lp.width = size
        lp.height = size
        lp.x = lp.x.coerceIn(0, freeWidth(size))
        lp.y = lp.y.coerceIn(0, freeHeight(size))
        windowManager?.updateViewLayout(view, lp)
    }

    companion object {
        /** The running service, null while the floating button is off. */
        @JvmStatic
        var ins: OverlayService? = null
            private set

        /**
         * Puts the button at the nearer side edge in side mode 1 and keeps its place as fractions
         * of the free screen width and height.
         */
        @JvmStatic
        fun savePosition(service: OverlayService, view: View) {
            val lp = service.layoutParams ?: return
            val freeW = service.freeWidth(lp.width)
            val freeH = service.freeHeight(lp.height)
            if (service.sideMode == 1) {
                lp.x = if (lp.x + lp.width / 2 < service.resources.displayMetrics.widthPixels / 2) 0 else freeW
                service.windowManager?.updateViewLayout(view, lp)
            }
            AppUtils.saveFloat("float_window_x_percent", if (freeW > 0) lp.x.toFloat() / freeW else 0f)
            AppUtils.saveFloat("float_window_y_percent", if (freeH > 0) lp.y.toFloat() / freeH else 0f)
        }

        /** Fills the button's event handlers. */
        @JvmStatic
        fun registerCallbacks(service: OverlayService, callback: OverlayCallback) {
            callback.createResult = OverlayFunction3()
            callback.show = OverlayViewSwitchFunction(0)
            callback.hide = OverlayViewSwitchFunction(1)
            callback.dismiss = OverlayBlockFunction()
            callback.touchEvent = OverlayMotionFunction()
            callback.drag = OverlayTouchFunction(service)
            callback.dragEnd = { view: View -> CallbackDispatcher(service, 1).invoke(view) }
        }

        /** Drag handler: the button follows the finger. */
        @JvmStatic
        fun onFloatTouch(service: OverlayService, view: View, event: MotionEvent): Any {
            service.moveBy(event)
            return Unit
        }

        /**
         * Create handler: once the window exists it may also use the display cutout area (Android
         * 9+), so the button can be dragged up to the screen's top edge; a failure is logged.
         */
        @JvmStatic
        fun applyCutoutMode(created: Boolean, message: String, view: View): Any {
            if (!created) {
                Log.e("OverlayService", message)
                return Unit
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = view.layoutParams as? WindowManager.LayoutParams ?: return Unit
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                (view.context.getSystemService(WINDOW_SERVICE) as WindowManager).updateViewLayout(view, lp)
            }
            return Unit
        }

        /** Touch handler with nothing to add to the button's own touch handling. */
        @JvmStatic
        fun onNoOpTouch(view: View, event: MotionEvent): Any = Unit

        /** Show handler: nothing to do when the button appears. */
        @JvmStatic
        fun onNoOpClick(view: View): Any = Unit

        /** Hide handler: nothing to do when the button goes. */
        @JvmStatic
        fun onNoOpViewClick(view: View): Any = Unit

        /** Dismiss handler: nothing to do after the window is removed. */
        @JvmStatic
        fun noOpUnit(): Any = Unit
    }
}
