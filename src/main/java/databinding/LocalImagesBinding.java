package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TitleBarBinding;
import com.renravik.quickpay.R;

/**
 * Views of activity_local_images (LocalImagesActivity): the title bar, the image grid, the
 * loading cover shown while the folder is read, and the delete button of selection mode.
 */
public final class LocalImagesBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBarBinding toolbar;
    public final RecyclerView recyclerView;
    public final EmptyLayout emptyLayout;
    public final TextView deleteButton;

    /** The loading cover include: layout is its root FrameLayout. */
    public static final class EmptyLayout {
        public final FrameLayout layout;

        public EmptyLayout(FrameLayout layout) {
            this.layout = layout;
        }
    }

    public LocalImagesBinding(LinearLayout rootView, TitleBarBinding toolbar, RecyclerView recyclerView,
            EmptyLayout emptyLayout, TextView deleteButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.emptyLayout = emptyLayout;
        this.deleteButton = deleteButton;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LocalImagesBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_local_images, null, false);
        int id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
            if (recyclerView != null) {
                id = R.id.empty_layout;
                FrameLayout emptyLayout = ViewBindings.findChildViewById(root, id);
                if (emptyLayout != null) {
                    id = R.id.delete_button;
                    TextView deleteButton = ViewBindings.findChildViewById(root, id);
                    if (deleteButton != null) {
                        return new LocalImagesBinding((LinearLayout) root, TitleBarBinding.bind(toolbar),
                                recyclerView, new EmptyLayout(emptyLayout), deleteButton);
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
