/*
 * A dialog click listener holding three untyped references whose meaning depends on kind. It casts
 * them just before calling the chosen static handler. For kind 0, the health-code screen's
 * onSelectUrl receives view as the activity, value as a city config bean and defValue as a list.
 * Every other kind calls SortActivity's group rename confirmation, with view as the EditText,
 * value as the SortActivity and defValue as the Group.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.renravik.quickpay.bean.AlipayHealthBean;
import com.renravik.quickpay.room.Group;

import java.util.ArrayList;

public final class MultiDialogClickListener implements DialogInterface.OnClickListener {
    
    public final int kind;
    public final KeyEvent.Callback view;
    public final Object value;
    public final Object defValue;
    
    public MultiDialogClickListener(KeyEvent.Callback view, Object value, Object defValue, int kind) {
        this.kind = kind;
        this.view = view;
        this.value = value;
        this.defValue = defValue;
    }
    
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                AlipayHealthCodeActivity.onSelectUrl(
                        (AlipayHealthCodeActivity) view,
                        (AlipayHealthBean.CityConfigBean) value,
                        (ArrayList) defValue,
                        dialogInterface,
                        i
                );
                break;
            default:
                SortActivity.onRenameGroupConfirm(
                        (EditText) view,
                        (SortActivity) value,
                        (Group) defValue,
                        dialogInterface,
                        i
                );
                break;
        }
    }
}
