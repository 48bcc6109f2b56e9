/*
 * Rebuilds each given widget's RemoteViews from its stored row: the style JSON sets padding and a
 * background, and the items JSON sets click intents and icons for each grid cell. Each widget gets
 * one RemoteViews that all of its Glide targets share, so each finished load pushes the whole
 * views as they stand at that moment. Only the path with no items calls updateAppWidget directly;
 * otherwise the targets push the views when their loads finish.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.RemoteViews
import app.util.AppUtils
import util.applyGiteeHeaders
import util.dpToPx
import util.loadImageRequest
import app.transform.RadiusTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.widget.AppWidget3x3

class WidgetUpdateTask(
    private val context: Context,
    private val widget: AppWidget3x3,
    private val widgetIds: IntArray,
    private val manager: AppWidgetManager?
) {

    suspend fun update() {
        val gson = Gson()
        // Pixel size of every icon target. The height declared inside the style block shadows this
        // one only there, so icons always load at 48dp.
        val height = 48.dpToPx(context)
        val iconBackIds = widget.getCellIds()
        for (widgetId in widgetIds) {
            // 1. 添加背景
            val widgetBean = ItemDatabase.getInstance(context).widgetDao.findByWidgetId(widgetId, widget.getWidgetType())
            val views = RemoteViews("com.renravik.quickpay", widget.getLayoutId())
            // A missing row gives null styles, which Gson parses to null, so the whole background
            // block is skipped.
            val mWidgetStyleBean: WidgetStyleBean? = gson.fromJson(widgetBean?.styles, WidgetStyleBean::class.java)
            if (mWidgetStyleBean != null) {
                val options: Bundle? = manager?.getAppWidgetOptions(widgetId)
                val paddingTop = mWidgetStyleBean.paddingTop.dpToPx(context)
                val paddingBtm = mWidgetStyleBean.paddingBtm.dpToPx(context)
                val minWid = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) ?: 0
                val maxWid = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) ?: 0
                // A widget reporting 0 for min width falls back to max width. The pixel value is
                // clamped to at least 10, so Bitmap.createBitmap below never gets a zero size.
                var wid = (if (minWid > 0) minWid else maxWid).dpToPx(context).coerceAtLeast(10)
                val rawHeight = options?.getInt((if (mWidgetStyleBean.isHeightMin) AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT else AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)) ?: widget.getMinHeight()
                // Padding is taken out of the bitmap height because the same values pad ll_parent
                // below. For example, 180dp at density 2 with 8dp paddings gives 360 − 16 − 16 =
                // 328px.
                var height = (rawHeight.dpToPx(context) - paddingTop - paddingBtm).coerceAtLeast(10)
                if (BaseWidgetProvider.exceedsScreen(context, wid, height)) {
                    // When exceedsScreen reports true, the dp numbers are used directly as pixels,
                    // which gives a smaller bitmap: 200dp at density 3 becomes 200px instead of
                    // 600px.
                    wid = (if (minWid > 0) minWid else maxWid).coerceAtLeast(10)
                    height = (rawHeight - mWidgetStyleBean.paddingTop - mWidgetStyleBean.paddingBtm).coerceAtLeast(10)
                }
                views.setViewPadding(R.id.ll_parent, 0, paddingTop, 0, paddingBtm)
                if (mWidgetStyleBean.isUseBg) {
                    val request = Glide.with(context).asBitmap()
                        .load(applyGiteeHeaders(mWidgetStyleBean.bgFile))
                        .transform(CenterCrop(), RadiusTransformation(mWidgetStyleBean.bgRadius.dpToPx(context)))
                    request.into(WidgetBitmapTarget(wid, height, views, manager, widgetId))
                } else {
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = mWidgetStyleBean.bgRadius.dpToPx(context).toFloat()
                    drawable.setColor(mWidgetStyleBean.bgColor)
                    app.util.AppUtils.logError("wid=$wid,height=$height")
                    val bitmap = Bitmap.createBitmap(wid, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, wid, height)
                    drawable.draw(canvas)
                    app.util.AppUtils.logError("img wid=$wid,height=$height")
                    views.setImageViewBitmap(R.id.iv_bg, bitmap)
                }
            }
            // 2. 添加图标
            val mWidgetItems: WidgetItems? = gson.fromJson(widgetBean?.items, WidgetItems::class.java)
            // With no items, each cell gets a click intent with item id 0. The views are pushed
            // here because no icon target will push them.
            if (mWidgetItems?.items.isNullOrEmpty()) {
                for (i in iconBackIds.indices) {
                    views.setOnClickPendingIntent(iconBackIds[i], widget.createPendingIntent(context, widgetId, i, 0))
                }
                manager?.updateAppWidget(widgetId, views)
                continue
            }
            var i = 0
            for (item in mWidgetItems?.items ?: emptyList()) {
                // Items beyond the number of cells are dropped. i advances with every item, so a
                // placeholder still takes its cell.
                if (i >= iconBackIds.size) break
                if (item.itemId > 0) {
                    views.setOnClickPendingIntent(iconBackIds[i], widget.createPendingIntent(context, widgetId, i, item.itemId))
                    if (mWidgetStyleBean != null) {
                        // itemAlpha is a percentage mapped to 0–255 with integer division: 50
                        // gives 12750 / 100 = 127.
                        views.setInt(iconBackIds[i], "setImageAlpha", 255 * mWidgetStyleBean.itemAlpha / 100)
                    }
                    context.loadImageRequest(item.icon)?.let { req ->
                        Glide.with(context).asBitmap().load(applyGiteeHeaders(item.icon)).apply(req).into(WidgetImageTarget(height, iconBackIds[i], widgetId, manager, views))
                    }
                } else {
                    // Items without a positive id get a placeholder image and no click intent.
                    val fakeImg = AppUtils.getResourceUri(2131231057, context)
                    context.loadImageRequest(fakeImg)?.let { req ->
                        Glide.with(context).asBitmap().load(applyGiteeHeaders(fakeImg)).apply(req).into(WidgetImageTarget(height, iconBackIds[i], widgetId, manager, views))
                    }
                }
                i++
            }
        }
    }

}
