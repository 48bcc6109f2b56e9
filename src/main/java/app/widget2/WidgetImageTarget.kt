package app.widget2

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.RemoteViews

/**
 * Requests a square size×size bitmap for one view inside a RemoteViews that may be shared.
 */
class WidgetImageTarget(
    size: Int,
    private val viewId: Int,
    private val widgetId: Int,
    private val manager: AppWidgetManager?,
    private val views: RemoteViews
) : CustomTarget<Bitmap>(size, size) {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // fallback image resource when loading fails
        views.setImageViewResource(viewId, 2131230936)
        // Pushes the whole views object, including changes made by other targets sharing it.
        // Nothing is pushed when manager is null.
        manager?.updateAppWidget(widgetId, views)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        views.setImageViewBitmap(viewId, resource)
        manager?.updateAppWidget(widgetId, views)
    }

    /**
     * Glide no longer holds the bitmap: drop the reference to it, as Glide's own AppWidgetTarget does.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        views.setImageViewBitmap(viewId, null)
    }
}
