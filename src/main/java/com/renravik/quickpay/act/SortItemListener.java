/*
 * Handles child clicks, clicks and long clicks on SortActivity lists, with the type choosing the
 * handler for each callback. Child clicks ignore the type. Clicks and long clicks test different
 * values, so type 0 pairs onRecyclerItemAction with the delete long click, and type 1 pairs the
 * sort tap with onRecyclerItemLongClick.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.y0_2;

import app.adapters.BaseListAdapter;
import app.adapters.OnItemChildClickListener;
import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class SortItemListener implements OnItemClickListener, OnItemLongClickListener, OnItemChildClickListener {
    public final int type;
    public final SortActivity activity;

    public SortItemListener(SortActivity sortActivity, int i) {
        this.type = i;
        this.activity = sortActivity;
    }

    @Override // app.adapters.OnItemChildClickListener
    public final void onItemChildClick(BaseListAdapter baseListAdapter, View view, int i, Object obj) {
        SortActivity.onRecyclerItemTap(this.activity, baseListAdapter, view, i, obj);
    }

    @Override // app.adapters.OnItemClickListener
    public final void onItemClick(View view, y0_2 holder, int i, Object obj) {
        // Only 0 reaches onRecyclerItemAction, and 1 or any other value reaches
        // onRecyclerItemSortTap.
        switch (this.type) {
            case 0:
                SortActivity.onRecyclerItemAction(this.activity, view, holder, i, obj);
                return;
            default:
                SortActivity.onRecyclerItemSortTap(this.activity, view, holder, i, obj);
                return;
        }
    }

    @Override // app.adapters.OnItemLongClickListener
    public final boolean onItemLongClick(View view, y0_2 holder, int i, Object obj) {
        // This switch tests for 1, not 0, so type 0 and any value other than 1 fall to
        // onRecyclerItemDeleteClick.
        switch (this.type) {
            case 1:
                return SortActivity.onRecyclerItemLongClick(this.activity, view, holder, i, obj);
            default:
                return SortActivity.onRecyclerItemDeleteClick(this.activity, view, holder, i, obj);
        }
    }
}
