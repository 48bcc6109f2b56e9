package app.ui.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the included loading overlay (layout_loading): a FrameLayout that covers the screen
 * while data loads. overlayRoot is the include itself and content the frame that is shown or
 * hidden; in the layouts of this app both are the same FrameLayout.
 */
public final class LoadingBinding implements ViewBinding {
    public final FrameLayout overlayRoot;
    public final FrameLayout content;

    public LoadingBinding(@NonNull FrameLayout root, @NonNull FrameLayout content) {
        this.overlayRoot = root;
        this.content = content;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return overlayRoot;
    }

    public static LoadingBinding bind(FrameLayout root) {
        return new LoadingBinding(root, root);
    }
}
