/*
 * Routes a dialog button click to one of two static MoreSettingsActivity handlers chosen by kind.
 * The activity, the dialog and the button index are forwarded unchanged.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int kind;
    public final MoreSettingsActivity activity;
    
    public DialogClickDispatcher(MoreSettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                MoreSettingsActivity.openAppSettings(activity, dialogInterface, i);
                break;
            // Every kind other than 0 reaches clearVoiceAction, so kind 1 is not the only trigger.
            default:
                MoreSettingsActivity.clearVoiceAction(activity, dialogInterface, i);
                break;
        }
    }
}
