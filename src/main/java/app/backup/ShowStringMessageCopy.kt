/*
 * Follows the same steps as ShowStringMessage: it dismisses the progress HUD, then shows the text
 * in a content dialog on the attached activity, or as a plain toast when there is none.
 */
package app.backup

import app.helper.AppHelper
import util.showContentDialog
import com.renravik.quickpay.fragment.BackupsFragment

class ShowStringMessageCopy(val fragment: BackupsFragment, val message: String) : Runnable {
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
