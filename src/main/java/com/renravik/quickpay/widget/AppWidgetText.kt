/*
 * Provider for the text-only widget, type 6, whose callbacks are final. System updates, options
 * changes and matching broadcasts all go through updateWidgets, which runs WidgetUpdateJob on the
 * IO dispatcher. The job gets the triggering broadcast intent, or null when the system called. The
 * companion createPendingIntent builds one click action per widget: a positive id opens that
 * shortcut through DispatchActivity, and any other id opens the edit screen.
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
import app.widget2.WidgetUpdateJob
import com.renravik.quickpay.App
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.MyWidgetsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 只有文本
 *
 */
open class AppWidgetText : BaseWidgetProvider() {


    /**
     * Being final, type 6 also applies to any subclass, so such subclasses share the broadcast
     * action built from this type.
     */
    final override fun getWidgetType(): Int {
        return 6
    }

    @Suppress("DEPRECATION")
    fun updateWidgets(
        context: Context?, manager: AppWidgetManager?,
        appWidgetIds: IntArray?, intent: Intent?,
    ) {
        // The ids are logged with a trailing comma each, so [4, 9] logs as "4,9,".
        val sb = StringBuilder()
        appWidgetIds?.forEach {
            sb.append(it).append(",")
        }
        AppUtils.logError("${javaClass.simpleName},appWidgetIds=$sb")

        // A missing context or id array ends the call; the manager and intent may still be null.
        context ?: return
        appWidgetIds ?: return
        GlobalScope.launch(Dispatchers.IO) {
            // The work runs in GlobalScope on the IO dispatcher, so the callback returns before
            // the job finishes.
            WidgetUpdateJob(appWidgetIds, context, this@AppWidgetText, manager, intent).update()
        }
    }

    final override fun onAppWidgetOptionsChanged(
        context: Context?, manager: AppWidgetManager?,
        appWidgetId: Int, newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, manager, appWidgetId, newOptions)
        // Options changes pass no intent, so the job sees null here.
        updateWidgets(context, manager, intArrayOf(appWidgetId), null)
    }

    /**
     * 收到更新的广播
     */
    final override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)
        // Only broadcasts whose action is built from type 6 trigger an update.
        if (intent?.action == AppUtils.getAppWidgetAction(getWidgetType())) {
            val id = intent.getIntExtra("widget_id", 0)
            // The received intent is passed to the job, so its extras are available there; the id
            // falls back to 0 when "widget_id" is missing.
            updateWidgets(context, AppWidgetManager.getInstance(context), intArrayOf(id), intent)
        }
    }

    final override fun onUpdate(
        context: Context?,
        gm: AppWidgetManager?, appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, gm, appWidgetIds)
        // System-driven updates pass a null intent.
        updateWidgets(context, gm, appWidgetIds, null)
    }


    /**
     * createPendingIntent is static and takes the provider as p only to read its widget type for
     * the edit intent.
     */
    companion object {
        @JvmStatic
        fun createPendingIntent(
            p: AppWidgetText,
            context: Context?,
            widgetId: Int,
            id: Int
        ): PendingIntent? {
            // Android 12 (S) and later need an explicit mutability flag, so FLAG_IMMUTABLE is
            // added only there.
            val flags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            // An id greater than 0 opens the shortcut through DispatchActivity using the
            // quickshort URI and the "id" extra; 0 or less opens the edit screen.
            val intent = if (id > 0) {
                Intent().apply {
                    component =
                        ComponentName((context ?: App.instance ?: return null), DispatchActivity::class.java)
                    data = Uri.parse("quickshort://open?id=$id")
                    putExtra("id", id)
                }
            } else {
                // The edit branch returns null when no context is given, while the shortcut branch
                // falls back to App.instance.
                MyWidgetsActivity.getEditIntent(context ?: return null, p.getWidgetType(), widgetId)
            }
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The request code is widgetId * 100 with no cell offset, for example 700 for
                // widget 7, so each widget has one PendingIntent, which FLAG_UPDATE_CURRENT
                // refreshes.
                return PendingIntent.getActivity(context ?: App.instance ?: return null, widgetId * 100, intent, flags)
            }
            return null
        }
    }


}
