package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;

/**
 * Views of the backups screen (layout activity_backups): the title bar over the container that
 * holds BackupsFragment. The root must be a LinearLayout.
 */
public final class ActivityBackupsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBarBinding toolbarHolder;

    public ActivityBackupsBinding(LinearLayout rootView, TitleBarBinding toolbarHolder) {
        this.rootView = rootView;
        this.toolbarHolder = toolbarHolder;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ActivityBackupsBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_backups, null, false);
        int id = R.id.toolbar_holder;
        View toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar != null) {
            return new ActivityBackupsBinding((LinearLayout) root, TitleBarBinding.bind(toolbar));
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
