package com.renravik.quickpay.act;

import android.content.DialogInterface;

// The kinds of DialogClickDispatcher2 that the app uses (5 and up: MyWidgetsActivity, 3:
// DialogActivity). DialogClickDispatcher2.java beside this file holds the whole merged class; its
// kinds 0-2 and 4 call handlers that those screens no longer have, so this file is built in its
// place.

/**
 * type selects both the handler and the runtime class that target must have. A mismatch throws
 * ClassCastException when the button is pressed, not at construction.
 */
final class DialogClickDispatcher2 implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickDispatcher2(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 3:
                DialogActivity.onCloseClick((DialogActivity) this.target, dialogInterface, i);
                return;
            // Any type outside 0 to 4 is cast to MyWidgetsActivity.
            default:
                MyWidgetsActivity.onDialogClick((MyWidgetsActivity) this.target, dialogInterface, i);
                return;
        }
    }
}
