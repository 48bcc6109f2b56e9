package app.common;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of a layout that is a single RecyclerView (MainFragment's page): root and content are
 * that same list. The int and boolean arguments name which form of the merged binding class this
 * is (5: the page's list); this class has only that form.
 */
public final class DocumentNode implements ViewBinding {
    public final RecyclerView root;
    public final RecyclerView content;

    public DocumentNode(@NonNull RecyclerView root, @NonNull RecyclerView content, int kind, boolean flag) {
        this.root = root;
        this.content = content;
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return root;
    }
}
