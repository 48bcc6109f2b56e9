/*
 * Base provider for the button-grid widgets: subclasses change only the layout, cell ids, minimum
 * height and type number, because the broadcast callbacks are final. Every system callback and
 * matching broadcast ends in updateWidgets, which hands the ids to WidgetUpdateTask on the IO
 * dispatcher. createPendingIntent builds each cell's click action, which opens a shortcut through
 * DispatchActivity when the id is positive and otherwise the edit screen.
 */
package com.renravik.quickpay.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.util.AppUtils
import app.widget2.BaseWidgetProvider
import app.widget2.WidgetUpdateTask
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.MyWidgetsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The defaults here describe the 3x3 widget, type 3, with nine cells.
 */
open class AppWidget3x3 : BaseWidgetProvider() {

    open fun getLayoutId(): Int {
        return R.layout.layout_widget_3x3
    }

    override fun getWidgetType(): Int {
        return 3
    }

    open fun getMinHeight(): Int {
        return 198
    }

    /**
     * Cells are listed row by row, so the position in this array is the cellIndex passed to
     * createPendingIntent.
     */
    open fun getCellIds(): IntArray {
        return intArrayOf(
            R.id.bt0, R.id.bt1, R.id.bt2,
            R.id.bt3, R.id.bt4, R.id.bt5,
            R.id.bt6, R.id.bt7, R.id.bt8
        )
    }

    /**
     * cellIndex的范围是0～8
     */
    fun createPendingIntent(
        context: Context?,
        widgetId: Int,
        cellIndex: Int,
        id: Int
    ): PendingIntent? {
        // From Android 12 (S) a mutability flag must be given, so FLAG_IMMUTABLE is added only
        // there; FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        var intent: Intent?
        if (id > 0)
        //点击快捷方式跳转
        {
            // A positive id means the cell holds a shortcut: the id goes into both the quickshort
            // URI and the "id" extra, and App.instance stands in when no context is passed.
            intent = Intent().apply {
                component = ComponentName(
                    (context
                        ?: App.instance
                        ?: return null), DispatchActivity::class.java
                )
                data = Uri.parse("quickshort://open?id=$id")
                putExtra("id", id)
            }
        } else
        //点击添加快捷方式
        {
            // Zero or negative ids mean an empty cell, which opens the edit screen for this widget
            // type and id; unlike the shortcut branch, this branch needs a non-null context.
            intent = MyWidgetsActivity.getEditIntent(context ?: return null, getWidgetType(), widgetId)
        }
        if (intent != null) {
            // The activity is started from outside any activity, so it needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Request code widgetId * 100 + cellIndex keeps each cell's PendingIntent separate,
            // for example widget 7, cell 3 gives 703, so FLAG_UPDATE_CURRENT does not overwrite
            // another cell's action.
            return PendingIntent.getActivity(context ?: App.instance ?: return null, widgetId * 100 + cellIndex, intent, flags)
        }
        return null
    }

    @Suppress("DEPRECATION")
    fun updateWidgets(
        context: Context?,
        manager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        // Ids are logged with a trailing comma each, so [4, 9] logs as "4,9,".
        val sb = StringBuilder()
        appWidgetIds?.forEach {
            sb.append(it).append(",")
        }
        AppUtils.logError("${javaClass.simpleName},appWidgetIds=$sb")
        // With no context or no ids nothing is updated; a null manager is still passed on.
        context ?: return
        appWidgetIds ?: return
        // The update runs in GlobalScope on the IO dispatcher, so onUpdate and onReceive return
        // without waiting for it.
        GlobalScope.launch(Dispatchers.IO) {
            WidgetUpdateTask(context, this@AppWidget3x3, appWidgetIds, manager).update()
        }
    }

    final override fun onAppWidgetOptionsChanged(
        context: Context?, manager: AppWidgetManager?, appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions)
        // A resize or other options change redraws only the affected widget.
        updateWidgets(context, manager, intArrayOf(appWidgetId))
    }

    /**
     * 收到更新的广播
     */
    final override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // Only broadcasts whose action is built from this provider's type trigger a redraw.
        if (intent?.action == AppUtils.getAppWidgetAction(getWidgetType())) {
            // The single widget to redraw comes from the "widget_id" extra, read as 0 when it is
            // missing.
            val id = intent.getIntExtra("widget_id", 0)
            updateWidgets(context, AppWidgetManager.getInstance(context), intArrayOf(id))
        }
    }

    final override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidgets(context, appWidgetManager, appWidgetIds)
    }


}
