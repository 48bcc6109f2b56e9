/*
 * Reports a long press on an item; the boolean result reports whether it was handled.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position, Object item);
}
