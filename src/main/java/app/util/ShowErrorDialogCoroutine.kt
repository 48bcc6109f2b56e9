/*
 * Shows the receiver exception's message, or empty text when it has none, in DialogActivity under
 * the localized error title.
 */
package app.util

import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.DialogActivity

internal fun Exception.ShowErrorDialogCoroutine() {
    DialogActivity.show(
        App.instance?.getString(R.string.error),
        this.message.orEmpty()
    )
}
