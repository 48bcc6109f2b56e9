/*
 * Sends a dialog click to one of two static OpenActionsActivity handlers: the alert-command copy
 * for type 0 and the toast-command copy for any other type, with the activity, dialog and index
 * forwarded.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class OpenActionsDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final OpenActionsActivity activity;

    public OpenActionsDialogListener(OpenActionsActivity openActionsActivity, int i) {
        this.type = i;
        this.activity = openActionsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Any nonzero type, not only 1, selects copyToastCommand.
        switch (this.type) {
            case 0:
                OpenActionsActivity.copyAlertCommand(this.activity, dialogInterface, i);
                return;
            default:
                OpenActionsActivity.copyToastCommand(this.activity, dialogInterface, i);
                return;
        }
    }
}
