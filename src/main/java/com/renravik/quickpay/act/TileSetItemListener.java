/*
 * Listens for clicks and long clicks on the TileSetActivity list. Clicks use the type to pick
 * between the tile-item handler and the component toggle, while long clicks ignore the type and
 * always go to onTileItemLongClick.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OnItemClickListener;
import app.adapters.OnItemLongClickListener;

public final class TileSetItemListener implements OnItemClickListener, OnItemLongClickListener {
    public final int type;
    public final TileSetActivity activity;

    public TileSetItemListener(TileSetActivity tileSetActivity, int i) {
        this.type = i;
        this.activity = tileSetActivity;
    }

    @Override // app.adapters.OnItemClickListener
    public final void onItemClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        // Type 0 is the only exact match, and any other value toggles the tile component.
        switch (this.type) {
            case 0:
                TileSetActivity.onTileItemClick(this.activity, view, holder, i, obj);
                return;
            default:
                TileSetActivity.toggleTileComponent(this.activity, view, holder, i, obj);
                return;
        }
    }

    @Override // app.adapters.OnItemLongClickListener
    public final boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i, Object obj) {
        // The boolean is returned unchanged to the caller, so TileSetActivity alone decides
        // whether the press is consumed.
        return TileSetActivity.onTileItemLongClick(this.activity, view, holder, i, obj);
    }
}
