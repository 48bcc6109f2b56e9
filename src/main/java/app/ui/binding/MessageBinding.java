/*
 * Wraps an already-built FrameLayout whose child text view must be present, and exposes both
 * through public fields. Unlike the inflating bindings, it takes an existing view rather than
 * creating one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import binding.BindingBase;
import androidx.viewbinding.ViewBindings;

public final class MessageBinding implements BindingBase {
    public final FrameLayout rootView;
    public final TextView messageView;

    public MessageBinding(FrameLayout rootView, TextView messageView) {
        this.rootView = rootView;
        this.messageView = messageView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Binds a FrameLayout that holds the message text (id 2131297069), as the mini program editor
     * does with its extra container.
     */
    public static MessageBinding bind(View rootView) {
        // Only one ID is needed, so the throw names 2131297069 directly instead of tracking it in
        // a variable. rootView must itself be a FrameLayout, or the cast in the return fails.
        TextView messageView = ViewBindings.findChildViewById(rootView, 2131297069);
        if (messageView != null) {
            return new MessageBinding((FrameLayout) rootView, messageView);
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(2131297069)));
    }
}
