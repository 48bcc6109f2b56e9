/*
 * Widget provider of type 7 that sends every system update, options change and matching broadcast
 * to updateGridWidgets. That call runs on the IO dispatcher and gets the ids, the context, this
 * provider and the manager.
 */
package com.renravik.quickpay.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.util.AppUtils
import app.widget2.BaseWidgetProvider
import app.widget2.updateGridWidgets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppWidgetGrid : BaseWidgetProvider() {

    override fun getWidgetType(): Int {
        return 7
    }

    @Suppress("DEPRECATION")
    fun updateWidgets(
        context: Context?,
        manager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // The ids are joined with a trailing comma for the log, so [4, 9] logs as "4,9,".
        val sb = StringBuilder()
        appWidgetIds?.forEach {
            sb.append(it).append(",")
        }
        Log.e("AppWidgetGrid", "appWidgetIds=$sb")
        // A null context or a null id array ends the call; a null manager is still passed on.
        context ?: return
        appWidgetIds ?: return
        // GlobalScope with the IO dispatcher lets the callback return before the grid is redrawn.
        GlobalScope.launch(Dispatchers.IO) {
            updateGridWidgets(appWidgetIds, context, this@AppWidgetGrid, manager)
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context?, manager: AppWidgetManager?, appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions)
        // After an options change, only the widget that changed is refreshed.
        updateWidgets(context, manager, intArrayOf(appWidgetId))
    }

    /**
     * 收到更新的广播
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // Broadcasts are acted on only when their action matches the one built from type 7.
        if (intent?.action == AppUtils.getAppWidgetAction(getWidgetType())) {
            // The target widget comes from the "widget_id" extra, which is 0 when absent.
            val id = intent.getIntExtra("widget_id", 0)
            updateWidgets(context, AppWidgetManager.getInstance(context), intArrayOf(id))
        }
    }


    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidgets(context, appWidgetManager, appWidgetIds)
    }


}
