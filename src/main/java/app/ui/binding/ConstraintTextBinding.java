/*
 * Binds a ConstraintLayout root that must contain a LinearLayout and a TextView. bind finds both
 * by id and passes them to the constructor, which stores them as longPressLayout and tvLongPress,
 * and getRoot returns the root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import binding.BindingBase;

public final class ConstraintTextBinding implements BindingBase {
    @NonNull
    public final LinearLayout longPressLayout;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView tvLongPress;

    public ConstraintTextBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout contentLayout,
                                 @NonNull TextView actionTextView) {
        this.rootView = rootView;
        this.longPressLayout = contentLayout;
        this.tvLongPress = actionTextView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ConstraintTextBinding bind(@NonNull View rootView) {
        // id holds the id of the lookup in progress. If the LinearLayout is found but the TextView
        // is missing, the exception names 2131297036 rather than the first id.
        int id = 2131296627;
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296627);
        if (contentLayout != null) {
            id = 2131297036;
            TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, 2131297036);
            if (tvMessage != null) {
                // The root is cast only after both lookups succeed.
                return new ConstraintTextBinding((ConstraintLayout) rootView, contentLayout, tvMessage);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
