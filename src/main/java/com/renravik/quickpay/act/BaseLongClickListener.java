/*
 * Dispatches a long click to one of two static handlers and returns their boolean, which tells the
 * view whether the long click was consumed.
 */
package com.renravik.quickpay.act;

import android.view.View;

public final class BaseLongClickListener implements View.OnLongClickListener {
    public final int type;
    public final BaseActivity activity;

    public BaseLongClickListener(BaseActivity baseActivity, int i) {
        this.type = i;
        this.activity = baseActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.type) {
            case 0:
                // The field is typed BaseActivity, so each branch casts it, and a type paired with
                // the wrong activity throws ClassCastException.
                return BaseCusActivity.copyQuickOpenText((BaseCusActivity) this.activity, view);
            default:
                return EditWidgetTextActivity.onDeleteLongClick((EditWidgetTextActivity) this.activity, view);
        }
    }
}
