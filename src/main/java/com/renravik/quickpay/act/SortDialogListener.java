/*
 * Forwards a SortActivity dialog click to a static handler: type 0 reaches onMoveGroupSelected and
 * any other type reaches confirmDeleteSelects. The activity, the dialog and the index pass through
 * unchanged.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class SortDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final SortActivity activity;

    public SortDialogListener(SortActivity sortActivity, int i) {
        this.type = i;
        this.activity = sortActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                SortActivity.onMoveGroupSelected(this.activity, dialogInterface, i);
                return;
            default:
                SortActivity.confirmDeleteSelects(this.activity, dialogInterface, i);
                return;
        }
    }
}
