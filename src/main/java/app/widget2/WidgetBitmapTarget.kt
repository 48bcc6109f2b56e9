/*
 * Glide bitmap target that puts a loaded image into the iv_bg view of a widget's RemoteViews and
 * then pushes that RemoteViews to the widget, so the background appears once the asynchronous load
 * finishes.
 */
package app.widget2

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import com.renravik.quickpay.R

class WidgetBitmapTarget(
    wid: Int,
    height: Int,
    private val views: RemoteViews,
    private val manager: AppWidgetManager?,
    private val widgetId: Int
) : CustomTarget<Bitmap>(wid, height) {

    /**
     * A failed load leaves the views untouched and sends no update.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        views.setImageViewBitmap(R.id.iv_bg, resource)
        manager?.updateAppWidget(widgetId, views)
    }

    /**
     * Glide no longer holds the bitmap: drop the reference to it, as Glide's own AppWidgetTarget does.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        views.setImageViewBitmap(R.id.iv_bg, null)
    }
}
