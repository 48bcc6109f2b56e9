package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuIntView;

/**
 * Views of R.layout.custom_shell, the shell editor's extra: the menu of what the command's output
 * does and the button that copies a package name. Bound on the container it was inflated into.
 */
public final class ShellBinding implements ViewBinding {
    @NonNull
    public final View rootView;
    @NonNull
    public final SimpleMenuIntView menuParam;
    @NonNull
    public final TextView tvGetPkg;

    public ShellBinding(@NonNull View rootView, @NonNull SimpleMenuIntView menuParam, @NonNull TextView tvGetPkg) {
        this.rootView = rootView;
        this.menuParam = menuParam;
        this.tvGetPkg = tvGetPkg;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ShellBinding bind(@NonNull View rootView) {
        int id = R.id.menu_param;
        SimpleMenuIntView menuParam = ViewBindings.findChildViewById(rootView, id);
        if (menuParam != null) {
            id = R.id.tv_get_pkg;
            TextView tvGetPkg = ViewBindings.findChildViewById(rootView, id);
            if (tvGetPkg != null) {
                return new ShellBinding(rootView, menuParam, tvGetPkg);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
