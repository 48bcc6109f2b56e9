/*
 * A single dialog click listener that serves eleven different confirmation dialogs. It picks the
 * handler by kind and casts its two stored objects to whatever that handler needs. The roles of
 * target and arg change from kind to kind. For kinds 0, 1, 6, 9 and 10, target is the activity and
 * arg is a String, Group or BaseItem. For kinds 2 to 5, 7 and 8, target is the dialog's EditText
 * and arg is the activity.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.renravik.quickpay.room.BaseItem;
import com.renravik.quickpay.room.Group;

public final class DialogClickRouter implements DialogInterface.OnClickListener {
    
    public final int kind;
    /**
     * Typed as KeyEvent.Callback because both View subclasses such as EditText and Activity
     * implement it, so either can fill this slot.
     */
    public final KeyEvent.Callback target;
    public final Object arg;
    
    public DialogClickRouter(KeyEvent.Callback target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the button index i pass through untouched, so each handler sees which
        // button was pressed.
        switch (kind) {
            case 0:
                AppInfoActivity$backResult$1$1.onDialogConfirm(
                        (AppInfoActivity) target,
                        (String) arg,
                        dialogInterface,
                        i);
                break;
            case 1:
                AppListActivity$backResult$1$1.confirmIconResult(
                        (AppListActivity) target,
                        (String) arg,
                        dialogInterface,
                        i);
                break;
            case 2:
                CustomActActivity.onParseDialogConfirm(
                        (EditText) target,
                        (CustomActActivity) arg,
                        dialogInterface,
                        i);
                break;
            case 3:
                CustomImgActivity.onUrlDialogConfirm(
                        (EditText) target,
                        (CustomImgActivity) arg,
                        dialogInterface,
                        i);
                break;
            case 4:
                CustomLinkActivity.onParamDialogConfirm(
                        (EditText) target,
                        (CustomLinkActivity) arg,
                        dialogInterface,
                        i);
                break;
            case 5:
                CustomXcxActivity.onPathConfirmClick(
                        (EditText) target,
                        (CustomXcxActivity) arg,
                        dialogInterface,
                        i);
                break;
            case 6:
                DialogActivity.onCopyClick((DialogActivity) target,
                        (String) arg,
                        dialogInterface,
                        i);
                break;
            case 7:
                EditWidgetTextActivity.onChangeTextConfirmed(
                        (EditText) target,
                        (EditWidgetTextActivity) arg,
                        dialogInterface,
                        i);
                break;
            case 8:
                MoreSettingsActivity.confirmDecodeDialog(
                        (EditText) target,
                        (MoreSettingsActivity) arg,
                        dialogInterface,
                        i);
                break;
            // Kinds 9 and 10 both target SortActivity. They differ only in whether arg is a whole
            // Group or a single BaseItem.
            case 9:
                SortActivity.confirmDeleteGroup(
                        (SortActivity) target,
                        (Group) arg,
                        dialogInterface,
                        i);
                break;
            // Kinds above 9, and negative kinds, all take this branch. They need a SortActivity
            // target and a BaseItem arg.
            default:
                SortActivity.confirmDeleteItem(
                        (SortActivity) target,
                        (BaseItem) arg,
                        dialogInterface,
                        i);
                break;
        }
    }
}
