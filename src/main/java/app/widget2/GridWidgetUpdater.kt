/*
 * Builds and pushes the RemoteViews for each grid widget id. Each id's row comes from
 * findByWidgetId(appWidgetId, 7). If the row, its items JSON or the parsed list is missing or
 * empty, the widget gets an "add" placeholder that opens EditWidgetGridActivity. Otherwise the
 * style JSON and the host's size options give a background size; the background is drawn locally
 * as a rounded colour or loaded through Glide into WidgetViewsRefTarget. The grid then gets its
 * column count, a WidgetGridService adapter and one click template that sends item taps to
 * DispatchActivity.
 */
package app.widget2

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import util.applyGiteeHeaders
import util.dpToPx
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.EditWidgetGridActivity
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.widget.AppWidgetGrid
import com.renravik.quickpay.widget.WidgetGridService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import app.transform.RadiusTransformation
import kotlin.jvm.internal.Ref

internal suspend fun updateGridWidgets(
    appWidgetIds: IntArray,
    context: Context,
    provider: AppWidgetGrid,
    appWidgetManager: AppWidgetManager?
) {
    val gson = Gson()
    for (appWidgetId in appWidgetIds) {
        val views: RemoteViews
        val widget =
            ItemDatabase.getInstance(context)?.widgetDao?.findByWidgetId(appWidgetId, 7)
        // A row without items JSON cannot fill the grid, so the widget shows the "add" placeholder
        // and the loop moves on to the next id.
        if (widget == null || widget.items == null) {
            views = RemoteViews("com.renravik.quickpay", R.layout.app_widget_add)
            val intent = Intent(context, EditWidgetGridActivity::class.java)
            intent.putExtra("widget_id", appWidgetId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // One request code per widget, so each widget keeps its own widget_id extra
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android 12 every PendingIntent must state its mutability; this one
                    // needs no fill-in, so it is immutable.
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            views.setOnClickPendingIntent(R.id.widget, pendingIntent)
            views.setTextViewText(R.id.tv_name, context.getText(R.string.add))
            views.setInt(R.id.widget, "setBackgroundResource", R.drawable.widget_bg)
            // With a null manager nothing is pushed, but the loop still goes on to the next id.
            appWidgetManager?.updateAppWidget(appWidgetId, views)
            continue
        }
        val widgetItems =
            gson.fromJson(widget.items, WidgetItems::class.java)
        if (widgetItems == null || widgetItems.items.isNullOrEmpty()) {
            views = RemoteViews("com.renravik.quickpay", R.layout.app_widget_add)
            val intent = Intent(context, EditWidgetGridActivity::class.java)
            intent.putExtra("widget_id", appWidgetId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // One request code per widget, so each widget keeps its own widget_id extra
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            views.setOnClickPendingIntent(R.id.widget, pendingIntent)
            views.setTextViewText(R.id.tv_name, context.getText(R.string.add))
            views.setInt(R.id.widget, "setBackgroundResource", R.drawable.widget_bg)
            appWidgetManager?.updateAppWidget(appWidgetId, views)
            continue
        }
        // A null styles string makes fromJson return null, which skips all sizing and background
        // work below and leaves the grid at one column.
        val styleBean =
            gson.fromJson(widget.styles, WidgetStyleBean::class.java)
        views = RemoteViews("com.renravik.quickpay", R.layout.app_widget_grid)
        if (styleBean != null) {
            val options =
                appWidgetManager?.getAppWidgetOptions(appWidgetId)
            // Bundle.getInt returns 0 for an absent key, so a zero minimum width falls back to the
            // maximum width; with no options bundle both give 0, which is raised to 10 below.
            val minWidth =
                if ((options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) ?: 0) > 0) {
                    options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) ?: 0
                } else {
                    options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) ?: 0
                }
            // The 52 default applies only when there is no options bundle; an absent key reads as
            // 0 and is raised to 10.
            val maxHeight =
                (options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
                    ?: 52).coerceAtLeast(10)
            val minHeight =
                (options?.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
                    ?: 52).coerceAtLeast(10)
            val padT = styleBean.paddingTop.dpToPx(context)
            val padB = styleBean.paddingBtm.dpToPx(context)
            val padE = styleBean.paddingLeft.dpToPx(context)
            val padS = styleBean.paddingRight.dpToPx(context)
            // Width keeps the full widget width, while height below loses the top and bottom
            // padding; both are floored at 10 because Bitmap.createBitmap and the Glide target
            // need a positive size.
            var targetW = minWidth.dpToPx(context).coerceAtLeast(10)
            var targetH =
                ((if (styleBean.isHeightMin) minHeight else maxHeight).dpToPx(context) - padT - padB).coerceAtLeast(
                    10
                )
            // Too large for the screen: use the unconverted sizes instead
            if (BaseWidgetProvider.exceedsScreen(context, targetW, targetH)) {
                targetW = minWidth.coerceAtLeast(10)
                targetH =
                    ((if (styleBean.isHeightMin) minHeight else maxHeight) - padT - padB).coerceAtLeast(
                        10
                    )
            }
            // Only non-negative horizontal padding goes on the outer widget view; a negative side
            // becomes 0 here and is applied to container_grid below.
            views.setViewPadding(
                R.id.widget,
                padE.coerceAtLeast(0),
                padT,
                padS.coerceAtLeast(0),
                padB
            )
            // Example: if paddingLeft converts to -8 and paddingRight to 12, the widget gets 0 and
            // 12 and container_grid gets -8 and 0.
            if (padE >= 0 && padS >= 0) {
                views.setViewPadding(R.id.container_grid, 0, 0, 0, 0)
            } else {
                views.setViewPadding(
                    R.id.container_grid,
                    padE.coerceAtMost(0),
                    0,
                    padS.coerceAtMost(0),
                    0
                )
            }
            // Image background: Glide center-crops and rounds the bgFile bitmap at targetW by
            // targetH and hands it to WidgetViewsRefTarget together with the views, which are
            // wrapped in a Ref.ObjectRef.
            if (styleBean.isUseBg) {
                val request = Glide.with(context)
                    .asBitmap()
                    .load(applyGiteeHeaders(styleBean.bgFile))
                    .transform(
                        BitmapTransform(),
                        RadiusTransformation(styleBean.bgRadius.dpToPx(context))
                    )
                request.into(
                    WidgetViewsRefTarget(
                        targetW, targetH,
                        Ref.ObjectRef<RemoteViews>().apply { element = views },
                        appWidgetManager,
                        appWidgetId
                    )
                )
            } else {
                // Colour background: a GradientDrawable with the style's corner radius is drawn
                // into a targetW by targetH bitmap right here. The image is therefore already set
                // on iv_bg before the widget is pushed.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.cornerRadius = styleBean.bgRadius.dpToPx(context).toFloat()
                gradientDrawable.setColor(styleBean.bgColor)
                // ARGB_8888 keeps an alpha channel, so the area outside the rounded corners stays
                // transparent.
                val defaultBitmap: Bitmap =
                    Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(defaultBitmap)
                gradientDrawable.setBounds(0, 0, targetW, targetH)
                gradientDrawable.draw(canvas)
                views.setImageViewBitmap(R.id.iv_bg, defaultBitmap)
            }
        }
        if (widgetItems.items == null || widgetItems.items.isNullOrEmpty()) return
        // Clears any click handler on container_grid; item taps go only through the template set
        // on grid_view below.
        views.setOnClickPendingIntent(R.id.container_grid, null)
        val colCount = styleBean?.spanCount ?: 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setInt(R.id.grid_view, "setNumColumns", colCount)
        } else {
            // Before Android 12 the column count comes from a layout per count
            val layoutIds = intArrayOf(
                R.layout.app_widget_grid_add1,
                R.layout.app_widget_grid_add2,
                R.layout.app_widget_grid_add3,
                R.layout.app_widget_grid_add4,
                R.layout.app_widget_grid_add5,
                R.layout.app_widget_grid_add6,
                R.layout.app_widget_grid_add7,
                R.layout.app_widget_grid_add8
            )
            // spanCount is clamped to 1..8 before indexing, so 0 selects app_widget_grid_add1 and
            // 12 selects app_widget_grid_add8.
            val layoutId =
                layoutIds[colCount.coerceAtLeast(1).coerceAtMost(8) - 1]
            val addViews = RemoteViews("com.renravik.quickpay", layoutId)
            // The container is emptied first so repeated updates swap the column layout instead of
            // stacking copies.
            views.removeAllViews(R.id.container_grid)
            views.addView(R.id.container_grid, addViews)
        }
        val svcIntent = Intent(context, WidgetGridService::class.java)
        // The widget id in the data URI makes each widget's service intent differ under
        // Intent.filterEquals, which ignores extras, so each widget gets its own adapter data.
        svcIntent.data = Uri.fromParts("content", appWidgetId.toString(), null)
        views.setRemoteAdapter(R.id.grid_view, svcIntent)
        val clickIntent = Intent(context, DispatchActivity::class.java)
        clickIntent.action = "appwidget.action.click_grid"
        clickIntent.putExtra("appWidgetId", appWidgetId)
        // Request code appWidgetId keeps each widget's template separate. It differs in component
        // and action from the placeholder's editor intent, so the two do not collide.
        val clickPendingIntent = PendingIntent.getActivity(
            context, appWidgetId,
            clickIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From Android 12 the template must be mutable so each grid item's fill-in intent
                // can be merged into it on tap.
                PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        )
        views.setPendingIntentTemplate(R.id.grid_view, clickPendingIntent)
        // The layout is pushed first; notifyAppWidgetViewDataChanged then makes the grid's adapter
        // reload its items from WidgetGridService.
        appWidgetManager?.updateAppWidget(appWidgetId, views)
        appWidgetManager?.notifyAppWidgetViewDataChanged(appWidgetId, R.id.grid_view)
    }
}
