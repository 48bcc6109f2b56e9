/*
 * Ties a confirm dialog in OverlayWindowSetActivity to one of three static handlers: setting the
 * float, resetting the action or resetting the icon, chosen by type. The activity, the dialog and
 * the clicked index are passed through unchanged.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class OverlayWindowDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final OverlayWindowSetActivity activity;

    public OverlayWindowDialogListener(OverlayWindowSetActivity overlayWindowSetActivity, int i) {
        this.type = i;
        this.activity = overlayWindowSetActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Types 0 and 1 are exact matches, and any other value confirms the icon reset.
        switch (this.type) {
            case 0:
                OverlayWindowSetActivity.onSetFloatConfirm(this.activity, dialogInterface, i);
                return;
            case 1:
                OverlayWindowSetActivity.onResetActionConfirm(this.activity, dialogInterface, i);
                return;
            default:
                OverlayWindowSetActivity.onResetIconConfirm(this.activity, dialogInterface, i);
                return;
        }
    }
}
