package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;

/**
 * Custom title of SortActivity's "move to group" dialog (dialog_move_group_title): the title and
 * an add-group button.
 */
public final class MoveGroupTitleBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView addGroup;

    public MoveGroupTitleBinding(LinearLayout root, ImageView addGroup) {
        this.root = root;
        this.addGroup = addGroup;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static MoveGroupTitleBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.dialog_move_group_title, null, false);
        int id = R.id.addGroup;
        ImageView addGroup = ViewBindings.findChildViewById(root, id);
        if (addGroup != null) {
            return new MoveGroupTitleBinding((LinearLayout) root, addGroup);
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
