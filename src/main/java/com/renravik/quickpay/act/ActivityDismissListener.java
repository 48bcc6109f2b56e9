/*
 * Routes a dialog dismissal to one of two static activity handlers, chosen by the type fixed at
 * construction, passing the stored activity and the dismissed dialog.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final BaseActivity activity;

    public ActivityDismissListener(BaseActivity baseActivity, int i) {
        this.type = i;
        this.activity = baseActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        // Type 0 goes to the share-bitmap handler and any other value goes to ImageActivity; each
        // branch casts the activity, so a type paired with the wrong activity class throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                BaseCusActivity$shareQr$2$1.recycleShareBitmap((BaseCusActivity) this.activity, dialogInterface);
                return;
            default:
                ImageActivity.finishOnDismiss((ImageActivity) this.activity, dialogInterface);
                return;
        }
    }
}
