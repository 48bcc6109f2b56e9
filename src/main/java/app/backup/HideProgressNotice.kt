/*
 * Dismisses the fragment's progress indicator, if any, then shows the success message.
 */
package app.backup

import app.helper.AppHelper
import com.renravik.quickpay.R

class HideProgressNotice(val o: DavListFragment) {
    fun run() {
        o.progressHud?.dismiss()
        AppHelper.showSuccessRes(R.string.suc)
    }
}
