/*
 * Binds an EditText and a BaseCusActivity to a dialog click, so the static handler gets the field
 * when a button is pressed. The type picks one of five handlers: Base64 encode or decode, URL
 * encode or decode, or the icon URL input.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;
import android.widget.EditText;

public final class BaseCusEditDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final BaseCusActivity activity;
    /**
     * Passed first to every handler, ahead of the activity, so each one works on the same field
     * the listener was built with.
     */
    public final EditText text;

    public BaseCusEditDialogListener(EditText editText, BaseCusActivity baseCusActivity, int i) {
        this.type = i;
        this.text = editText;
        this.activity = baseCusActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Types 0 to 3 are matched exactly, and any other value reaches applyIconUrlInput.
        switch (this.type) {
            case 0:
                BaseCusActivity.encodeBase64Text(this.text, this.activity, dialogInterface, i);
                return;
            case 1:
                BaseCusActivity.decodeBase64Text(this.text, this.activity, dialogInterface, i);
                return;
            case 2:
                BaseCusActivity.encodeUrlInput(this.text, this.activity, dialogInterface, i);
                return;
            case 3:
                BaseCusActivity.decodeUrlInput(this.text, this.activity, dialogInterface, i);
                return;
            default:
                BaseCusActivity.applyIconUrlInput(this.text, this.activity, dialogInterface, i);
                return;
        }
    }
}
