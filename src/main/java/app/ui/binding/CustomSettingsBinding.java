package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuView;

/**
 * Views of R.layout.custom_settings, the system-settings editor's extra: settings key, value,
 * table menu (Secure, System, Global) and the grant button.
 */
public final class CustomSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final EditText etPackage;
    @NonNull
    public final EditText etPath;
    @NonNull
    public final SimpleMenuView menuParam;
    @NonNull
    public final TextView btnGrant;

    public CustomSettingsBinding(@NonNull LinearLayout root, @NonNull EditText etPackage, @NonNull EditText etPath,
                                 @NonNull SimpleMenuView menuParam, @NonNull TextView btnGrant) {
        this.root = root;
        this.etPackage = etPackage;
        this.etPath = etPath;
        this.menuParam = menuParam;
        this.btnGrant = btnGrant;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static CustomSettingsBinding bind(@NonNull View rootView) {
        int id = R.id.et_settings_key;
        EditText etPackage = ViewBindings.findChildViewById(rootView, id);
        if (etPackage != null) {
            id = R.id.et_settings_value;
            EditText etPath = ViewBindings.findChildViewById(rootView, id);
            if (etPath != null) {
                id = R.id.menu_param;
                SimpleMenuView menuParam = ViewBindings.findChildViewById(rootView, id);
                if (menuParam != null) {
                    id = R.id.btn_grant;
                    TextView btnGrant = ViewBindings.findChildViewById(rootView, id);
                    if (btnGrant != null) {
                        return new CustomSettingsBinding((LinearLayout) rootView, etPackage, etPath, menuParam, btnGrant);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
