/*
 * Receives a bitmap that Glide has decoded at the given width and height, shows it as the imgBg
 * background of one home-screen widget, and then pushes the changed views to that widget id.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import com.renravik.quickpay.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class AppWidgetTarget(
    width: Int,
    height: Int,
    private val appWidgetId: Int,
    private val appWidgetManager: AppWidgetManager?,
    private val views: RemoteViews
) : CustomTarget<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        views.setImageViewBitmap(R.id.imgBg, resource)
        // With no manager, the bitmap is set on the views but nothing reaches the screen until
        // another push sends them.
        appWidgetManager?.updateAppWidget(appWidgetId, views)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    /**
     * Glide no longer holds the bitmap: drop the reference to it, as Glide's own AppWidgetTarget does.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        views.setImageViewBitmap(R.id.imgBg, null)
    }
}
