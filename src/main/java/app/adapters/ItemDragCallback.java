package app.adapters;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.y0_2;

import com.renravik.quickpay.bean.WidgetItems;

import java.util.Collections;

public final class ItemDragCallback extends androidx.recyclerview.widget.F_2 {
    public final WidgetAdapter2 adapter;

    public ItemDragCallback(WidgetAdapter2 widgetAdapter) {
        this.adapter = widgetAdapter;
    }

    /**
     * A position is draggable only when dragging is on, the index is inside the item list, and the
     * item there is non-null with a nonzero item id. Any other index, including -1, is rejected.
     */
    public final boolean isDraggable(int pos) {
        WidgetItems.WidgetItem w;
        return this.adapter.dragEnabled && pos < this.adapter.items.size() && pos >= 0 && (w = (WidgetItems.WidgetItem) this.adapter.items.get(pos)) != null && w.getItemId() != 0;
    }

    @Override // androidx.recyclerview.widget.F_2
    public final int d(RecyclerView recyclerView, y0_2 viewHolder) {
        this.adapter.getClass();
        if (isDraggable(viewHolder.b())) {
            return androidx.recyclerview.widget.F_2.f(15);
        }
        return androidx.recyclerview.widget.F_2.f(0);
    }

    @Override // androidx.recyclerview.widget.F_2
    public final boolean h(RecyclerView recyclerView, y0_2 viewHolder, y0_2 target) {
        this.adapter.getClass();
        int from = viewHolder.b();
        int to = target.b();
        // Both ends must pass isDraggable, so an entry can't be moved onto the position of an
        // entry that fails the check.
        if (!isDraggable(from) || !isDraggable(to)) {
            return false;
        }
        // Adjacent swaps shift every item between from and to by one and keep their order. For
        // example, moving 1 to 3 in A,B,C,D,E gives A,C,D,B,E.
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
        this.adapter.i(from, to);
        recyclerView.performHapticFeedback(31011);
        return true;
    }

    @Override // androidx.recyclerview.widget.F_2
    public final void i(y0_2 viewHolder, int actionState) {
        if (actionState == 2) {
            int position = viewHolder == null ? -1 : viewHolder.b();
            if (position != -1) {
                this.adapter.getClass();
                return;
            }
            return;
        }
        if (actionState == 0) {
            int position2 = viewHolder != null ? viewHolder.b() : -1;
            this.adapter.getClass();
        }
    }
}
