/*
 * A single object that serves CustomCollectActivity as item click, item long-click and I2.r_2
 * preference-change listener. Item clicks and long clicks ignore mode and always go to the same
 * handlers; only the preference callback branches on it.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class CustomCollectItemListener implements OnItemClickListener, OnItemLongClickListener, I2.r_2 {
    public final int mode;

    public final CustomCollectActivity activity;

    public CustomCollectItemListener(CustomCollectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        CustomCollectActivity.onItemClick3(this.activity, view, holder, i, obj);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        // The handler's boolean is returned unchanged to the adapter.
        return CustomCollectActivity.onItemLongClick(this.activity, view, holder, i, obj);
    }

    @Override
    public boolean onPreferenceChange(I2.s_2 preference, Object obj) {
        switch (this.mode) {
            case 2:
                return CustomCollectActivity.onMainShowTextChanged(this.activity, preference, obj);
            // Any mode other than 2, including 0 and 1, goes to onBgBlurChanged.
            default:
                return CustomCollectActivity.onBgBlurChanged(this.activity, preference, obj);
        }
    }
}
