package app.ui.binding;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * The title bar of the item editors (a TitleBarBinding) under every name the editors call its
 * views: back, title, share (right icon) and menu (second right icon).
 */
public final class CusTitleBar {
    @NonNull
    public final TitleBarBinding bar;
    @NonNull
    public final RelativeLayout root;
    @NonNull
    public final ImageView backView, ivBack, ivNav, back, backIcon, cancelBtn, navIcon, backButton, backImg;
    @NonNull
    public final TextView titleView, tvTitle, title, titleText, topTitle, tvDesc, titleTv;
    /** Right icon: the share button of the editors. */
    @NonNull
    public final ImageView rightIcon, ivRight2;
    /** Second right icon: the menu button of the editors that have one. */
    @NonNull
    public final ImageView rightIcon2, ivRight, iconView;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final ProgressBar progressBar;

    public CusTitleBar(@NonNull TitleBarBinding bar) {
        this.bar = bar;
        this.root = bar.root;
        this.backView = ivBack = ivNav = back = backIcon = cancelBtn = navIcon = backButton = backImg = bar.backView;
        this.titleView = tvTitle = title = titleText = topTitle = tvDesc = titleTv = bar.titleView;
        this.rightIcon = ivRight2 = bar.rightIcon;
        this.rightIcon2 = ivRight = iconView = bar.rightIcon2;
        this.actionText = bar.actionText;
        this.progressBar = bar.progressBar;
    }
}
