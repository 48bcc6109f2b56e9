/*
 * Dialog button listener for CustomActActivity that forwards the dialog and the pressed button to
 * one of three static confirm handlers, picked by mode: 0 goes to onAppDialogConfirm, 1 to
 * onUriDialogConfirm, and any other mode to onUriDialogRawConfirm.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class CustomActDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final CustomActActivity activity;

    public CustomActDialogClickListener(CustomActActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                CustomActActivity.onAppDialogConfirm(this.activity, dialogInterface, i);
                break;
            case 1:
                CustomActActivity.onUriDialogConfirm(this.activity, dialogInterface, i);
                break;
            default:
                CustomActActivity.onUriDialogRawConfirm(this.activity, dialogInterface, i);
                break;
        }
    }
}
