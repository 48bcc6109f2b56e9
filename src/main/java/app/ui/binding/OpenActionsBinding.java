package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Views of activity_open_actions (OpenActionsActivity): the title bar, the clear-cache link row,
 * the overlay test row and the toast/alert toggles.
 */
public final class OpenActionsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBarBinding toolbar;
    public final TextView clearCacheMenu;
    public final TextView overlayText;
    public final SimpleMenuToggleView toastToggle;
    public final SimpleMenuToggleView alertToggle;

    public OpenActionsBinding(LinearLayout rootView, TitleBarBinding toolbar, TextView clearCacheMenu,
            TextView overlayText, SimpleMenuToggleView toastToggle, SimpleMenuToggleView alertToggle) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.clearCacheMenu = clearCacheMenu;
        this.overlayText = overlayText;
        this.toastToggle = toastToggle;
        this.alertToggle = alertToggle;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static OpenActionsBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_open_actions, null, false);
        int id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar != null) {
            id = R.id.clearCacheMenu;
            TextView clearCacheMenu = ViewBindings.findChildViewById(root, id);
            if (clearCacheMenu != null) {
                id = R.id.tvFloatTest;
                TextView overlayText = ViewBindings.findChildViewById(root, id);
                if (overlayText != null) {
                    id = R.id.toastToggle;
                    SimpleMenuToggleView toastToggle = ViewBindings.findChildViewById(root, id);
                    if (toastToggle != null) {
                        id = R.id.alertToggle;
                        SimpleMenuToggleView alertToggle = ViewBindings.findChildViewById(root, id);
                        if (alertToggle != null) {
                            return new OpenActionsBinding((LinearLayout) root, TitleBarBinding.bind(toolbar),
                                    clearCacheMenu, overlayText, toastToggle, alertToggle);
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
