/*
 * Registered as both the item-click and the child-item-click listener for the NotiActivity list.
 * Each callback passes its arguments, with the activity, to a static NotiActivity handler.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BaseListAdapter;
import app.adapters.OnItemChildClickListener;
import app.adapters.OnItemClickListener;

public final class NotiActivityListener implements OnItemClickListener, OnItemChildClickListener {
    public final NotiActivity activity;

    public NotiActivityListener(NotiActivity notiActivity) {
        this.activity = notiActivity;
    }

    @Override // app.adapters.OnItemChildClickListener
    public final void onItemChildClick(BaseListAdapter baseListAdapter, View view, int i, Object obj) {
        // The child-click path receives the adapter and no holder, and forwards both without
        // checks.
        NotiActivity.onRecyclerItemAction(this.activity, baseListAdapter, view, i, obj);
    }

    @Override // app.adapters.OnItemClickListener
    public final void onItemClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        NotiActivity.onRecyclerItemClick(this.activity, view, holder, i, obj);
    }
}
