/*
 * Reports a click on a whole item with its view, holder, position and item.
 */
package app.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemClickListener {
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position, Object item);
}
