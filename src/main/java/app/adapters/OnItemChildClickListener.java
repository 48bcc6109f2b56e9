/*
 * Reports a click on a view inside an item, with adapter, position and item.
 */
package app.adapters;

import android.view.View;

public interface OnItemChildClickListener {
    void onItemChildClick(BaseListAdapter adapter, View view, int position, Object item);
}
