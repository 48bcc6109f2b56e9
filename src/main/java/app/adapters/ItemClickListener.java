/*
 * Click handler with two paths, fixed by mode at construction. Mode 0 reports a click on a whole
 * item to the adapter's itemClickListener. Mode 1 reports a click on a view inside an item to a
 * BaseListAdapter's childClickListener. Both read the holder's position at click time, so a moved
 * item reports its current position and item.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickListener
        implements View.OnClickListener {

    // 0: item click, 1: child click
    public final int mode;
    public final BaseMultiTypeAdapter adapter;
    public ItemViewHolder holder;

    public ItemClickListener(BaseMultiTypeAdapter adapter, ItemViewHolder holder) {
        this.mode = 0;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                BaseMultiTypeAdapter adapter = this.adapter;
                // With no listener set, the click is ignored.
                if (adapter.itemClickListener == null) {
                    return;
                }
                RecyclerView.ViewHolder holder = this.holder;
                int pos = holder.getBindingAdapterPosition();
                // -1 means the holder is no longer bound to an adapter position, so the click is
                // dropped.
                if (pos != -1) {
                    adapter.itemClickListener.onItemClick(view, holder, pos, adapter.items.get(pos));
                }
                return;
            }
            default: {
                // The child-click listener lives on BaseListAdapter, hence the cast.
                BaseListAdapter adapter = (BaseListAdapter) this.adapter;
                if (adapter.childClickListener == null) {
                    return;
                }
                int pos = holder.getBindingAdapterPosition();
                if (pos != -1) {
                    adapter.childClickListener.onItemChildClick(adapter, view, pos, adapter.items.get(pos));
                }
            }
        }
    }

    /**
     * holder stays null here and must be assigned before the first click. adapter must be a
     * BaseListAdapter for the cast in onClick.
     */
    public ItemClickListener(BaseListAdapter adapter) {
        this.mode = 1;
        this.adapter = adapter;
    }
}
