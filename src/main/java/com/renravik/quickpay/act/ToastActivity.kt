/*
 * Shows a toast from anywhere in the app by launching a transparent activity, which hands the
 * message to AppHelper.showToast and then finishes and removes its task. showToast builds an
 * intent with a private action and a "content" extra. onCreate and onNewIntent both route the
 * delivered intent through handleIntent.
 */
package com.renravik.quickpay.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.helper.AppHelper
import com.renravik.quickpay.App

class ToastActivity : TransparentActivity() {
    companion object {

        fun showToast(content: String?) {
            if (content == null)
                return
            // Without an application instance there is no context to start from, so nothing is
            // shown.
            val context = App.instance ?: return
            val intent = Intent(context, ToastActivity::class.java).apply {
                action = "com.renravik.quickpay.toast"
                putExtra("content", content)
                // Required because the activity is started from the application context rather
                // than from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null)
            return
        if (intent.action == "com.renravik.quickpay.toast") {
            val content = intent.getStringExtra("content")
            // Missing "type" and "duration" extras default to 4 and 0. showToast never sets them,
            // so its toasts use those defaults.
            val type = intent.getIntExtra("type", 4)
            val duration = intent.getIntExtra("duration", 0)
            try {
                AppHelper.showToast(this, type, content, duration)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs for every intent, including one with another action, so the activity never stays
        // open.
        finishAndRemoveTask()
    }

    override fun initStateBar() {
        transparentStateBar()
        // Lets the content be laid out under the status and navigation bars.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

}
