/*
 * Bridges the adapter's item click and long-click callbacks to static handlers on AllDataActivity.
 * The bound activity is passed first, and every callback argument is passed through unchanged.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.y0_2;

import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class AllDataItemListener implements OnItemClickListener, OnItemLongClickListener {
    public final AllDataActivity activity;
    
    public AllDataItemListener(AllDataActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(View view, y0_2 holder, int position, Object item) {
        AllDataActivity.onAdapterClick(activity, view, holder, position, item);
    }
    
    @Override
    public boolean onItemLongClick(View view, y0_2 holder, int position, Object item) {
        // The handler's boolean is returned unchanged, so the handler alone decides the value the
        // adapter receives.
        return AllDataActivity.onAdapterLongClick(activity, view, holder, position, item);
    }
}
