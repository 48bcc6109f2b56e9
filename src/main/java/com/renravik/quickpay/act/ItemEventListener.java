/*
 * Forwards item clicks to a static handler picked by kind: 0 to the app list's selection handler,
 * 1 to the shortcut screen's add handler, and any other value to the sort screen's add handler.
 */
package com.renravik.quickpay.act;

import app.adapters.OnItemClickListener;
import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

import state.StateListHelper;

public final class ItemEventListener implements OnItemClickListener, StateListHelper.OnItemListener {
    public final int kind;
    /**
     * Typed as Object; the kind decides which activity class the cast in onItemClick requires.
     */
    public final Object target;

    public ItemEventListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i, Object item) {
        switch (this.kind) {
            case 0:
                AppListActivity.onListItemSelect((AppListActivity) this.target, view, viewHolder, i, item);
                return;
            case 1:
                Shortcut2Activity.handleAddClick((Shortcut2Activity) this.target, view, viewHolder, i, item);
                return;
            default:
                SortActivity.onAddToSortList((SortActivity) this.target, view, viewHolder, i, item);
                return;
        }
    }
}
