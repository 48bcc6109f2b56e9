/*
 * Serves as both the click and the long-click listener for a list in CollectionInfoActivity,
 * forwarding the view, holder, position and item to static handlers on that activity.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.y0_2;

import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class CollectionInfoItemListener implements OnItemClickListener, OnItemLongClickListener {
    public final CollectionInfoActivity activity;

    public CollectionInfoItemListener(CollectionInfoActivity collectionInfoActivity) {
        this.activity = collectionInfoActivity;
    }

    @Override // app.adapters.OnItemClickListener
    public final void onItemClick(View view, y0_2 holder, int i, Object obj) {
        CollectionInfoActivity.onAdapterItemClick(this.activity, view, holder, i, obj);
    }

    @Override // app.adapters.OnItemLongClickListener
    public final boolean onItemLongClick(View view, y0_2 holder, int i, Object obj) {
        // The boolean is passed back unchanged, so onAdapterItemLongClick alone decides whether a
        // long press is consumed.
        return CollectionInfoActivity.onAdapterItemLongClick(this.activity, view, holder, i, obj);
    }
}
