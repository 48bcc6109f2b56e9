/*
 * Saves a newly bound widget id on its stored row, then opens the widget's edit screen. If no row
 * exists for rowId, both the update and the launch are skipped.
 */
package app.widget

import android.content.Context
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 绑定widget, 并启动修改配置页面
internal class WidgetBindTask(private val context: Context, private val rowId: Int, private val widgetId: Int, private val itemId: Int) {
    suspend fun run() {
        ItemDatabase.getInstance(context).widgetDao.run {
            val item = find(rowId) as WidgetBean? ?: return
            item.widgetId = widgetId
            update(item)
        }

        // The database write runs on the caller's dispatcher; only the activity launch switches to
        // Main.
        withContext(Dispatchers.Main) {
            WidgetEditLauncher(context, itemId, widgetId).launch()
        }
    }
}
