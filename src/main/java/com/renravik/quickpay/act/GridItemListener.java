/*
 * Adapts three callback interfaces (item click, item long click and preference change) onto static
 * handlers of one EditWidgetGridActivity. This lets a single instance serve as both the grid's
 * item listener and a preference listener.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;
import preference.Preference2;
import preference.PreferenceChangeListener;

public final class GridItemListener implements OnItemClickListener, OnItemLongClickListener, PreferenceChangeListener {
    public final EditWidgetGridActivity activity;
    
    public GridItemListener(EditWidgetGridActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Object item) {
        EditWidgetGridActivity.onGridItemClick(activity, view, holder, position, item);
    }
    
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position, Object item) {
        // The handler's boolean is returned unchanged as the long-click result.
        return EditWidgetGridActivity.onItemLongClick(activity, view, holder, position, item);
    }
    
    @Override
    public boolean onPreferenceChange(Preference2 prefItem, Object newValue) {
        // The preference handler's boolean is returned unchanged, so the activity alone decides
        // the result reported back for the change.
        return EditWidgetGridActivity.onPreferenceChange(activity, prefItem, newValue);
    }
}
