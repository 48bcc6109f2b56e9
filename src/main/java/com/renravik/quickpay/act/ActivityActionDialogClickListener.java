package com.renravik.quickpay.act;

import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;

import com.renravik.quickpay.bean.FlowBean;
import com.renravik.quickpay.room.BaseItem;
import com.renravik.quickpay.room.WidgetBean;

/**
 * A shared dialog handler for six screens. The item and target fields swap roles depending on the
 * mode.
 */
public final class ActivityActionDialogClickListener implements DialogInterface.OnClickListener {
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
        // The item is the activity. Casts happen only on click, so a wrong pairing throws
        // ClassCastException then. Modes whose handlers the screens no longer have were dropped.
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
