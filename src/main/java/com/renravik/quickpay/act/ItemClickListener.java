/*
 * Routes RecyclerView item clicks to a static handler on the owning activity, chosen by kind,
 * passing the clicked view, holder, position and item through unchanged.
 */
package com.renravik.quickpay.act;

import app.adapters.OnItemClickListener;
import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public final class ItemClickListener implements OnItemClickListener {
    public final int kind;
    public final BaseActivity activity;

    public ItemClickListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override
    public final void onItemClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        // Kind 0 goes to app info, 1 to widgets, 2 to sort and any other value to tile set; the
        // stored activity must be that class, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                AppInfoActivity.handleItemClick((AppInfoActivity) this.activity, view, holder, i, obj);
                return;
            case 1:
                MyWidgetsActivity.onWidgetItemClick((MyWidgetsActivity) this.activity, view, holder, i, obj);
                return;
            case 2:
                SortActivity.onSortItemClick((SortActivity) this.activity, view, holder, i, obj);
                return;
            default:
                TileSetActivity.handleTileClick((TileSetActivity) this.activity, view, holder, i, obj);
                return;
        }
    }
}
