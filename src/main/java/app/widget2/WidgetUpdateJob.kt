/*
 * Redraws each given widget from its stored row: the style JSON sets padding, text size, colour,
 * line height and background, and the items JSON picks what a tap opens. Widgets with no row get a
 * default tip and a plain tap intent. Extras on the incoming intent are first written back into
 * the row and flagged for backup, so the redraw already shows them. The background is either an
 * image loaded by Glide and pushed again when it arrives, or a rounded colour bitmap drawn here.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.RemoteViews
import app.transform.RadiusTransformation
import app.util.AppUtils
import util.applyGiteeHeaders
import util.dpToPx
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.act.EditWidgetTextActivity
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.widget.AppWidgetText
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform

class WidgetUpdateJob(
    private val appWidgetIds: IntArray,
    private val context: Context,
    private val widgetText: AppWidgetText,
    private val appWidgetManager: AppWidgetManager?,
    private val intent: Intent?
) {
    fun update() {
        val gson = Gson()
        for (appWidgetId in appWidgetIds) {
            val widgetDao = ItemDatabase.getInstance(context).widgetDao
            val dbWidget = widgetDao.findByWidgetId(appWidgetId, widgetText.getWidgetType())
            // A null styles string gives a null style, which skips all the styling below.
            var widgetStyle: WidgetStyleBean? = gson.fromJson(dbWidget?.styles, WidgetStyleBean::class.java)
            val views = RemoteViews("com.renravik.quickpay", R.layout.app_widget2)

            //编辑widget
            if (dbWidget == null) {
                // An unbound widget only gets the default tip and a tap intent for item 0, and
                // then the loop moves on to the next id.
                views.setOnClickPendingIntent(
                    R.id.layoutWidget2,
                    AppWidgetText.createPendingIntent(
                        widgetText,
                        context,
                        appWidgetId,
                        0
                    )
                )
                views.setTextViewText(
                    R.id.tvText,
                    context.getString(R.string.widget_default_tip)
                )
                appWidgetManager?.updateAppWidget(appWidgetId, views)
                continue
            }

            //设置一些样式或内容
            if (intent != null && (intent.hasExtra("text")
                        || intent.hasExtra("tvColor")
                        || intent.hasExtra("bgColor")
                        || intent.hasExtra("tvSize"))
            ) {
                // Any one of the four extras triggers this block; extras that are left out keep
                // their stored values.
                val text = intent.getStringExtra("text")
                var tvSize = intent.getIntExtra("tvSize", -1)
                if (text != null) {
                    dbWidget.ext1 = text
                }
                // When no style is stored, a fresh one from initStyleBean is used and also
                // assigned to widgetStyle, so the styling block below draws it.
                val widgetStyleNew = widgetStyle ?: EditWidgetTextActivity.initStyleBean().also { widgetStyle = it }
                // The size is clamped to 15..36 when one is given or when the stored size is 0.
                // For example, no tvSize (-1) with a stored size of 0 becomes 15, and a tvSize of
                // 40 becomes 36.
                if (tvSize != -1 || widgetStyleNew.textSizeSp == 0) {
                    if (tvSize < 15) tvSize = 15
                    if (tvSize > 36) tvSize = 36
                    widgetStyleNew.textSizeSp = tvSize
                }
                // parseColor throws on a missing or malformed colour, and the catch keeps the
                // previous colour.
                try {
                    widgetStyleNew.textColor =
                        Color.parseColor(intent.getStringExtra("tvColor"))
                } catch (_: Exception) {
                }
                try {
                    widgetStyleNew.bgColor =
                        Color.parseColor(intent.getStringExtra("bgColor"))
                } catch (_: Exception) {
                }
                dbWidget.styles = gson.toJson(widgetStyleNew)
                widgetDao.update(dbWidget)
                // Sets the dav_need_backup flag after each stored change.
                AppUtils.saveBoolean("dav_need_backup", true)
            }
            widgetStyle?.let {
                // Option sizes are in dp. A null manager gives no options, so every size is 0 and
                // both sizes fall to the 10 px floor.
                val options = appWidgetManager?.getAppWidgetOptions(appWidgetId)
                val paddingTop = it.paddingTop.dpToPx(context)
                val paddingBtm = it.paddingBtm.dpToPx(context)
                val paddingL = it.paddingLeft.dpToPx(context)
                val paddingR = it.paddingRight.dpToPx(context)

                // 获取宽度，最小宽度无效时取最大宽度
                var wid = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) ?: 0
                val wid1 = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) ?: 0
                // The min width is used when it is positive, otherwise the max width. For example,
                // min 0 and max 250 dp takes 250 dp; if that converts to 500 px and each side pads
                // 16 px, the bitmap is 468 px wide.
                wid = if (wid > 0) wid else wid1
                wid = wid.dpToPx(context) - paddingL - paddingR
                // The 10 px floor keeps the bitmap size and the Glide target size positive.
                if (wid < 10) wid = 10
                //获取高度
                val widHeightKey = if (it.isHeightMin)
                    AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT
                else AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
                var height = options?.getInt(widHeightKey) ?: 0
                height = height.dpToPx(context) - paddingTop - paddingBtm
                if (height < 10) height = 10

                views.setViewPadding(
                    R.id.layoutWidget2,
                    paddingL,
                    paddingTop,
                    paddingR,
                    paddingBtm
                )
                views.setTextViewTextSize(R.id.tvText, TypedValue.COMPLEX_UNIT_SP, it.textSizeSp.toFloat())
                views.setTextColor(R.id.tvText, it.textColor)
                // ext1 holds the widget text, and null shows the default tip.
                val text = dbWidget.ext1 ?: context.getString(R.string.widget_default_tip)
                views.setTextViewText(
                    R.id.tvText,
                    text
                )
                // A value of 0 leaves the TextView's own line height in place.
                if (it.lineHeight != 0) {
                    views.setInt(R.id.tvText, "setLineHeight", it.lineHeight)
                }
                if (it.isUseBg) {
                    // The image is center-cropped to the target size first and then given rounded
                    // corners of bgRadius.
                    Glide.with(context)
                        .asBitmap()
                        .load(applyGiteeHeaders(it.bgFile))
                        .transform(
                            BitmapTransform(),
                            RadiusTransformation(
                                it.bgRadius.dpToPx(
                                    context
                                )
                            )
                        )
                        .into(
                            AppWidgetTarget(
                                width = wid,
                                height = height,
                                appWidgetId = appWidgetId,
                                appWidgetManager = appWidgetManager,
                                views = views
                            )
                        )
                } else {
                    // Draws bgColor with rounded corners into a bitmap of the computed size.
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = it.bgRadius.dpToPx(context).toFloat()
                    drawable.setColor(it.bgColor)

                    AppUtils.logError("wid=$wid,height=$height")
                    val bitmap = Bitmap.createBitmap(
                        wid,
                        height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    drawable.setBounds(0, 0, wid, height)
                    drawable.draw(canvas)

                    AppUtils.logError("img wid=$wid,height=$height")
                    views.setImageViewBitmap(R.id.imgBg, bitmap)
                }
            }

            //设置点击事件
            val widgetItems: WidgetItems? =
                gson.fromJson(
                    dbWidget.items,
                    WidgetItems::class.java
                )
            val clickView = R.id.layoutWidget2
            // A tap opens the first stored item, or passes 0 when there are no items or the items
            // JSON is missing.
            if ((widgetItems?.items?.size ?: 0) > 0) {
                //打开第一项
                val item = widgetItems?.items?.get(0)
                views.setOnClickPendingIntent(
                    clickView,
                    AppWidgetText.createPendingIntent(
                        widgetText,
                        context,
                        appWidgetId,
                        item?.itemId ?: 0
                    )
                )
            } else {
                views.setOnClickPendingIntent(
                    clickView,
                    AppWidgetText.createPendingIntent(
                        widgetText,
                        context,
                        appWidgetId,
                        0
                    )
                )
            }
            // Pushes this id's views; an image background arrives in a later push from the Glide
            // target.
            appWidgetManager?.updateAppWidget(appWidgetId, views)
        }
    }
}
