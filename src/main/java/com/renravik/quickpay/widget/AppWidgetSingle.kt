/*
 * Provider for the single small icon widget, type 1, which sends system updates, options changes
 * and matching broadcasts to updateSingleWidgets on the IO dispatcher. Unlike the other providers,
 * it also skips the update when the AppWidgetManager is null.
 */
package com.renravik.quickpay.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import app.util.AppUtils
import app.widget2.BaseWidgetProvider
import app.widget2.updateSingleWidgets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * 单个小图标
 *
 */
class AppWidgetSingle : BaseWidgetProvider() {

    override fun getWidgetType(): Int {
        return 1
    }

    @Suppress("DEPRECATION")
    fun updateWidgets(
        context: Context?, manager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // The ids are logged with a trailing comma, so [4, 9] logs as "4,9,".
        val sb = StringBuilder()
        appWidgetIds?.forEach {
            sb.append(it).append(",")
        }
        Log.e("SingleAppWidget", "appWidgetIds=$sb")
        context ?: return
        // Both the ids and the manager must be non-null, because updateSingleWidgets receives the
        // manager without a null check here.
        if (appWidgetIds != null && manager != null) {
            // The update is launched in GlobalScope on the IO dispatcher and is not awaited.
            GlobalScope.launch(Dispatchers.IO) {
                updateSingleWidgets(appWidgetIds, context, this@AppWidgetSingle, manager)
            }
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?, manager: AppWidgetManager?, appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions)
        val maxW =
            newOptions?.get(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)?.toString()?.toInt() ?: 48
        val maxH =
            newOptions?.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)?.toString()?.toInt() ?: 48
        min(maxW, maxH)
        // Only the resized widget is redrawn.
        updateWidgets(context, manager, intArrayOf(appWidgetId))
    }

    /**
     * 收到更新的广播
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // A broadcast counts only when its action equals the one built from type 1.
        if (intent?.action == AppUtils.getAppWidgetAction(getWidgetType())) {
            // When the "widget_id" extra is missing, the id is 0.
            val id = intent.getIntExtra("widget_id", 0)

            updateWidgets(context, AppWidgetManager.getInstance(context), intArrayOf(id))

        }
    }

    @JvmField
    var paint: Paint? = null

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // All ids in the system update are passed through unchanged.
        updateWidgets(context, appWidgetManager, appWidgetIds)
    }


}
