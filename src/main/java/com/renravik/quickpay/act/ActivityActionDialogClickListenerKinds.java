package com.renravik.quickpay.act;

import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;

import com.renravik.quickpay.room.WidgetBean;

// The kinds of ActivityActionDialogClickListener that the app uses (2 MyWidgetsActivity, 4
// Shortcut2Activity). ActivityActionDialogClickListener.java beside this file holds the whole
// merged class; its kinds 0, 1, 3 and the default call handlers that those screens no longer have,
// so this file is built in its place.

/**
 * A shared dialog handler for several screens. The item and target fields swap roles depending on
 * the mode.
 */
final class ActivityActionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public final Object item;

    public final Object target;

    public final int position;

    public ActivityActionDialogClickListener(Object obj, Object obj2, int position, int mode) {
        this.mode = mode;
        this.item = obj;
        this.target = obj2;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 2:
                MyWidgetsActivity.onDeleteConfirmed((MyWidgetsActivity) this.item, (WidgetBean) this.target, this.position, dialogInterface, i);
                break;
            case 4:
                ShortcutInfo shortcutInfo = (ShortcutInfo) this.target;
                Shortcut2Activity.confirmRemoveShortcut((Shortcut2Activity) this.item, shortcutInfo, this.position, dialogInterface, i);
                break;
        }
    }
}
