/*
 * Holds one RecyclerView row and caches its child views by id in a SparseArray. Adapters can then
 * call findView and the setText, setVisible and setClickListener helpers repeatedly without
 * searching the view tree each time. The helpers do nothing when an id is not in the row's layout,
 * which lets several layouts share one bind routine.
 */
package app.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public static final int DEFAULT_TYPE = 0;
    public View itemView;
    public Context context;
    public SparseArray views;

    // Looks up a child view, caching the result by id
    @SuppressWarnings("unchecked")
    public final <T extends View> T findView(int viewId) {
        // A null lookup result is stored too, but get returns null for it, so the search runs
        // again on the next call.
        View view = (View) views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public final void setText(int viewId, CharSequence value) {
        TextView textView = findView(viewId);
        if (textView == null) {
            return;
        }
        textView.setText(value);
    }

    public final void setClickListener(View view, ItemClickListener clickListener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(clickListener);
        // The listener records this holder. A listener shared between rows therefore points at
        // whichever row set it last.
        clickListener.holder = this;
    }

    public final void setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        if (view == null) {
            return;
        }
        // Hidden views use GONE, so they take no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
