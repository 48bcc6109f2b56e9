/*
 * Attaches a stored widget record to a newly placed widget id, then switches to the main thread to
 * open that widget's edit screen.
 */
package app.widget2

import android.content.Context
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BindPreviewWidgetJob(
    private val context: Context,
    private val widgetId: Int,
    private val provider: BaseWidgetProvider,
    private val beanId: Int,
    private val widgetType: Int,
    private val appContext: Context?,
) {
    suspend fun bind() {
        val widgetDao = ItemDatabase.getInstance(context).widgetDao
        // A row already bound to this id and type stops the job, so a widget is never bound twice.
        if (null != widgetDao.findByWidgetId(widgetId, provider.getWidgetType())) return

        // An unknown beanId updates nothing and opens nothing.
        widgetDao.find(beanId)?.let {
            it.widgetId = widgetId
            widgetDao.update(it)
            withContext(Dispatchers.Main){
                OpenEditActivityJob(
                    context = context,
                    widgetType = widgetType,
                    widgetId = widgetId,
                    activityContext = appContext
                ).openEdit()
            }
        }
    }

}
