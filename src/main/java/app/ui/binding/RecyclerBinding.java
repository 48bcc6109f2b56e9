package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of a layout that is a single RecyclerView (MainFragment's page): root and content are
 * that same list.
 */
public final class RecyclerBinding implements ViewBinding {
    public final RecyclerView root;
    public final RecyclerView content;

    public RecyclerBinding(@NonNull RecyclerView root, @NonNull RecyclerView content) {
        this.root = root;
        this.content = content;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return root;
    }
}
