/*
 * Routes a dialog button click to one of six static cancel or dismiss handlers, chosen by the
 * action code fixed at construction, and passes along the shared ref, dialog and button index.
 */
package com.renravik.quickpay.act

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class ActionClickListener(
    val ref: Ref.ObjectRef<*>,
    val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Codes 0 to 4 pick specific handlers, and any other value, negatives included, falls to
        // the link value handler.
        when (action) {
            0 -> CustomActActivity.onKeyDialogCancel(ref, dialog, which)
            1 -> CustomActActivity.onValueDialogCancel(ref, dialog, which)
            2 -> CustomBroadcastActivity.onValueInputCancel(ref, dialog, which)
            3 -> CustomBroadcastActivity.onInputKeyCancel(ref, dialog, which)
            4 -> CustomLinkActivity.onInputKeyDialogDismissed(ref, dialog, which)
            else -> CustomLinkActivity.onInputValueDialogDismissed(ref, dialog, which)
        }
    }
}
