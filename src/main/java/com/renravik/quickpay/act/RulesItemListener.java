/*
 * Acts as both the click and the long-click listener for the RulesActivity list, forwarding the
 * view, holder, position and item to static handlers on that activity.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class RulesItemListener implements OnItemClickListener, OnItemLongClickListener {
    public final RulesActivity activity;

    public RulesItemListener(RulesActivity rulesActivity) {
        this.activity = rulesActivity;
    }

    @Override // app.adapters.OnItemClickListener
    public final void onItemClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        RulesActivity.onRuleItemClick(this.activity, view, holder, i, obj);
    }

    @Override // app.adapters.OnItemLongClickListener
    public final boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        // The long-click result comes straight from RulesActivity.onItemLongClick, which decides
        // whether the press is consumed.
        return RulesActivity.onItemLongClick(this.activity, view, holder, i, obj);
    }
}
