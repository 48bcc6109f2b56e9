package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuIntView;
import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Binding of R.layout.custom_img, the image item editor: icon, title, subtitle, the image shown
 * (link or picked file), how it is shown, and the shared follow-up task, long-press and link rows.
 */
public final class CustomImgBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TitleBarBinding toolbar;
    @NonNull
    public final TextView btnSave;
    @NonNull
    public final TextView btnTest;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ImageView ivImage;
    @NonNull
    public final TextInputEditText etLink;
    @NonNull
    public final TextInputEditText etTitle;
    @NonNull
    public final TextInputEditText etSubTitle;
    @NonNull
    public final TextView tvGroupSet;
    @NonNull
    public final EditFormBinding delay;
    @NonNull
    public final LinearTextBinding quickOpen;
    @NonNull
    public final ConstraintTextBinding common;
    @NonNull
    public final LoadingBinding loadingFrame;
    @NonNull
    public final SimpleMenuToggleView alertSwitch;
    @NonNull
    public final SimpleMenuToggleView tapQuitSwitch;
    @NonNull
    public final SimpleMenuIntView landTypeMenu;

    public CustomImgBinding(@NonNull ConstraintLayout rootView, @NonNull TitleBarBinding toolbar,
                            @NonNull TextView btnSave, @NonNull TextView btnTest, @NonNull ImageView ivIcon,
                            @NonNull ImageView ivImage, @NonNull TextInputEditText etLink,
                            @NonNull TextInputEditText etTitle, @NonNull TextInputEditText etSubTitle,
                            @NonNull TextView tvGroupSet, @NonNull EditFormBinding delay,
                            @NonNull LinearTextBinding quickOpen, @NonNull ConstraintTextBinding common,
                            @NonNull LoadingBinding loadingFrame, @NonNull SimpleMenuToggleView alertSwitch,
                            @NonNull SimpleMenuToggleView tapQuitSwitch, @NonNull SimpleMenuIntView landTypeMenu) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.btnSave = btnSave;
        this.btnTest = btnTest;
        this.ivIcon = ivIcon;
        this.ivImage = ivImage;
        this.etLink = etLink;
        this.etTitle = etTitle;
        this.etSubTitle = etSubTitle;
        this.tvGroupSet = tvGroupSet;
        this.delay = delay;
        this.quickOpen = quickOpen;
        this.common = common;
        this.loadingFrame = loadingFrame;
        this.alertSwitch = alertSwitch;
        this.tapQuitSwitch = tapQuitSwitch;
        this.landTypeMenu = landTypeMenu;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomImgBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.custom_img, null, false));
    }

    @NonNull
    public static CustomImgBinding bind(@NonNull View rootView) {
        int id = R.id.divider;
        missing:
        {
            View bar = ViewBindings.findChildViewById(rootView, id);
            if (bar == null) break missing;
            TitleBarBinding toolbar = TitleBarBinding.bind(bar);
            id = R.id.save;
            TextView btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) break missing;
            id = R.id.btn_test;
            TextView btnTest = ViewBindings.findChildViewById(rootView, id);
            if (btnTest == null) break missing;
            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) break missing;
            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) break missing;
            id = R.id.et_link;
            TextInputEditText etLink = ViewBindings.findChildViewById(rootView, id);
            if (etLink == null) break missing;
            id = R.id.et_title;
            TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
            if (etTitle == null) break missing;
            id = R.id.et_sub_title;
            TextInputEditText etSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (etSubTitle == null) break missing;
            id = R.id.groupSet;
            TextView tvGroupSet = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupSet == null) break missing;
            id = R.id.delay;
            View delayView = ViewBindings.findChildViewById(rootView, id);
            if (delayView == null) break missing;
            EditFormBinding delay = EditFormBinding.bind(delayView);
            id = R.id.quick_open;
            View quickOpenView = ViewBindings.findChildViewById(rootView, id);
            if (quickOpenView == null) break missing;
            LinearTextBinding quickOpen = LinearTextBinding.bind(quickOpenView);
            id = R.id.common;
            View commonView = ViewBindings.findChildViewById(rootView, id);
            if (commonView == null) break missing;
            ConstraintTextBinding common = ConstraintTextBinding.bind(commonView);
            id = R.id.loading;
            FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) break missing;
            LoadingBinding loadingFrame = LoadingBinding.bind(loadingView);
            id = R.id.alert_switch;
            SimpleMenuToggleView alertSwitch = ViewBindings.findChildViewById(rootView, id);
            if (alertSwitch == null) break missing;
            id = R.id.tap_quit_switch;
            SimpleMenuToggleView tapQuitSwitch = ViewBindings.findChildViewById(rootView, id);
            if (tapQuitSwitch == null) break missing;
            id = R.id.land_type_menu;
            SimpleMenuIntView landTypeMenu = ViewBindings.findChildViewById(rootView, id);
            if (landTypeMenu == null) break missing;
            return new CustomImgBinding((ConstraintLayout) rootView, toolbar, btnSave, btnTest, ivIcon, ivImage,
                    etLink, etTitle, etSubTitle, tvGroupSet, delay, quickOpen, common, loadingFrame, alertSwitch,
                    tapQuitSwitch, landTypeMenu);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
