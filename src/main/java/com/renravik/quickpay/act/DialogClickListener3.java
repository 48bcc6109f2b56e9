/*
 * Dialog button listener that passes the dialog, the pressed button and the stored index to one of
 * two static handlers chosen by type.
 */
package com.renravik.quickpay.act;

import android.content.DialogInterface;

import com.renravik.quickpay.bean.FlowBean;
import com.renravik.quickpay.room.WidgetBean;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {

  public final int type;
  public final int index;
  /**
   * Roles swap by type: type 0 reads first as the FlowBean and second as the activity, while other
   * types read first as the MyWidgetsActivity and second as the WidgetBean.
   */
  public final Object first;
  public final Object second;

  public DialogClickListener3(int index, int type, Object first, Object second) {
    this.type = type;
    this.first = first;
    this.second = second;
    this.index = index;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    switch (type) {
      case 0 -> CustomSwitchActivity.onEditDialogClick((FlowBean) first, (CustomSwitchActivity) second, index, dialogInterface, which);
      default -> MyWidgetsActivity.onDeleteConfirmed((MyWidgetsActivity) first, (WidgetBean) second, index, dialogInterface, which);
    }
  }
}
