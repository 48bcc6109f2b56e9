package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.renravik.quickpay.view.ExtendTextInputLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of R.layout.activity_cus, the screen shared by the item editors. BaseCusActivity looks
 * the views up itself (initViewBind) and hands them over in this order.
 */
public final class CusActivityBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView btnSave;
    @NonNull
    public final TextView btnTest;
    @NonNull
    public final ConstraintTextBinding common;
    @NonNull
    public final EditFormBinding delay;
    @NonNull
    public final TextInputEditText etLink;
    @NonNull
    public final TextInputEditText etPkg;
    @NonNull
    public final TextInputEditText etSubTitle;
    @NonNull
    public final TextInputEditText etTitle;
    @NonNull
    public final LoadingBinding loading;
    /** Holder for the layout an editor adds below the inputs. */
    @NonNull
    public final FrameLayout extraContainer;
    @NonNull
    public final ImageView ivIcon;
    /** Row of small buttons under the link input. */
    @NonNull
    public final LinearLayout llExtra;
    @NonNull
    public final LinearTextBinding quickOpen;
    @NonNull
    public final RadioGroup modeGroup;
    @NonNull
    public final TitleBarBinding toolbar;
    @NonNull
    public final ExtendTextInputLayout tilLink;
    @NonNull
    public final ExtendTextInputLayout tilPkg;
    @NonNull
    public final ExtendTextInputLayout tilSubTitle;
    @NonNull
    public final TextView tvParamTip;
    @NonNull
    public final TextView groupSet;
    @NonNull
    public final TextView tvEncode;
    @NonNull
    public final TextView workModeTitle;
    @NonNull
    public final RadioButton modeDhizuku;

    // The same views under the other names the editors use for them.
    public final TextView tvSave, saveButton, save, saveBtn, moreView;
    public final TextView tvTest, testButton, saveTest, testBtn, subtitleView;
    public final TextInputEditText etPackage, etApp, packageInput, etParam, etOnTask;
    public final ExtendTextInputLayout tilPackage, tilApp, packageLayout, tilParam, appIdLayout, appLayout;
    public final TextInputEditText etClass, etContent, urlInput, etUrl, etPath, etOffTask, nameInput;
    public final ExtendTextInputLayout tilClass, tilContent, urlLayout, tilUrl, pathLayout, linkInputLayout, linkLayout;
    public final ImageView ivPick, actionIcon, iconPick;
    public final ConstraintLayout rootLayout;
    public final FrameLayout extraHolder, flContent, customContainer, flowContainer;
    public final LinearLayout llButtons, pathContainer, extraLayout, paramLayout;
    public final TextView tvDynamicParam, secondOptionalButton, firstOptionalButton, llGroup, groupLayout;

    public CusActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnSave,
                              @NonNull TextView btnTest, @NonNull ConstraintTextBinding common,
                              @NonNull EditFormBinding delay, @NonNull TextInputEditText etLink,
                              @NonNull TextInputEditText etPkg, @NonNull TextInputEditText etSubTitle,
                              @NonNull TextInputEditText etTitle, @NonNull LoadingBinding loading,
                              @NonNull FrameLayout extraContainer, @NonNull ImageView ivIcon,
                              @NonNull LinearLayout llExtra, @NonNull LinearTextBinding quickOpen,
                              @NonNull RadioGroup modeGroup, @NonNull TitleBarBinding titleBar,
                              @NonNull ExtendTextInputLayout tilLink, @NonNull ExtendTextInputLayout tilPkg,
                              @NonNull ExtendTextInputLayout tilSubTitle, @NonNull TextView tvParamTip,
                              @NonNull TextView groupSet, @NonNull TextView tvEncode,
                              @NonNull TextView workModeTitle, @NonNull RadioButton modeDhizuku) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.btnTest = btnTest;
        this.common = common;
        this.delay = delay;
        this.etLink = etLink;
        this.etPkg = etPkg;
        this.etSubTitle = etSubTitle;
        this.etTitle = etTitle;
        this.loading = loading;
        this.extraContainer = extraContainer;
        this.ivIcon = ivIcon;
        this.llExtra = llExtra;
        this.quickOpen = quickOpen;
        this.modeGroup = modeGroup;
        this.toolbar = titleBar;
        this.tilLink = tilLink;
        this.tilPkg = tilPkg;
        this.tilSubTitle = tilSubTitle;
        this.tvParamTip = tvParamTip;
        this.groupSet = groupSet;
        this.tvEncode = tvEncode;
        this.workModeTitle = workModeTitle;
        this.modeDhizuku = modeDhizuku;
        tvSave = saveButton = save = saveBtn = moreView = btnSave;
        tvTest = testButton = saveTest = testBtn = subtitleView = btnTest;
        etPackage = etApp = packageInput = etParam = etOnTask = etPkg;
        tilPackage = tilApp = packageLayout = tilParam = appIdLayout = appLayout = tilPkg;
        etClass = etContent = urlInput = etUrl = etPath = etOffTask = etLink;
        nameInput = etTitle;
        tilClass = tilContent = urlLayout = tilUrl = pathLayout = linkInputLayout = linkLayout = tilLink;
        ivPick = actionIcon = iconPick = ivIcon;
        rootLayout = rootView;
        extraHolder = flContent = customContainer = flowContainer = extraContainer;
        llButtons = pathContainer = extraLayout = paramLayout = llExtra;
        tvDynamicParam = secondOptionalButton = tvParamTip;
        firstOptionalButton = tvEncode;
        llGroup = groupLayout = groupSet;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
