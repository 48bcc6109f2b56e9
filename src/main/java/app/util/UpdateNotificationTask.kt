package app.util

import android.content.Intent
import com.renravik.quickpay.App
import com.renravik.quickpay.service.NotificationService

/** Asks NotificationService to rebuild notification [notiId] (type 0 = insert or update). */
class UpdateNotificationTask(private val notiId: Int) : Runnable {
    override fun run() {
        val context = App.instance ?: return
        val intent = Intent(context, NotificationService::class.java)
        intent.putExtra("type", 0)
        intent.putExtra("id", notiId)
        context.startService(intent)
    }
}
