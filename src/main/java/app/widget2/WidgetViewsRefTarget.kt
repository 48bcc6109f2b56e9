/*
 * Glide bitmap target like WidgetBitmapTarget, except that it reads the RemoteViews through a
 * Ref.ObjectRef on every callback. The bitmap therefore goes into whatever views the ref holds at
 * delivery time, and that object is what gets pushed to the widget.
 */
package app.widget2

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import com.renravik.quickpay.R
import kotlin.jvm.internal.Ref

class WidgetViewsRefTarget(
    wid: Int,
    height: Int,
    private val viewsRef: Ref.ObjectRef<RemoteViews>,
    private val manager: AppWidgetManager?,
    private val widgetId: Int
) : CustomTarget<Bitmap>(wid, height) {

    /**
     * Failures are ignored, so the widget keeps its current background.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        viewsRef.element.setImageViewBitmap(R.id.iv_bg, resource)
        manager?.updateAppWidget(widgetId, viewsRef.element)
    }

    /**
     * Glide no longer holds the bitmap: drop the reference to it, as Glide's own AppWidgetTarget does.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        viewsRef.element.setImageViewBitmap(R.id.iv_bg, null)
    }
}
