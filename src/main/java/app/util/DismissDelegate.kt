package app.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.callback.ActionCallback
import app.helper.AppHelper

/** Starts [intent] (with its launch [options]) once the target app is unfrozen. */
class DismissDelegate(private val options: Bundle?, private val context: Context, private val intent: Intent) :
    ActionCallback {
    override fun call() {
        try {
            if (options == null) context.startActivity(intent) else context.startActivity(intent, options)
        } catch (e: Exception) {
            e.printStackTrace()
            AppHelper.showErrorToast(e.message)
        }
    }
}
