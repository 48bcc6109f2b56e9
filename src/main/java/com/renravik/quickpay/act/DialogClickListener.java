/*
 * Routes dialog button clicks to static handlers that need no activity instance, only the dialog
 * and the clicked index. One class covers several screens, and the type chosen at construction
 * picks the screen and the dialog.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogClickListener(int i) {
        this.type = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Values 0 to 7 map to fixed handlers, and any other value goes to
        // UiSettingsActivity.onDialogClick.
        switch (this.type) {
            case 0:
                CustomAcbtActivity.onAccessibilityGuideConfirm(dialogInterface, i);
                return;
            case 1:
                EditNotiActivity.onDialogClick(dialogInterface, i);
                return;
            case 2:
                EditWidgetBaseActivity.dismissDialog(dialogInterface, i);
                return;
            case 3:
                // Types 3 and 4 are the text and background dialogs of the grid-widget screen, and
                // types 6 and 7 are the background and color dialogs of the text-widget screen.
                EditWidgetGridActivity.dismissTextDialog(dialogInterface, i);
                return;
            case 4:
                EditWidgetGridActivity.dismissBgDialog(dialogInterface, i);
                return;
            case 5:
                EditWidgetSingleActivity.dismissDialog(dialogInterface, i);
                return;
            case 6:
                EditWidgetTextActivity.dismissBgDialog(dialogInterface, i);
                return;
            case 7:
                EditWidgetTextActivity.dismissColorDialog(dialogInterface, i);
                return;
            default:
                UiSettingsActivity.onDialogClick(dialogInterface, i);
                return;
        }
    }
}
