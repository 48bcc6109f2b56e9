package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import base.BindingBase;

/**
 * Holds a FrameLayout root and its message text. There is no inflate method, so callers construct
 * it directly.
 */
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
}
