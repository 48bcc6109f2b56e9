package app.ui.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the included loading overlay (layout_loading): a FrameLayout that covers the screen
 * while data loads. root is the include itself and content the frame that is shown or hidden; in
 * the layouts of this app both are the same FrameLayout.
 */
public final class LoadingBinding implements ViewBinding {
    public final FrameLayout root;
    public final FrameLayout content;
    /** The screens name the overlay frame in several ways; each of these is the same view. */
    public final FrameLayout overlayRoot, loading, loadingView, loadingLayout, progress, container, containerView,
            overlayLayer, indicatorView, flLoading;

    public LoadingBinding(@NonNull FrameLayout root, @NonNull FrameLayout content) {
        this.root = root;
        this.content = content;
        this.overlayRoot = root;
        this.loading = this.loadingView = this.loadingLayout = this.progress = content;
        this.container = this.containerView = this.overlayLayer = this.indicatorView = this.flLoading = content;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static LoadingBinding bind(FrameLayout root) {
        return new LoadingBinding(root, root);
    }
}
