/*
 * Shows a settings screen of actions other tools can trigger, and copies the matching command text
 * to the clipboard. initView wires the views, and onClick and onLongClick pick a branch by view
 * id. Switching the toast or alert toggle on opens a dialog explaining its command. The dialog's
 * copy button calls a static companion function, which takes the activity explicitly, copies a
 * fixed `am broadcast` command line and dismisses the dialog.
 */
package com.renravik.quickpay.act

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renravik.quickpay.R
import app.ui.binding.OpenActionsBinding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import preference.Preference2
import app.util.AppUtils


class OpenActionsActivity : BaseBindingActivity<OpenActionsBinding>(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Every `binding` reference below reads views from the binding returned here.
     */
    override fun setViewBinding() = OpenActionsBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Only these three views get click handling from this activity; the toggles are wired
        // separately below.
        AppUtils.setClickListeners(this, binding.toolbar.ivBack as ImageView, binding.clearCacheMenu, binding.overlayText)
        // The array is typed View? so the safe call below skips a null view instead of throwing.
        val longClickViews = arrayOf<View?>(binding.clearCacheMenu, binding.toastToggle, binding.alertToggle)
        for (view in longClickViews) {
            view?.setOnLongClickListener(this)
        }

        (binding.toolbar.tvTitle as TextView).setText(R.string.open_action)
        // Both toggles share one dispatcher instance, which receives this activity.
        val listener = MultiListenerDispatcher(this, 14)
        binding.toastToggle.onPreferenceChangeListener = listener
        binding.alertToggle.onPreferenceChangeListener = listener
    }

    private fun actionToastTip() {
        val builder = AlertDialogBuilder(0, this)
        builder.setTitle(R.string.toast)
        builder.setMessage(R.string.toast_action)
        builder.setNegativeButton(R.string.close, null)
        // copyToastCommand receives both this activity and the dialog, so it can copy the text and
        // then close the dialog.
        builder.setPositiveButton(R.string.copy, DialogInterface.OnClickListener { di, i -> copyToastCommand(this, di, i) })

        val alertDialog = builder.show()
        // The message view is looked up only after show(), once the dialog's content exists; the
        // safe call tolerates a missing message view. Selectable text lets the user copy part of
        // the instructions.
        alertDialog.findViewById<TextView>(android.R.id.message)?.setTextIsSelectable(true)
    }

    private fun actionAlertTip() {
        val builder = AlertDialogBuilder(0, this)
        builder.setTitle(R.string.alert)
        builder.setMessage(R.string.alert_action)
        builder.setNegativeButton(R.string.close, null)
        builder.setPositiveButton(R.string.copy, DialogInterface.OnClickListener { di, i -> copyAlertCommand(this, di, i) })

        val alertDialog = builder.show()
        alertDialog.findViewById<TextView>(android.R.id.message)?.setTextIsSelectable(true)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.tvFloatTest -> {
                // The extra carries a view id as an Int for the opened screen to read.
                val intent = Intent(this, OverlayWindowSetActivity::class.java)
                intent.putExtra(
                    "highlight_view_id",
                    R.id.tvOverlaySize
                )
                startActivity(intent)
            }
            R.id.clearCacheMenu -> {
                val clipboard =
                    getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                if (clipboard != null) {
                    val clipData =
                        ClipData.newPlainText(
                            getString(R.string.url),
                            "quickshort://control/clearCache"
                        )
                    clipboard.setPrimaryClip(clipData)
                    AppHelper.showToastRes(R.string.copied)
                }
            }
        }
    }

    /**
     * Long-pressing a toggle shows its explanation dialog even when the toggle is off.
     */
    override fun onLongClick(v: View?): Boolean {
        when (v?.id) {
            R.id.alertToggle -> actionAlertTip()
            R.id.toastToggle -> actionToastTip()
            R.id.clearCacheMenu -> {
                val clipboard =
                    getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                if (clipboard != null) {
                    val clipData =
                        ClipData.newPlainText(
                            getString(R.string.url),
                            "quickshort://control/clearCache"
                        )
                    clipboard.setPrimaryClip(clipData)
                    AppHelper.showToastRes(R.string.copied)
                }
            }
        }
        // Returning true consumes the long press, so Android fires no click after it; this holds
        // for any non-null view, matched or not.
        return v != null
    }

    companion object {
        /**
         * Shows the usage dialog of a toggle when it is switched on.
         */
        @JvmStatic
        fun handlePreferenceChange(
            act: OpenActionsActivity,
            preference: Preference2, newValue: Any?
        ): Boolean {
            // Each branch compares the preference against one of the activity's bound toggles; any
            // other preference is ignored.
            when (preference) {
                act.binding.toastToggle -> {
                    // A null or non-Boolean value is skipped, and false does nothing, so only
                    // switching on shows the dialog.
                    val newA = newValue as? Boolean
                    if (newA != null) {
                        if (newA) act.actionToastTip()
                    }
                }
                act.binding.alertToggle -> {
                    val newA = newValue as? Boolean
                    if (newA != null) {
                        if (newA) act.actionAlertTip()
                    }
                }
                else -> {
                }
            }
            // This returns true for every preference and value, so it never rejects a change.
            return true
        }

        @JvmStatic fun copyAlertCommand(
            act: OpenActionsActivity,
            di: DialogInterface,
            i: Int
        ) {
            val clipboard =
                act.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard != null) {
                val clipData =
                    ClipData.newPlainText(
                        act.getString(R.string.url),
                        "am broadcast -a com.renravik.quickpay.alert --es title \u8fd9\u91cc\u662f\u6807\u9898 --es content \u8fd9\u91cc\u662f\u5f39\u7a97\u5185\u5bb9 com.renravik.quickpay"
                    )
                clipboard.setPrimaryClip(clipData)
                AppHelper.showToastRes(R.string.copied)
            }
            // The dialog is dismissed even when no clipboard was available.
            di.dismiss()
        }

        @JvmStatic fun copyToastCommand(
            act: OpenActionsActivity,
            di: DialogInterface,
            i: Int
        ) {
            val clipboard =
                act.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            if (clipboard != null) {
                val clipData =
                    ClipData.newPlainText(
                        act.getString(R.string.url),
                        "am broadcast -a com.renravik.quickpay.toast --es content \u8fd9\u91cc\u662fToast\u5185\u5bb9 --ei type 4 com.renravik.quickpay"
                    )
                clipboard.setPrimaryClip(clipData)
                AppHelper.showToastRes(R.string.copied)
            }
            di.dismiss()
        }
    }
}
