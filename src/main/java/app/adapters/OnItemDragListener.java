/*
 * Drag callbacks: start and end give one holder and position, moving gives both the dragged and
 * target holders.
 */
package app.adapters;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {
    public void onItemDragEnd(RecyclerView.ViewHolder holder, int position);
    public void onItemDragMoving(RecyclerView.ViewHolder holder1, int position1, RecyclerView.ViewHolder holder2, int position2);
    public void onItemDragStart(RecyclerView.ViewHolder holder, int position);
}
