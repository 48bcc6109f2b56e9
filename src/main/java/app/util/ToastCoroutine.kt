/*
 * Shows the write-success string as a success toast through AppHelper.
 */
package app.util

import app.helper.AppHelper
import com.renravik.quickpay.R

internal fun ToastCoroutine() {
    AppHelper.showSuccessRes(R.string.write_success)
}
