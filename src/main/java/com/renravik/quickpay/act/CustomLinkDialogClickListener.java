/*
 * Dialog button listener for CustomLinkActivity that carries a list and a multi-type adapter
 * captured at construction. It forwards both, with the dialog and the pressed button, to
 * onInputKeyConfirmed for mode 0 or to onInputValueConfirmed for any other mode.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.adapters.BaseMultiTypeAdapter;

public final class CustomLinkDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final CustomLinkActivity activity;

    /**
     * Held by reference, not copied, so this is the same ArrayList object the caller passed in.
     */
    public final ArrayList list;

    /**
     * Only stored and forwarded; this class never calls into it.
     */
    public final BaseMultiTypeAdapter callback;

    public CustomLinkDialogClickListener(CustomLinkActivity customLinkActivity, ArrayList arrayList, BaseMultiTypeAdapter baseMultiTypeAdapter, int mode) {
        this.mode = mode;
        this.activity = customLinkActivity;
        this.list = arrayList;
        this.callback = baseMultiTypeAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                BaseMultiTypeAdapter baseMultiTypeAdapter = this.callback;
                CustomLinkActivity.onInputKeyConfirmed(this.activity, this.list, baseMultiTypeAdapter, dialogInterface, i);
                break;
            default:
                BaseMultiTypeAdapter baseMultiTypeAdapter1 = this.callback;
                CustomLinkActivity.onInputValueConfirmed(this.activity, this.list, baseMultiTypeAdapter1, dialogInterface, i);
                break;
        }
    }
}
