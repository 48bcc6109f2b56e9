/*
 * Detaches database rows from removed widget ids by setting widgetId to 0 while keeping the rows;
 * the provider runs this on the IO dispatcher.
 */
package app.widget2

import android.content.Context
import app.util.AppUtils
import com.renravik.quickpay.room.ItemDatabase

class DeleteWidgetsJob(
    private val context: Context,
    private val appWidgetIds: IntArray,
    private val provider: BaseWidgetProvider,
) {
    fun delete() {
        val widgetDao = ItemDatabase.getInstance(context).widgetDao
        for (widgetId in appWidgetIds) {
            val dbWidget = widgetDao.findByWidgetId(widgetId, provider.getWidgetType())
            dbWidget?.let {
                it.widgetId = 0
                widgetDao.update(it)
            }
            // Logged for every id, even when no row matched.
            AppUtils.logError("widget delete->$widgetId")
        }
    }

}
