/*
 * Binds a LinearLayout root that holds one required TextView. bind stores the root both as
 * rootView and as layout, and stores the TextView as tvLink.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import binding.BindingBase;

public final class LinearTextBinding implements BindingBase {
    @NonNull
    public final LinearLayout layout;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvLink;

    public LinearTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
                             @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.layout = rootLayout;
        this.tvLink = titleTextView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearTextBinding bind(@NonNull View rootView) {
        // The cast comes before the lookup, so a root that is not a LinearLayout fails with
        // ClassCastException even if the TextView exists.
        LinearLayout linearLayout2 = (LinearLayout) rootView;
        TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, 2131297114);
        if (titleTextView != null) {
            return new LinearTextBinding(linearLayout2, linearLayout2, titleTextView);
        }
        // Only one view is looked up, so the id is written out here rather than tracked in a
        // variable.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131297114)));
    }
}
