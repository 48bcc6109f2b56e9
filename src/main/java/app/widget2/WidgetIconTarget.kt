/*
 * Glide target that puts the icon bitmap, or ic_default if loading fails, into iv_icon of the
 * given RemoteViews and then pushes those views for one widget id. The width and height set the
 * size Glide decodes to.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import com.renravik.quickpay.R
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class WidgetIconTarget(
    width: Int,
    height: Int,
    private val views: RemoteViews,
    private val manager: AppWidgetManager,
    private val appWidgetId: Int
) :
    CustomTarget<Bitmap>(width, height) {
    /**
     * Unlike the background target, a failure still pushes an update, so the widget shows the
     * default icon.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        views.setImageViewResource(R.id.iv_icon, R.drawable.ic_default)
        manager.updateAppWidget(appWidgetId, views)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        views.setImageViewBitmap(R.id.iv_icon, resource)
        manager.updateAppWidget(appWidgetId, views)
    }

    /**
     * Glide no longer holds the bitmap: drop the reference to it, as Glide's own AppWidgetTarget does.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        views.setImageViewBitmap(R.id.iv_icon, null)
    }
}
