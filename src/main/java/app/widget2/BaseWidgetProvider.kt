/*
 * Base for widget providers, where each subclass names its widget type. An options change that
 * carries widgetExtraData attaches a waiting preview record to the new widget id, and a deletion
 * detaches the stored rows. Both jobs run on the IO dispatcher.
 */
package app.widget2

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import com.renravik.quickpay.App
import com.renravik.quickpay.act.MyWidgetsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseWidgetProvider : AppWidgetProvider() {
    abstract fun getWidgetType(): Int

    companion object {
        /**
         * Compares pixel sizes with the whole display; a widget larger than the screen in either
         * dimension counts as exceeding it.
         */
        fun exceedsScreen(context: Context, wPx: Int, hPx: Int): Boolean {
            // 最大尺寸
            return wPx > context.resources.displayMetrics.widthPixels ||
                    hPx > context.resources.displayMetrics.heightPixels
        }
    }

    /**
     * widget size changed
     */
    override fun onAppWidgetOptionsChanged(
        context: Context?, appWidgetManager: AppWidgetManager?,
        appWidgetId: Int, newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(
            context, appWidgetManager, appWidgetId, newOptions
        )
        // Without a context this falls back to App.instance, while the raw and possibly null
        // context still goes to the job as appContext for starting the edit screen.
        val ctx = context ?: App.instance ?: return
        //尺寸大小改变会重新调用此方法，该参数则判断是否是该方法
        newOptions ?: return
        if (!newOptions.containsKey("widgetExtraData")) return

        // A value of 0 means nothing is waiting to be attached, and -1 is skipped too. The marker
        // is cleared before launching, so a repeated options change cannot bind the same record
        // twice.
        val previewId = MyWidgetsActivity.previewAttachOldWidgetId
        if (previewId != 0) {
            val widgetType = getWidgetType()
            if (previewId != -1 && appWidgetId != -1) {
                MyWidgetsActivity.previewAttachOldWidgetId = 0
                GlobalScope.launch(Dispatchers.IO) {
                    BindPreviewWidgetJob(
                        context = ctx,
                        widgetId = appWidgetId,
                        provider = this@BaseWidgetProvider,
                        beanId = previewId,
                        widgetType = widgetType,
                        appContext = context
                    ).bind()
                }
            }
        }
    }

    /**
     * 删除时
     * 注：数据库内存储的值不要删除
     */
    final override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        if (appWidgetIds == null) return
        if (context == null) return

        // Declared final, so every subclass detaches rows in the same way.
        GlobalScope.launch(Dispatchers.IO) {
            DeleteWidgetsJob(
                context = context,
                appWidgetIds = appWidgetIds,
                provider = this@BaseWidgetProvider
            ).delete()
        }
    }
}
