/*
 * Child-click listener for CustomActActivity lists. It hands the adapter, clicked view, position
 * and item to onListItemAction when mode is 0 and to onOptionItemAction otherwise.
 */
package com.renravik.quickpay.act;

import android.view.View;

import app.adapters.BaseListAdapter;
import app.adapters.OnItemChildClickListener;

public final class CustomActItemListener implements OnItemChildClickListener {
    public final int mode;

    public final CustomActActivity activity;

    public CustomActItemListener(CustomActActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemChildClick(BaseListAdapter baseListAdapter, View view, int i, Object obj) {
        switch (this.mode) {
            case 0:
                CustomActActivity.onListItemAction(this.activity, baseListAdapter, view, i, obj);
                break;
            // Every mode other than 0 goes to the option handler.
            default:
                CustomActActivity.onOptionItemAction(this.activity, baseListAdapter, view, i, obj);
                break;
        }
    }
}
