/*
 * Shows a single image given by the "icon" extra in one of two modes chosen by the "alertShow"
 * extra. In the full-screen mode, a BigImageView sits inside a swipe gesture view that fades the
 * background and closes on a downward swipe. In the dialog mode, Glide loads the image into a
 * dialog layout and the full-screen views are hidden. initView reads the extras, builds the
 * binding by hand, and then calls initData to wire the close paths, all of which end in
 * finishBrowser. initStateBar reads alertShow, which keeps its false default until initView reads
 * the extra.
 */
package com.renravik.quickpay.act


import android.content.DialogInterface
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import app.ui.binding.ImageBinding
import com.bumptech.glide.Glide
import com.github.piasy.biv.view.BigImageView
import com.renravik.quickpay.R
import com.renravik.quickpay.view.MNGestureView
import util.invisibleView
import app.listener.OnSwipeListener
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import dialog.AlertDialogBuilder
import androidx.viewbinding.ViewBindings

class ImageActivity : BaseActivity() {
    lateinit var binding: ImageBinding

    /**
     * When true, the image is shown in a dialog instead of the full-screen viewer.
     */
    private var alertShow = false

    /**
     * This is read from the intent only in full-screen mode.
     */
    private var tapQuit = true

    /**
     * The background is made fully transparent before closing so it does not linger during the
     * exit transition. Every close path runs through this method: swipe down, tap, dialog dismiss
     * and the companion helpers.
     */
    private fun finishBrowser() {
        binding.backgroundView.alpha = 0f
        onBackPressed()
        overridePendingTransition(2130771980, 2130771981)
    }

    private fun initData() {
        val iconUrl = intent.getStringExtra("icon")

        if (!alertShow) {
            binding.swipeView.setOnSwipeListener(object : OnSwipeListener {
                override fun downSwipe() {
                    finishBrowser()
                }

                override fun overSwipe() {
                }

                override fun onSwiping(y: Float) {
                    // The alpha shrinks linearly with the swipe distance and is clamped to the
                    // range 0.3 to 1. For example, y = 200 gives 0.6, y = 400 gives 0.2, which is
                    // clamped to 0.3, and y = -100 gives 1.2, which is clamped to 1.0.
                    var const = 1 - (y / 500)
                    if (const < 0.3) {
                        const = 0.3f
                    }
                    if (const > 1.0f) {
                        const = 1.0f
                    }
                    binding.backgroundView.alpha = const
                }
            })
            // A missing extra leaves tap-to-close on.
            tapQuit = intent.getBooleanExtra("tapQuit", true)
            binding.imageView.showImage(Uri.parse(iconUrl))
            if (tapQuit) binding.imageView.setOnClickListener { finishBrowser() }
        } else {
            // In dialog mode, the image goes through Glide into the dialog's own ImageView, not
            // the BigImageView. Dismissing the dialog by any means closes the activity.
            val view = View.inflate(this, R.layout.dialog_layout_image, null)
            Glide.with(this).load(iconUrl).into(view.findViewById<ImageView>(R.id.iv_image))
            val builder = AlertDialogBuilder(2131886818, this)
            builder.setView(view)
            builder.show().setOnDismissListener { finishBrowser() }
        }
    }

    override fun initStateBar() {
        if (alertShow) {
            // Dialog mode draws edge to edge with transparent status and navigation bars.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // On Android P and later, content may extend into the display cutout along the short
            // edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val attributes = window.attributes
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attributes
            }
            // The existing flags are kept by OR-ing the new ones in, hiding both system bars.
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initView(savedInstanceState: Bundle?) {
        overridePendingTransition(2130771980, 2130771981)
        super.initView(savedInstanceState)
        // 1 locks the screen to sensor portrait and 2 to sensor landscape. Any other value leaves
        // the orientation unchanged. Dialog mode ignores this value.
        val i = intent.getIntExtra("landType", 0)
        alertShow = intent.getBooleanExtra("alertShow", false)
        val loader = GlideImageLoader.with(this)
        // The viewer library is given its Glide loader before the layout holding the BigImageView
        // is inflated.
        BigImageViewer.initialize(loader)
        val view = layoutInflater.inflate(2131492897, null, false)
        // missingId follows each nested lookup. Any null drops out to the throw at the end with
        // the id that failed.
        var missingId = 2131296602
        val bigImageView = ViewBindings.findChildViewById(view, 2131296602) as BigImageView?
        if (bigImageView != null) {
            missingId = 2131296686
            val gestureView = ViewBindings.findChildViewById(view, 2131296686) as MNGestureView?
            if (gestureView != null) {
                missingId = 2131296802
                val bgView: View? = ViewBindings.findChildViewById(view, 2131296802)
                if (bgView != null) {
                    binding = ImageBinding(view as FrameLayout, bigImageView, gestureView, bgView)
                    if (alertShow) {
                        // In dialog mode, the background gets color 0 and the image is removed
                        // from the swipe view, so only the dialog shows the image.
                        binding.backgroundView.setBackgroundColor(0)
                        binding.swipeView.invisibleView()
                        binding.swipeView.removeView(binding.imageView)
                    } else {
                        if (i == 1) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        } else if (i == 2) {
                            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
                        val orientationLoader = GlideImageLoader.with(this)
                        BigImageViewer.initialize(orientationLoader)
                    }
                    // The content is set before initData, which reads the binding's views.
                    setContentView(binding.rootView)
                    initData()
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBackPressed() {
        // When this viewer is the root of its task, the whole task is finished and removed.
        if (isTaskRoot) {
            finishAndRemoveTask()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener drops the anonymous object that holds a reference to this
        // activity.
        binding.swipeView.setOnSwipeListener(null)
    }

    companion object {
        /** A tap on the image closes the viewer (ActivityClickListener mode 1). */
        @JvmStatic
        fun finishOnClick(activity: ImageActivity, view: View?) {
            activity.finishBrowser()
        }

        /** A tap on the image closes the viewer (CustomImageClickListener). */
        @JvmStatic
        fun handleImageClick(activity: ImageActivity, view: View?) {
            activity.finishBrowser()
        }

        /** Dismissing the image dialog closes the viewer (ActivityDismissListener). */
        @JvmStatic
        fun finishOnDismiss(activity: ImageActivity, dialog: DialogInterface?) {
            activity.finishBrowser()
        }
    }
}
