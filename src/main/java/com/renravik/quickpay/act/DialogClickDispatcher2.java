/*
 * Dispatches a dialog click to a handler on one of three activity classes, holding the target as
 * Object and casting it only when the click arrives.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class DialogClickDispatcher2 implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickDispatcher2(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only 3 and 4 are named here. Every other type, including 0 to 2, casts the target to
        // MyWidgetsActivity, so the type and the target must match when the listener is built or
        // the cast throws ClassCastException.
        switch (this.type) {
            case 3:
                DialogActivity.onCloseClick((DialogActivity) this.target, dialogInterface, i);
                return;
            case 4:
                LocalImagesActivity.onDeleteConfirm((LocalImagesActivity) this.target, dialogInterface, i);
                return;
            default:
                MyWidgetsActivity.onDialogClick((MyWidgetsActivity) this.target, dialogInterface, i);
                return;
        }
    }
}
