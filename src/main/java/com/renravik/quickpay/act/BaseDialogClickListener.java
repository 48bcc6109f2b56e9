/*
 * Dialog click listener shared by three editing screens. The mode chooses which activity's
 * confirmDelete runs, and the stored index is passed along with the dialog and the pressed button.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class BaseDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final BaseActivity activity;

    /**
     * Passed unchanged to whichever handler the mode selects.
     */
    public final int index;

    public BaseDialogClickListener(BaseActivity activity, int i, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                CustomCollectActivity.confirmDelete((CustomCollectActivity) this.activity, this.index, dialogInterface, i);
                break;
            case 1:
                EditNotiActivity.confirmDelete((EditNotiActivity) this.activity, this.index, dialogInterface, i);
                break;
            // Any mode other than 0 or 1 expects an EditWidgetGridActivity; a mismatch throws
            // ClassCastException on click.
            default:
                EditWidgetGridActivity.confirmDelete((EditWidgetGridActivity) this.activity, this.index, dialogInterface, i);
                break;
        }
    }
}
