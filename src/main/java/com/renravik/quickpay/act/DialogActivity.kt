/*
 * Hosts a single alert dialog in its own activity, so text can be shown from a non-activity
 * context. show() fills the title and message extras. onCreate falls back to a default title, and
 * its close button and optional copy button both end the activity through onBackPressed.
 */
package com.renravik.quickpay.act

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.renravik.quickpay.App
import app.helper.AppHelper
import dialog.AlertDialogBuilder

class DialogActivity : BaseActivity() {

    companion object {

        /**
         * @param title 标题
         * @param content 内容
         */
        fun show(title: String?, content: String) {
            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
            // context, not an activity.
            Intent(App.instance, DialogActivity::class.java).apply {
                title?.let {
                    putExtra("title", it)
                }
                putExtra("message", content)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                App.instance?.startActivity(this)
            }
        }


        @JvmStatic fun DialogActivity.onCopyClick(
            message: String?,
            dialog: DialogInterface,
            which: Int
        ) {
            // A null message skips the copy, but the activity still closes.
            message?.let {
                (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.apply {
                    setPrimaryClip(
                        ClipData.newPlainText(
                            getString(2131820637),
                            it
                        )
                    )
                    // The toast is shown only when a clipboard service was obtained.
                    AppHelper.showToastRes(2131820729)
                }
            }
            onBackPressed()
        }

        @JvmStatic fun DialogActivity.onCloseClick(
            dialog: DialogInterface,
            which: Int
        ) {
            onBackPressed()
        }

    }

    override fun initStateBar() {
        transparentStateBar()
        // Lets the content lay out behind the status and navigation bars.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        val message = intent.getStringExtra("message")
        // show() never sets this extra, so the copy button appears only for callers that add it
        // themselves.
        val showCopy = intent.getBooleanExtra("showCopy", false)

        AlertDialogBuilder(0, this)
            .title(title ?: run {
                getString(2131821224)
            })
            .message(message)
            .positiveButton(2131821057) { dialog, which ->
                onCloseClick(dialog, which)
            }
            .setCancelable()
            .also {
                if (showCopy)
                    it.neutralButton(2131820683) { dialog, which ->
                        onCopyClick(message, dialog, which)
                    }
            }.show().findViewById<TextView>(android.R.id.message)?.let {
                it.setTextIsSelectable(true)
                it.textSize = 15f
            }
    }
}
