/*
 * Inflates a list-panel layout into a given FrameLayout, attaches it, and binds its title TextView
 * and RecyclerView. It throws NullPointerException naming the first required view that is missing.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import binding.BindingBase;

public final class ListPanelBinding implements BindingBase {
    public final LinearLayout rootView;
    public final TextView titleView;
    public final RecyclerView listView;

    public ListPanelBinding(LinearLayout rootView, TextView titleView, RecyclerView listView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.listView = listView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ListPanelBinding inflate(LayoutInflater inflater, FrameLayout frame) {
        View root = inflater.inflate(2131492981, frame, false);
        // The view is inflated against frame so its layout parameters come from that parent, then
        // added explicitly. Because this happens before the lookups, a failed lookup still leaves
        // the root attached to frame.
        frame.addView(root);
        int id = 2131296359;
        TextView titleView = (TextView) ViewBindings.findChildViewById(root, 2131296359);
        if (titleView != null) {
            id = 2131296979;
            RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(root, 2131296979);
            if (listView != null) {
                return new ListPanelBinding((LinearLayout) root, titleView, listView);
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
