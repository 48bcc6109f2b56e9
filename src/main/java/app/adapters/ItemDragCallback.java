/*
 * Lets the user reorder WidgetAdapter2 items by dragging in any of the four directions, with
 * swiping disabled. Both ends of a move must pass isDraggable, which reads the adapter's
 * dragEnabled flag and items list. Items whose id is 0 therefore stay fixed and cannot be
 * displaced by another item either. Each accepted move rewrites the adapter's list in place and
 * then notifies the adapter.
 */
package app.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renravik.quickpay.bean.WidgetItems;

import java.util.Collections;

public final class ItemDragCallback extends ItemTouchHelper.Callback {
    public final WidgetAdapter2 adapter;

    public ItemDragCallback(WidgetAdapter2 widgetAdapter) {
        this.adapter = widgetAdapter;
    }

    /**
     * True only when dragging is enabled, pos lies inside the list, the item is non-null and its
     * item id is nonzero. The range check rejects -1, the position of an unbound holder.
     */
    public final boolean isDraggable(int pos) {
        WidgetItems.WidgetItem w;
        return this.adapter.dragEnabled && pos < this.adapter.items.size() && pos >= 0 && (w = (WidgetItems.WidgetItem) this.adapter.items.get(pos)) != null && w.getItemId() != 0;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        this.adapter.getClass();
        if (isDraggable(viewHolder.getBindingAdapterPosition())) {
            // 15 combines UP, DOWN, LEFT and RIGHT (1|2|4|8) as drag directions. A swipe value of
            // 0 means no swiping.
            return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
        }
        return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        this.adapter.getClass();
        int from = viewHolder.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        if (!isDraggable(from) || !isDraggable(to)) {
            return false;
        }
        // Adjacent swaps carry the dragged item to its target and shift every item in between by
        // one place. For example, a move from 1 to 4 swaps (1,2), (2,3) and (3,4), so the old
        // items 2 to 4 end up at 1 to 3.
        if (from < to) {
            int i = from;
            while (i < to) {
                Collections.swap(this.adapter.items, i, i + 1);
                i++;
            }
        } else {
            for (int i2 = from; i2 > to; i2--) {
                Collections.swap(this.adapter.items, i2, i2 - 1);
            }
        }
        this.adapter.notifyItemMoved(from, to);
        recyclerView.performHapticFeedback(31011);
        // Returning true tells ItemTouchHelper that the move happened, so it keeps tracking the
        // holder at its new position.
        return true;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == 2) {
            int position = viewHolder == null ? -1 : viewHolder.getBindingAdapterPosition();
            if (position != -1) {
                this.adapter.getClass();
                return;
            }
            return;
        }
        if (actionState == 0) {
            int position2 = viewHolder != null ? viewHolder.getBindingAdapterPosition() : -1;
            this.adapter.getClass();
        }
    }

    /**
     * Swiping is off (the movement flags carry no swipe directions), so this is never called.
     */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
