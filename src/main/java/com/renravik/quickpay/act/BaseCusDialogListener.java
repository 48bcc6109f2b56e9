/*
 * Forwards a dialog button or list-item click to one of three static BaseCusActivity handlers,
 * passing the activity, the dialog and the clicked index through unchanged.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class BaseCusDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BaseCusActivity activity;

    public BaseCusDialogListener(BaseCusActivity baseCusActivity, int i) {
        this.type = i;
        this.activity = baseCusActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Types 0 and 1 are matched exactly, while any other value, not just 2, reaches
        // resetLongPressConnect.
        switch (this.type) {
            case 0:
                BaseCusActivity.selectGroup(this.activity, dialogInterface, i);
                return;
            case 1:
                BaseCusActivity.onEncodeChoice(this.activity, dialogInterface, i);
                return;
            default:
                BaseCusActivity.resetLongPressConnect(this.activity, dialogInterface, i);
                return;
        }
    }
}
