/*
 * Opens one widget's edit screen and flags the widget list for a refresh.
 */
package app.widget2

import android.content.Context
import android.content.Intent
import com.renravik.quickpay.act.MyWidgetsActivity

class OpenEditActivityJob(
    private val context: Context,
    private val widgetType: Int,
    private val widgetId: Int,
    private val activityContext: Context?,
) {
    fun openEdit() {
        // The flag is set even when no intent is built or started.
        MyWidgetsActivity.needRefresh = true
        MyWidgetsActivity.getEditIntent(
            context,
            widgetType,
            widgetId
        )
            ?.apply {
                // Needed to start an activity from a context that may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ?.let {
                activityContext?.startActivity(it)
            }
    }
}
