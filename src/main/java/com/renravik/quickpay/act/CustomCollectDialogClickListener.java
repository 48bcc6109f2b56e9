/*
 * Dialog button listener for CustomCollectActivity. Mode 0 sends the dialog and the button to
 * onCancelConnectConfirmed, and every other mode sends them to onConnectGroupPicked.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class CustomCollectDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Final, so a listener instance never changes which handler it calls.
     */
    public final int mode;

    public final CustomCollectActivity activity;

    public CustomCollectDialogClickListener(CustomCollectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                CustomCollectActivity.onCancelConnectConfirmed(this.activity, dialogInterface, i);
                break;
            default:
                CustomCollectActivity.onConnectGroupPicked(this.activity, dialogInterface, i);
                break;
        }
    }
}
