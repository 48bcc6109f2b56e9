package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TitleBarBinding;
import com.renravik.quickpay.R;

/**
 * Views of activity_main_full (MainFullActivity): the title bar and the item grid.
 */
public final class MainFullBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final RecyclerView recycler;
    public final TitleBarBinding toolbar;

    public MainFullBinding(LinearLayout rootView, RecyclerView recycler, TitleBarBinding toolbar) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MainFullBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_main_full, null, false);
        int id = R.id.recycler;
        RecyclerView recycler = ViewBindings.findChildViewById(root, id);
        if (recycler != null) {
            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(root, id);
            if (toolbar != null) {
                return new MainFullBinding((LinearLayout) root, recycler, TitleBarBinding.bind(toolbar));
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
