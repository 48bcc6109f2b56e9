/*
 * Child-click listener for CustomLinkActivity: mode 0 passes the adapter, view, position and item
 * to onRowAction, and any other mode passes them to onOptionRowAction.
 */
package com.renravik.quickpay.act;

import android.view.View;

import app.adapters.BaseListAdapter;
import app.adapters.OnItemChildClickListener;

public final class CustomLinkItemListener implements OnItemChildClickListener {
    /**
     * Fixed at construction, so one instance always serves one handler.
     */
    public final int mode;

    public final CustomLinkActivity activity;

    public CustomLinkItemListener(CustomLinkActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemChildClick(BaseListAdapter baseListAdapter, View view, int i, Object obj) {
        switch (this.mode) {
            case 0:
                CustomLinkActivity.onRowAction(this.activity, baseListAdapter, view, i, obj);
                break;
            // Every non-zero mode takes this branch.
            default:
                CustomLinkActivity.onOptionRowAction(this.activity, baseListAdapter, view, i, obj);
                break;
        }
    }
}
