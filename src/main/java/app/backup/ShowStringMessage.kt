/*
 * A Runnable that dismisses the fragment's progress HUD, then shows the given text in a content
 * dialog on the attached activity, or as a plain toast when the fragment has no activity.
 */
package app.backup

import app.helper.AppHelper
import util.showContentDialog
import com.renravik.quickpay.fragment.BackupsFragment

class ShowStringMessage(val fragment: BackupsFragment, val message: String) : Runnable {
        override fun run() {
            fragment.progressHud?.dismiss()
            val activity = fragment.activity
            if (activity != null) {
                activity.showContentDialog(message)
            } else {
                AppHelper.showPlainToast(message)
            }
        }
    }
