/*
 * Dialog button listener for CustomActActivity that carries a list and a multi-type adapter
 * captured at construction. It passes both, with the dialog and the pressed button, to
 * onKeyDialogConfirm for mode 0 or to onValueDialogConfirm for any other mode.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.adapters.BaseMultiTypeAdapter;

public final class CustomActListDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final CustomActActivity activity;

    /**
     * Held by reference, not copied, so this is the same ArrayList object the caller passed in.
     */
    public final ArrayList list;

    /**
     * Only stored and forwarded; nothing in this class calls into it.
     */
    public final BaseMultiTypeAdapter callback;

    public CustomActListDialogClickListener(CustomActActivity customActActivity, ArrayList arrayList, BaseMultiTypeAdapter baseMultiTypeAdapter, int mode) {
        this.mode = mode;
        this.activity = customActActivity;
        this.list = arrayList;
        this.callback = baseMultiTypeAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                BaseMultiTypeAdapter baseMultiTypeAdapter = this.callback;
                CustomActActivity.onKeyDialogConfirm(this.activity, this.list, baseMultiTypeAdapter, dialogInterface, i);
                break;
            default:
                BaseMultiTypeAdapter baseMultiTypeAdapter1 = this.callback;
                CustomActActivity.onValueDialogConfirm(this.activity, this.list, baseMultiTypeAdapter1, dialogInterface, i);
                break;
        }
    }
}
