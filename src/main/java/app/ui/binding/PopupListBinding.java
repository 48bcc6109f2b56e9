/*
 * Inflates a popup-list layout with no parent and binds five required children: a LinearLayout
 * container, a MaxHeightRecyclerView, a divider View and two TextViews. The root is kept as a
 * plain View. Lookups run in a nested chain, with id updated before each one, so the final
 * exception names the first required child that is missing.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.BindingBase;
import com.renravik.quickpay.view.MaxHeightRecyclerView;
import com.renravik.quickpay.view.StateBarView;

public final class PopupListBinding implements BindingBase {
    /**
     * rootView is typed View rather than a layout class, so inflate passes root without a cast and
     * any root type is accepted.
     */
    public final View rootView;
    public final LinearLayout listContainer;
    public final MaxHeightRecyclerView recycler;
    public final View divider;
    public final TextView titleView;
    public final TextView subtitleView;

    public PopupListBinding(View rootView, LinearLayout listContainer, MaxHeightRecyclerView recyclerView, View divider,
            TextView titleView, TextView subtitleView) {
        this.rootView = rootView;
        this.listContainer = listContainer;
        this.recycler = recyclerView;
        this.divider = divider;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PopupListBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(2131492899, null, false);
        int id = 2131296638;
        LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(root, 2131296638);
        if (listContainer != null) {
            id = 2131296791;
            MaxHeightRecyclerView maxHeightRecyclerView = (MaxHeightRecyclerView) ViewBindings.findChildViewById(root, 2131296791);
            if (maxHeightRecyclerView != null) {
                id = 2131296802;
                // The divider is kept as a plain View, so any view type carrying this ID is
                // accepted without a cast.
                View divider = ViewBindings.findChildViewById(root, 2131296802);
                if (divider != null) {
                    id = 2131296854;
                    TextView titleView = (TextView) ViewBindings.findChildViewById(root, 2131296854);
                    if (titleView != null) {
                        id = 2131296870;
                        TextView subtitleView = (TextView) ViewBindings.findChildViewById(root, 2131296870);
                        if (subtitleView != null) {
                            // Unlike the lookups above, this one is not null-checked and does not
                            // update id, so its result never stops the binding from being
                            // returned. A view of another type with this ID would still throw
                            // ClassCastException.
                            StateBarView stateBarView = (StateBarView) ViewBindings.findChildViewById(root, 2131297133);
                            return new PopupListBinding(root, listContainer, maxHeightRecyclerView, divider, titleView,
                                    subtitleView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
