/*
 * Pairs an EditText with a SortActivity for a dialog click and forwards both to a static handler.
 * No type is passed in; it is set by which constructor runs, so the argument order decides the
 * handler.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;
import android.widget.EditText;

public final class SortEditDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final SortActivity activity;
    public final EditText text;

    /**
     * Putting the EditText first sets type 0, which routes to onAddGroupConfirm.
     */
    public SortEditDialogListener(EditText editText, SortActivity sortActivity) {
        this.type = 0;
        this.text = editText;
        this.activity = sortActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                SortActivity.onAddGroupConfirm(this.text, this.activity, dialogInterface, i);
                return;
            default:
                SortActivity.onRenameGroupCancel(this.text, this.activity, dialogInterface, i);
                return;
        }
    }

    /**
     * Putting the activity first sets type 1, which routes to onRenameGroupCancel.
     */
    public SortEditDialogListener(SortActivity sortActivity, EditText editText) {
        this.type = 1;
        this.activity = sortActivity;
        this.text = editText;
    }
}
