package holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.renravik.quickpay.view.AlwaysMarqueeTextView;

/**
 * Binding of the item preview include in the editor form: the icon, a short text shown when there
 * is no icon, and the scrolling name. EditFormBinding fills the fields.
 */
public final class ImageHolder implements ViewBinding {
    public FrameLayout root;
    public ImageView imageView;
    public TextView letterView;
    public AlwaysMarqueeTextView marqueeView;

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
