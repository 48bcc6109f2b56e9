/*
 * Forwards a dialog button click, together with a stored EditText, to one of ten static handlers
 * spread over several activities. As in EditTextActionRunnable, each handler gets the field rather
 * than an activity instance, and the type fixed at construction selects which screen's dialog the
 * click belongs to.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;
import android.widget.EditText;

public final class EditTextDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    /**
     * Handed to the handler first, before the dialog and the clicked index.
     */
    public final EditText text;

    public EditTextDialogListener(EditText editText, int i) {
        this.type = i;
        this.text = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Values 0 to 8 are matched exactly, and any other value ends at
        // SortActivity.onAddGroupCancel.
        switch (this.type) {
            case 0:
                // Types 0 to 2 all serve BaseCusActivity dialogs: Base64 input, URL encoding and
                // URL input.
                BaseCusActivity.onBase64InputCancel(this.text, dialogInterface, i);
                return;
            case 1:
                BaseCusActivity.onUrlEncodeCancel(this.text, dialogInterface, i);
                return;
            case 2:
                BaseCusActivity.onUrlInputCancel(this.text, dialogInterface, i);
                return;
            case 3:
                CustomActActivity.onParseDialogCancel(this.text, dialogInterface, i);
                return;
            case 4:
                CustomImgActivity.onUrlDialogCancel(this.text, dialogInterface, i);
                return;
            case 5:
                CustomLinkActivity.onParamDialogDismissed(this.text, dialogInterface, i);
                return;
            case 6:
                CustomXcxActivity.onKeyboardHideClick(this.text, dialogInterface, i);
                return;
            case 7:
                EditWidgetTextActivity.onChangeTextCancelled(this.text, dialogInterface, i);
                return;
            case 8:
                MoreSettingsActivity.dismissKeyboard(this.text, dialogInterface, i);
                return;
            default:
                SortActivity.onAddGroupCancel(this.text, dialogInterface, i);
                return;
        }
    }
}
