package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

/**
 * Views of the WebDAV backup list dialog (layout fragment_dav_list_backlist): a progress bar over
 * the list. The root must be a FrameLayout.
 */
public final class FragmentDavListBinding implements ViewBinding {
    public final FrameLayout root;
    public final ProgressBar progressView;
    public final RecyclerView list;

    public FragmentDavListBinding(FrameLayout root, ProgressBar progressView, RecyclerView list) {
        this.root = root;
        this.progressView = progressView;
        this.list = list;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
