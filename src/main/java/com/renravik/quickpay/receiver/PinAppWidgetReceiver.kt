/*
 * Broadcast receiver that binds a pinned app widget by running WidgetBindTask on Dispatchers.IO,
 * so onReceive returns at once.
 */
package com.renravik.quickpay.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.widget.WidgetBindTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PinAppWidgetReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val widgetType = intent.getIntExtra("widget_type", 1)
        val id = intent.getIntExtra("id", -1)
        val appWidgetId = intent.getIntExtra("appWidgetId", -1)
        // Both extras default to -1 when missing, and the bind only runs when both are present.
        if (id != -1 && appWidgetId != -1) {
            GlobalScope.launch(
                Dispatchers.IO,
                block = { WidgetBindTask(context, id, appWidgetId, widgetType).run() }
            )
        }
    }
}
