package app.main

import android.content.DialogInterface
import app.util.AppUtils

/**
 * The privacy dialog was accepted (kind 0 on MainActivity, kind 1 on MainActivity2): it is stored,
 * so the dialog is not shown again.
 */
class PrivacyDialogClick(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        AppUtils.saveBoolean("has_show_privacy", true)
        dialog.dismiss()
    }
}
