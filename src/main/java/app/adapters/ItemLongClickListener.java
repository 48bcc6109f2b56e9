/*
 * Forwards a long press on an item view to the adapter's item long-click listener, passing the
 * view, the holder, the current position and the item at that position.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final BaseMultiTypeAdapter adapter;
    public final ItemViewHolder holder;

    public ItemLongClickListener(BaseMultiTypeAdapter baseMultiTypeAdapter, ItemViewHolder itemViewHolder) {
        this.adapter = baseMultiTypeAdapter;
        this.holder = itemViewHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        BaseMultiTypeAdapter baseMultiTypeAdapter = this.adapter;
        if (baseMultiTypeAdapter.itemLongClickListener == null) {
            return false;
        }
        // The position is read when the press happens, not when the row was bound, so the item
        // matches the list after moves. A position of -1 means the holder is no longer bound, and
        // the press is not consumed.
        RecyclerView.ViewHolder viewHolder = this.holder;
        int position = viewHolder.getBindingAdapterPosition();
        if (position != -1) {
            return baseMultiTypeAdapter.itemLongClickListener.onItemLongClick(view, viewHolder, position, baseMultiTypeAdapter.items.get(position));
        }
        return false;
    }
}
