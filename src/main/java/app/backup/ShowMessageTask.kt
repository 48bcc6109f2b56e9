/*
 * Dismisses the progress indicator, then shows the message as a dialog, or as a toast when there
 * is no activity.
 */
package app.backup

import app.helper.AppHelper
import util.showContentDialog

class ShowMessageTask(val o: DavListFragment, val message: String) {

    fun run() {

        o.progressHud?.dismiss()

        val act = o.activity
        if (act == null) {
            AppHelper.showPlainToast(message)
        } else {
            act.showContentDialog(message)
        }
    }
}
