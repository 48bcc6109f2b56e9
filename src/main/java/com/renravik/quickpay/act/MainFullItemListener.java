/*
 * Forwards item clicks and long clicks from a list adapter to static handlers on MainFullActivity.
 * The bound activity is passed first, and every callback argument is passed through.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class MainFullItemListener implements OnItemClickListener, OnItemLongClickListener {
    public final MainFullActivity activity;
    
    public MainFullItemListener(MainFullActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Object item) {
        MainFullActivity.onAdapterItemClick(activity, view, holder, position, item);
    }
    
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position, Object item) {
        // The long-click handler's boolean comes back unchanged, so MainFullActivity decides the
        // value reported to the adapter.
        return MainFullActivity.onAdapterItemLongClick(activity, view, holder, position, item);
    }
}
