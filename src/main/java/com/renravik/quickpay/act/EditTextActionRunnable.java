/*
 * Runs one of eleven static focus handlers on a stored EditText, chosen by type, wrapped as a
 * Runnable. The handlers live on several activity classes, so the runnable holds only the field
 * and no activity.
 */
package com.renravik.quickpay.act;

import android.widget.EditText;

public final class EditTextActionRunnable implements Runnable {
    public final int type;
    /**
     * Passed unchanged to whichever handler runs, and nothing here checks it for null.
     */
    public final EditText text;

    public EditTextActionRunnable(EditText editText, int i) {
        this.type = i;
        this.text = editText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Types 0 to 9 are matched exactly. Type 9 goes to SortActivity.requestFocusIfNeeded, and
        // any other value reaches SortActivity.requestFocusForAdd on the same activity.
        switch (this.type) {
            case 0:
                BaseCusActivity.focusIconText(this.text);
                return;
            case 1:
                BaseCusActivity.focusBase64Text(this.text);
                return;
            case 2:
                BaseCusActivity.focusUrlText(this.text);
                return;
            case 3:
                CustomActActivity.requestFocusIfNeeded(this.text);
                return;
            case 4:
                CustomImgActivity.requestTextFocus(this.text);
                return;
            case 5:
                CustomLinkActivity.onParamDialogShown(this.text);
                return;
            case 6:
                CustomXcxActivity.requestFocusIfNeeded(this.text);
                return;
            case 7:
                EditWidgetTextActivity.requestTextFocus(this.text);
                return;
            case 8:
                MoreSettingsActivity.requestFocusIfNeeded(this.text);
                return;
            case 9:
                SortActivity.requestFocusIfNeeded(this.text);
                return;
            default:
                SortActivity.requestFocusForAdd(this.text);
                return;
        }
    }
}
