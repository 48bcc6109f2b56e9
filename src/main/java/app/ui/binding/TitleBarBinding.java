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
    public final ImageView backView;
    public final TextView actionText;
    public final ImageView rightIcon;
    public final ImageView rightIcon2;
    public final ProgressBar progressBar;
    public final TextView titleView;
    /** Other names the screens use for the same views. */
    public final TextView tvTitle, titleText, tvToolbarTitle, titleTv;
    public final ImageView ivBack, leftIcon, ivLeftBtn, backIcon, backButton, btnBack, navIcon, iconView, ivNav, backImg;
    public final TextView labelView, tvSave, topHelpView, menuView, actionView;
    public final ImageView ivRight, actionIcon;

    public TitleBarBinding(RelativeLayout root, ImageView backView, TextView actionText, ImageView rightIcon,
            ImageView rightIcon2, ProgressBar progressBar, TextView titleView) {
        this.root = root;
        this.backView = backView;
        this.actionText = actionText;
        this.rightIcon = rightIcon;
        this.rightIcon2 = rightIcon2;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.tvTitle = this.titleText = this.tvToolbarTitle = this.titleTv = titleView;
        this.ivBack = this.leftIcon = this.ivLeftBtn = this.backIcon = this.backButton = backView;
        this.btnBack = this.navIcon = this.iconView = this.ivNav = this.backImg = backView;
        this.labelView = this.tvSave = this.topHelpView = this.menuView = this.actionView = actionText;
        this.ivRight = this.actionIcon = rightIcon;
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
