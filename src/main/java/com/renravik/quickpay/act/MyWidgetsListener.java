/*
 * Bridges three adapter callbacks (child-view click, item click and item long click) to static
 * handlers on MyWidgetsActivity. Each handler receives the bound activity first, followed by the
 * callback's own arguments.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BaseListAdapter;
import app.adapters.OnItemChildClickListener;
import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class MyWidgetsListener implements OnItemClickListener, OnItemChildClickListener, OnItemLongClickListener {
    public final MyWidgetsActivity activity;
    
    public MyWidgetsListener(MyWidgetsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemChildClick(BaseListAdapter baseListAdapter, View view, int position, Object item) {
        // Child clicks carry the adapter itself rather than a ViewHolder, so this handler's
        // signature differs from the other two.
        MyWidgetsActivity.onChildClick(activity, baseListAdapter, view, position, item);
    }
    
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Object item) {
        MyWidgetsActivity.onItemClick(activity, view, holder, position, item);
    }
    
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position, Object item) {
        // The long-click handler's boolean is passed back unchanged.
        return MyWidgetsActivity.onItemLongClick(activity, view, holder, position, item);
    }
}
