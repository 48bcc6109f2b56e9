package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.renravik.quickpay.R;

/**
 * Views of activity_storage (StorageActivity): the title bar, the cached images row and the clear cache row.
 */
public final class ActivityStorageBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBarBinding toolbar;
    public final TextView tvLocalImages;
    public final TextView tvClearCache;

    public ActivityStorageBinding(LinearLayout rootView, TitleBarBinding toolbar, TextView tvLocalImages, TextView tvClearCache) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.tvLocalImages = tvLocalImages;
        this.tvClearCache = tvClearCache;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityStorageBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_storage, null, false);
        int id;
        id = R.id.toolbar;
        View toolbarView = ViewBindings.findChildViewById(root, id);
        if (toolbarView == null) return missing(root, id);
        TitleBarBinding toolbar = TitleBarBinding.bind(toolbarView);
        id = R.id.tv_local_images;
        TextView tvLocalImages = ViewBindings.findChildViewById(root, id);
        if (tvLocalImages == null) return missing(root, id);
        id = R.id.tv_clear_cache;
        TextView tvClearCache = ViewBindings.findChildViewById(root, id);
        if (tvClearCache == null) return missing(root, id);
        return new ActivityStorageBinding((LinearLayout) root, toolbar, tvLocalImages, tvClearCache);
    }

    private static ActivityStorageBinding missing(View root, int id) {
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
