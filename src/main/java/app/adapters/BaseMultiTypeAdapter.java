/*
 * Base RecyclerView adapter for items that use different layouts. getItemViewType asks the
 * subclass for an item's layout and gives each new layout the next counter number, recording it in
 * both maps. onCreateViewHolder maps that number back to a layout, inflates it and attaches click
 * listeners once per holder. onBindViewHolder passes the item to bindItem. Both maps must be
 * assigned before the first getItemViewType call.
 */
package app.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseMultiTypeAdapter extends RecyclerView.Adapter {

    public Context context;
    public List items;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public HashMap<Integer, Integer> typeByLayoutId;
    public HashMap<Integer, Integer> layoutIdByType;
    /**
     * Last view type issued, incremented before use: the first layout gets 1, the next distinct
     * one gets 2, and a repeated layout keeps its number.
     */
    public int counter;
    public OnItemChildClickListener childClickListener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, items.get(position), position);
    }

    public abstract void bindItem(ItemViewHolder holder, Object item, int position);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must come from getItemViewType; an unknown one looks up null and fails when
        // unboxed.
        int layoutId = layoutIdByType.get(viewType);
        int resId = ItemViewHolder.DEFAULT_TYPE;
        Context context = this.context;
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        holder.context = context;
        holder.itemView = view;
        holder.views = new SparseArray();
        if (isItemClickable()) {
            view.setOnClickListener(new ItemClickListener(this, holder));
            view.setOnLongClickListener(new ItemLongClickListener(this, holder));
        }
        return holder;
    }

    public boolean isItemClickable() {
        return true;
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * is ignored and no change is notified.
     */
    public final void setItems(List list) {
        if (list == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList();
        }
        items.clear();
        items.addAll(list);
    }

    public abstract int getItemLayoutId(int position, Object item);

    @Override
    public final int getItemViewType(int position) {
        int layoutId = getItemLayoutId(position, items.get(position));
        if (!typeByLayoutId.containsKey(layoutId)) {
            counter++;
            typeByLayoutId.put(layoutId, counter);
            layoutIdByType.put((Integer) typeByLayoutId.get(layoutId), layoutId);
        }
        return typeByLayoutId.get(layoutId);
    }

}
