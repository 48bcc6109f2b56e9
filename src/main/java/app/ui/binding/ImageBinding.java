package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.github.piasy.biv.view.BigImageView;
import com.renravik.quickpay.view.MNGestureView;

/**
 * The full-screen image viewer (layout activity_image). ImageActivity looks the views up itself
 * and passes them in, so there is no inflate here.
 */
public final class ImageBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final BigImageView imageView;
    @NonNull
    public final MNGestureView swipeView;
    @NonNull
    public final View backgroundView;

    public ImageBinding(@NonNull FrameLayout rootView, @NonNull BigImageView imageView,
                        @NonNull MNGestureView swipeView, @NonNull View backgroundView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.swipeView = swipeView;
        this.backgroundView = backgroundView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
