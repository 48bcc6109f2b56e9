package app.widget2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.graphics.ColorUtils
import app.handler.ViewFinder2
import app.transform.RadiusTransformation
import util.applyGiteeHeaders
import util.dpToPx
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase

/**
 * Items of one grid widget (type 7). The widget id comes from the adapter intent's data, which
 * updateGridWidgets sets to content:<appWidgetId>. Each cell mirrors the editor preview
 * (WidgetAdapter2): icon sized from the style, optional label, both faded by itemAlpha. A tap fills
 * in extra "id", which DispatchActivity launches.
 */
class WidgetGridFactory(private val context: Context, intent: Intent?) : RemoteViewsService.RemoteViewsFactory {

    private val appWidgetId: Int =
        intent?.data?.schemeSpecificPart?.toIntOrNull() ?: AppWidgetManager.INVALID_APPWIDGET_ID
    private val items = ArrayList<WidgetItems.WidgetItem>()
    private var style = WidgetStyleBean()

    override fun onCreate() {
    }

    /**
     * Called on a binder thread, so the row is read here synchronously.
     */
    override fun onDataSetChanged() {
        val gson = Gson()
        val widget = ItemDatabase.getInstance(context).widgetDao.findByWidgetId(appWidgetId, 7)
        style = gson.fromJson(widget?.styles, WidgetStyleBean::class.java) ?: WidgetStyleBean()
        items.clear()
        gson.fromJson(widget?.items, WidgetItems::class.java)?.items?.let { items.addAll(it) }
    }

    override fun onDestroy() {
        items.clear()
    }

    override fun getCount(): Int = items.size

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.app_widget_grid_item)
        val item = items.getOrNull(position) ?: return views
        val alpha = style.itemAlpha * 255 / 100
        // 0 means no size set: 40 dp, as in the editor preview.
        val iconPx = (if (style.iconSize != 0) style.iconSize else 40).dpToPx(context)
        try {
            var request = Glide.with(context).asBitmap().load(applyGiteeHeaders(item.icon))
            request = when (ViewFinder2.getIconStyle()) {
                0 -> request.centerCrop()
                1 -> request.centerCrop().circleCrop()
                // The radius is set for a 48 dp icon and scaled to the real icon size.
                2 -> request.transform(
                    CenterCrop(),
                    RadiusTransformation((ViewFinder2.getIconRadius() * iconPx.toFloat() / 48.dpToPx(context)).toInt())
                )
                else -> request
            }
            views.setImageViewBitmap(R.id.iv_icon, request.submit(iconPx, iconPx).get())
        } catch (e: Exception) {
            e.printStackTrace()
            views.setImageViewResource(R.id.iv_icon, R.drawable.ic_default)
        }
        views.setInt(R.id.iv_icon, "setImageAlpha", alpha)
        views.setViewVisibility(R.id.tv_name, if (style.isShowText) View.VISIBLE else View.GONE)
        if (style.isShowText) {
            views.setTextViewText(R.id.tv_name, item.name ?: "")
            views.setTextViewTextSize(
                R.id.tv_name, TypedValue.COMPLEX_UNIT_SP,
                (if (style.textSizeSp != 0) style.textSizeSp else 12).toFloat()
            )
            views.setTextColor(R.id.tv_name, ColorUtils.setAlphaComponent(style.textColor, alpha))
        }
        views.setOnClickFillInIntent(R.id.grid_item, Intent().putExtra("id", item.itemId))
        return views
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = false
}
