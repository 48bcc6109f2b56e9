/*
 * Builds each single-item widget from the first entry of its stored item list: its name, its icon,
 * and a tap that opens DispatchActivity with its id. A missing row or an empty list shows an "add"
 * placeholder that opens the edit intent from MyWidgetsActivity. The style JSON sets text
 * visibility, colour, size and alpha, the paddings and whether an image background is used. The
 * icon area is the widget size minus paddings and the measured text height. Glide loads the icon
 * and optional background into WidgetIconTarget and WidgetBackgroundTarget, which share this
 * iteration's RemoteViews and push them as each image arrives.
 */
package app.widget2

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import util.applyGiteeHeaders
import util.dpToPx
import com.google.gson.Gson
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.MyWidgetsActivity
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.widget.AppWidgetSingle
import androidx.core.graphics.ColorUtils
import app.transform.RadiusTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import app.handler.ViewFinder2

internal suspend fun updateSingleWidgets(
    appWidgetIds: IntArray,
    context: Context,
    provider: AppWidgetSingle,
    appWidgetManager: AppWidgetManager
) {
    val gson = Gson()
    for (appWidgetId in appWidgetIds) {
        val views: RemoteViews
        val widget =
            ItemDatabase.getInstance(context).widgetDao.findByWidgetId(appWidgetId, 1)
        // No row or no items JSON: the "add" placeholder opens this widget's edit screen, using
        // the widget id as request code.
        if (widget == null ||  widget.items == null) {
            views = RemoteViews("com.renravik.quickpay", R.layout.app_widget_add)
            val viewIntent = MyWidgetsActivity.getEditIntent(context, 1, appWidgetId)
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId,
                viewIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            views.setOnClickPendingIntent(R.id.widget, pendingIntent)
            views.setTextViewText(R.id.tv_name, context.getText(R.string.add))
            appWidgetManager.updateAppWidget(appWidgetId, views)
            continue
        }
        val widgetItems =
            gson.fromJson(widget.items, WidgetItems::class.java)
        if (widgetItems == null || widgetItems.items.isNullOrEmpty()) {
            views = RemoteViews("com.renravik.quickpay", R.layout.app_widget_add)
            val viewIntent = MyWidgetsActivity.getEditIntent(context, 1, appWidgetId)
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId,
                viewIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            views.setOnClickPendingIntent(R.id.widget, pendingIntent)
            views.setTextViewText(R.id.tv_name, context.getText(R.string.add))
            appWidgetManager.updateAppWidget(appWidgetId, views)
            continue
        }

        // A null first item skips this widget without pushing any views.
        val title = widgetItems.items!![0] ?: continue
        val styleBean =
            gson.fromJson(widget.styles, WidgetStyleBean::class.java)
        val id = title.itemId
        val iconUrl = title.icon
        val name = title.name ?: ""
        val i = Intent(context, DispatchActivity::class.java)
        // The item id in the data URI keeps PendingIntents for different items apart despite the
        // shared request code 0; widgets showing the same item share one.
        i.data = Uri.parse("quickshort://open?id=$id")
        i.putExtra("id", id)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            0, i,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        // The placeholder layout is reused; here it gets the item's name and its launch tap
        // instead of the editor.
        views = RemoteViews("com.renravik.quickpay", R.layout.app_widget_add)
        views.setOnClickPendingIntent(R.id.widget, pendingIntent)
        views.setTextViewText(R.id.tv_name, name)

        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        var minWidth = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) ?: 0
        val maxWidth = options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) ?: 0
        // isHeightMin chooses which height option sizes the icon; 48 applies only with no options
        // bundle, since an absent key reads as 0.
        val maxHeight =
            options?.getInt(
                if (styleBean?.isHeightMin == true) AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT else AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT
            ) ?: 48

        val textHeightPx: Int
        var textHPx = 0
        val padT: Int
        val padB: Int
        val padE: Int
        val padS: Int
        if (styleBean != null) {
            views.setViewVisibility(R.id.tv_name, if (styleBean.isShowText) View.VISIBLE else View.GONE)
            views.setTextColor(
                R.id.tv_name, ColorUtils.setAlphaComponent(
                    styleBean.textColor,
                    (styleBean.itemAlpha * 255 / 100)
                )
            )
            views.setInt(R.id.iv_icon, "setImageAlpha", styleBean.itemAlpha * 255 / 100)

            if (styleBean.isShowText) {
                // The Paint lives on the provider and is reused across updates, only to measure
                // the label's height.
                if (provider.paint == null) provider.paint = Paint()
                var textSizeScaledPx = styleBean.textSizeSp
                if (context != null) {
                    val scale: Float = context.resources.displayMetrics.scaledDensity
                    // Converts sp to whole pixels with rounding; for example, 14 sp at
                    // scaledDensity 2.75 gives 38.5 + 0.5 = 39.
                    textSizeScaledPx = (textSizeScaledPx * scale + 0.5f).toInt()
                }
                provider.paint?.textSize = textSizeScaledPx.toFloat()
                val fontMetrics = provider.paint?.fontMetrics
                if (fontMetrics != null) {
                    // ascent is negative, so descent minus ascent is the full line height reserved
                    // for the label.
                    textHPx = (fontMetrics.descent - fontMetrics.ascent).toInt()
                }
            }
            // The view gets the same size in sp, so its rendered text matches the measurement
            // above.
            views.setTextViewTextSize(R.id.tv_name, TypedValue.COMPLEX_UNIT_SP, styleBean.textSizeSp.toFloat())


            padT = styleBean.paddingTop.dpToPx(context)
            padB = styleBean.paddingBtm.dpToPx(context)
            padE = styleBean.paddingLeft.dpToPx(context)
            padS = styleBean.paddingRight.dpToPx(context)
            textHeightPx = textHPx
            views.setViewPadding(R.id.widget, padE, padT, padS, padB)
        } else {
            // Without a style nothing is reserved for text or padding, and the views keep their
            // layout defaults.
            textHeightPx = 0
            padT = 0
            padB = 0
            padE = 0
            padS = 0
        }

        // A zero minimum width, as from an absent key, falls back to the maximum width.
        if (minWidth <= 0) {
            minWidth = maxWidth
        }

        var targetW = minWidth.dpToPx(context) - padE - padS
        var targetH = maxHeight.dpToPx(context) - padT - padB - textHeightPx
        // Floored at 1 because Glide's CustomTarget accepts only positive sizes or SIZE_ORIGINAL.
        // Paddings and text larger than the widget would otherwise give a negative size.
        targetW = targetW.coerceAtLeast(1)
        targetH = targetH.coerceAtLeast(1)
        // Too large for the screen: use the unconverted sizes instead
        if (BaseWidgetProvider.exceedsScreen(context, targetW, targetH)) {
            targetW = (minWidth - padE - padS).coerceAtLeast(1)
            targetH = (maxHeight - padT - padB - textHeightPx).coerceAtLeast(1)
        }

        if (styleBean == null || !styleBean.isUseBg) {
            views.setViewVisibility(R.id.iv_bg, View.INVISIBLE)
        } else {
            views.setViewVisibility(R.id.iv_bg, View.VISIBLE)
        }
        // The icon is center-cropped and rounded by iconRadius, or by ViewFinder2.getIconRadius()
        // when there is no style, at the icon area's size.
        Glide.with(context).asBitmap().load(applyGiteeHeaders(iconUrl))
            .transform(
                BitmapTransform(),
                RadiusTransformation(
                    if (styleBean != null) styleBean.iconRadius.dpToPx(App.instance) else ViewFinder2.getIconRadius()
                )
            )
            .let {
                it.into(
                    WidgetIconTarget(
                        targetW,
                        targetH, views, appWidgetManager,
                        appWidgetId
                    )
                )
            }
        // Both targets hold the same views, so whichever image arrives second is pushed together
        // with the first.
        if (styleBean != null && styleBean.isUseBg) {
            val request = Glide.with(context)
                .asBitmap()
                .load(applyGiteeHeaders(styleBean.bgFile))
                .transform(
                    BitmapTransform(), RadiusTransformation(
                        (styleBean.bgRadius.dpToPx(context))
                    )
                )
            request.into(
                WidgetBackgroundTarget(
                    targetW,
                    targetH, views,
                    appWidgetManager,
                    appWidgetId
                )
            )
        } else {
            // No update is sent here; the views reach the host when the icon target's load
            // succeeds or fails.
            views.setImageViewBitmap(R.id.iv_bg, null)
        }
    }
}
