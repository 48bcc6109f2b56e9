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
    public final ConstraintLayout rootLayout;
    @NonNull
    public final TextView tvSave;
    @NonNull
    public final TextView tvTest;
    @NonNull
    public final ConstraintTextBinding common;
    @NonNull
    public final EditFormBinding delay;
    @NonNull
    public final TextInputEditText etContent;
    @NonNull
    public final TextInputEditText etPackage;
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
    public final ExtendTextInputLayout tilContent;
    @NonNull
    public final ExtendTextInputLayout tilPackage;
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
        this.rootLayout = rootView;
        this.tvSave = btnSave;
        this.tvTest = btnTest;
        this.common = common;
        this.delay = delay;
        this.etContent = etLink;
        this.etPackage = etPkg;
        this.etSubTitle = etSubTitle;
        this.etTitle = etTitle;
        this.loading = loading;
        this.extraContainer = extraContainer;
        this.ivIcon = ivIcon;
        this.llExtra = llExtra;
        this.quickOpen = quickOpen;
        this.modeGroup = modeGroup;
        this.toolbar = titleBar;
        this.tilContent = tilLink;
        this.tilPackage = tilPkg;
        this.tilSubTitle = tilSubTitle;
        this.tvParamTip = tvParamTip;
        this.groupSet = groupSet;
        this.tvEncode = tvEncode;
        this.workModeTitle = workModeTitle;
        this.modeDhizuku = modeDhizuku;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
