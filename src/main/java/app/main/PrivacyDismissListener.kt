package app.main

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView

/**
 * When the privacy dialog (kind 0 MainActivity, 1 MainActivity2) goes away, its message view drops
 * the link movement and the dialog its listener, so neither keeps the activity's span alive.
 */
class PrivacyDismissListener(
    private var messageView: TextView?,
    private var dialog: Dialog?,
    private val kind: Int
) : DialogInterface.OnDismissListener {
    override fun onDismiss(d: DialogInterface) {
        messageView?.movementMethod = null
        dialog?.setOnDismissListener(null)
        messageView = null
        dialog = null
    }
}
