/*
 * Glide target that puts a loaded bitmap into iv_bg of the given RemoteViews and pushes them for
 * one widget id. The width and height set the size Glide decodes to.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import com.renravik.quickpay.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class WidgetBackgroundTarget(
    width: Int,
    height: Int,
    private val views: RemoteViews,
    private val manager: AppWidgetManager,
    private val appWidgetId: Int
) :
    CustomTarget<Bitmap>(width, height) {

    /**
     * A failed load leaves iv_bg unchanged and sends no update.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        views.setImageViewBitmap(R.id.iv_bg, resource)
        manager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Glide no longer holds the bitmap: drop the reference to it, as Glide's own AppWidgetTarget does.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        views.setImageViewBitmap(R.id.iv_bg, null)
    }
}
