package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;

/**
 * Binding of the included title bar (layout_title_bar): back icon on the left, title, an action
 * text, two action icons and a progress bar on the right.
 */
public final class TitleBarBinding implements ViewBinding {
    public final RelativeLayout root;
    public final ImageView ivBack;
    public final TextView actionText;
    public final ImageView rightIcon;
    public final ImageView ivRight;
    public final ProgressBar progressBar;
    public final TextView tvTitle;

    public TitleBarBinding(RelativeLayout root, ImageView backView, TextView actionText, ImageView rightIcon,
            ImageView rightIcon2, ProgressBar progressBar, TextView titleView) {
        this.root = root;
        this.ivBack = backView;
        this.actionText = actionText;
        this.rightIcon = rightIcon;
        this.ivRight = rightIcon2;
        this.progressBar = progressBar;
        this.tvTitle = titleView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * rootView is the include's root, a RelativeLayout. Views are looked up in a fixed order and
     * the first missing one is named in the exception.
     */
    public static TitleBarBinding bind(View rootView) {
        int id = R.id.iv_back;
        ImageView backView = ViewBindings.findChildViewById(rootView, id);
        if (backView != null) {
            id = R.id.tv_action;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText != null) {
                id = R.id.add_icon;
                ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
                if (rightIcon != null) {
                    id = R.id.search_icon;
                    ImageView rightIcon2 = ViewBindings.findChildViewById(rootView, id);
                    if (rightIcon2 != null) {
                        id = R.id.progress_bar;
                        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            id = R.id.tv_toolbar_title;
                            TextView titleView = ViewBindings.findChildViewById(rootView, id);
                            if (titleView != null) {
                                return new TitleBarBinding((RelativeLayout) rootView, backView, actionText,
                                        rightIcon, rightIcon2, progressBar, titleView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
