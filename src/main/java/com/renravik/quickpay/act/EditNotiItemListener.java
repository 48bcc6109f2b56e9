/*
 * A single listener object for EditNotiActivity that takes item clicks, item long clicks and
 * I2.r_2 preference changes and passes each straight to the matching static method on the
 * activity. It has no mode, so one instance serves all three roles.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class EditNotiItemListener implements OnItemClickListener, OnItemLongClickListener, I2.r_2 {
    public final EditNotiActivity activity;

    public EditNotiItemListener(EditNotiActivity editNotiActivity) {
        this.activity = editNotiActivity;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        EditNotiActivity.onItemClick(this.activity, view, holder, i, obj);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        return EditNotiActivity.onItemLongClick(this.activity, view, holder, i, obj);
    }

    @Override
    public boolean onPreferenceChange(I2.s_2 preference, Object obj) {
        // The returned boolean comes unchanged from the activity's handler.
        return EditNotiActivity.onPreferenceChange(this.activity, preference, obj);
    }
}
