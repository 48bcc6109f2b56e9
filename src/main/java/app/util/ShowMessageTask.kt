package app.util

import android.content.Context
import android.content.Intent
import app.backup.ActionDispatcher
import app.handler.ViewFinder2
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.DialogActivity

class ShowMessageTask(private val kind: Int, private val message: Any, private val context: Context?) {
    fun run() {
        when {
            // Kind 2 takes precedence over the context check; NEW_TASK is needed because the start
            // comes from the application object.
            kind == 2 -> {
                val intent = Intent(App.instance, DialogActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("title", App.instance?.getString(R.string.tip_title_info))
                    putExtra("message", message.toString())
                }
                App.instance?.startActivity(intent)
            }
            // Other kinds with a non-null context do nothing.
            context == null || kind == 1 -> ViewFinder2.post { ActionDispatcher(1, message).call() }
        }
    }
}
