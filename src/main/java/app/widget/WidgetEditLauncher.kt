/*
 * Flags MyWidgetsActivity for refresh and starts its edit screen for the given item and widget
 * ids. needRefresh is set even when getEditIntent returns null and nothing is launched.
 */
package app.widget

import android.content.Context
import android.content.Intent
import com.renravik.quickpay.act.MyWidgetsActivity

// 启动widget修改配置页面
internal class WidgetEditLauncher(private val context: Context, private val itemId: Int, private val widgetId: Int) {
    suspend fun launch() {
        MyWidgetsActivity.needRefresh = true
        val intent = MyWidgetsActivity.getEditIntent(context, itemId, widgetId)
        if (intent != null) {
            // Needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
