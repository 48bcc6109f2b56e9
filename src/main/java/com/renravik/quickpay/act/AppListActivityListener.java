/*
 * Adapts one AppListActivity to both adapter callbacks, so a single instance can be registered for
 * row clicks and for clicks on child views inside a row. Each callback forwards its arguments
 * unchanged, together with the activity, to a static handler on AppListActivity.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.y0_2;

import app.adapters.BaseListAdapter;
import app.adapters.OnItemChildClickListener;
import app.adapters.OnItemClickListener;

public final class AppListActivityListener implements OnItemClickListener, OnItemChildClickListener {
    public final AppListActivity activity;

    public AppListActivityListener(AppListActivity appListActivity) {
        this.activity = appListActivity;
    }

    @Override // app.adapters.OnItemChildClickListener
    public final void onItemChildClick(BaseListAdapter baseListAdapter, View view, int i, Object obj) {
        // The child-click path receives the adapter and no holder, and both handlers get their
        // arguments without checks.
        AppListActivity.handleInfoClick(this.activity, baseListAdapter, view, i, obj);
    }

    @Override // app.adapters.OnItemClickListener
    public final void onItemClick(View view, y0_2 holder, int i, Object obj) {
        AppListActivity.handleItemClick(this.activity, view, holder, i, obj);
    }
}
