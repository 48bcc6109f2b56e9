/*
 * Shows the check-workmode string as a toast when enabling cannot proceed.
 */
package app.util

import app.helper.AppHelper
import com.renravik.quickpay.R

internal class ShowToastTask {
    suspend fun run() {
        AppHelper.showToastRes(R.string.check_workmode)
    }
}
