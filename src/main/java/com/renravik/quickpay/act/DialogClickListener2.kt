/*
 * Forwards dialog button clicks to static handlers, picking the handler by kind and casting target
 * to the type that handler expects.
 */
package com.renravik.quickpay.act

import android.content.DialogInterface
import android.widget.EditText
import kotlin.jvm.internal.Ref

class DialogClickListener2(val kind: Int,
                           val target: Any,
    ) :
    DialogInterface.OnClickListener {



    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only 0 and 1 match exactly; every other kind goes to the EditText handler, and a target
        // of the wrong type throws ClassCastException.
        when (kind) {
            0 -> {
                AppListActivity.onBackResultDialogClick(target as String, dialog, which)
                return
            }
            1 -> {
                CustomActActivity.onDialogClick(target as Ref.ObjectRef<*>, dialog, which)
                return
            }
            else -> {
                CustomImgActivity.onDialogClick(target as EditText, dialog, which)
                return
            }
        }
    }
}
