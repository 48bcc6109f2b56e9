/*
 * Dialog button listener for CustomBroadcastActivity that picks one of three static handlers by
 * mode and hands it the dialog and the pressed button: 0 goes to saveInputValue, 1 to
 * applyTargetUser, and any other mode to saveInputKey.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class CustomBroadcastDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Final, so one instance always routes to the same handler.
     */
    public final int mode;

    public final CustomBroadcastActivity activity;

    public CustomBroadcastDialogClickListener(CustomBroadcastActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                CustomBroadcastActivity.saveInputValue(this.activity, dialogInterface, i);
                break;
            case 1:
                CustomBroadcastActivity.applyTargetUser(this.activity, dialogInterface, i);
                break;
            default:
                CustomBroadcastActivity.saveInputKey(this.activity, dialogInterface, i);
                break;
        }
    }
}
