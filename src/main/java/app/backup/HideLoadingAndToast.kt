/*
 * A Runnable that dismisses the fragment's progress HUD, then shows the string resource in a
 * message dialog on the attached activity, or as a toast when the fragment has no activity.
 */
package app.backup

import androidx.annotation.StringRes
import app.helper.AppHelper
import util.showMessageDialog
import com.renravik.quickpay.fragment.BackupsFragment

class HideLoadingAndToast(val fragment: BackupsFragment, @StringRes val messageId: Int) : Runnable {
        override fun run() {
            fragment.progressHud?.dismiss()
            val activity = fragment.activity
            if (activity != null) {
                activity.showMessageDialog(messageId)
            } else {
                AppHelper.showToastRes(messageId)
            }
        }
    }
