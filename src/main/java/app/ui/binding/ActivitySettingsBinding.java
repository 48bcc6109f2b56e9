package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.renravik.quickpay.view.MySwitcher;
import com.renravik.quickpay.view.SimpleMenuIntView;
import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Views of activity_ui_settings (UiSettingsActivity, which looks them up itself): icon style
 * switches and preview, day/night colours, the main list seek bars with their value labels and the
 * SimpleMenu rows.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final MySwitcher iconStyle1Switch;
    public final ImageView iconPreview;
    public final FrameLayout dayColorView;
    public final FrameLayout nightColorView;
    public final RadioGroup dayNightGroup;
    public final TitleBarBinding toolbar;
    public final MySwitcher iconStyle2Switch;
    public final SeekBar blurRadiusBar;
    public final SeekBar blurDimBar;
    public final SeekBar maxHeightBar;
    public final SeekBar bsPosBar;
    public final SeekBar roundSizeBar;
    public final SeekBar mainTvSizeBar;
    public final SimpleMenuToggleView fullShowToggle;
    public final SimpleMenuIntView labelSizeMenu;
    public final SimpleMenuToggleView toggleMenu;
    public final SimpleMenuIntView tvSizeMenu;
    public final SimpleMenuIntView labelColorMenu;
    public final TextView blurRadiusText;
    public final TextView dayColorText;
    public final TextView blurDimText;
    public final TextView maxHeightText;
    public final TextView nightColorText;
    public final TextView bsPosText;
    public final TextView roundSizeText;
    public final TextView mainTvSizeText;

    public ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull MySwitcher iconStyle1Switch, @NonNull ImageView iconPreview, @NonNull FrameLayout dayColorView, @NonNull FrameLayout nightColorView, @NonNull RadioGroup dayNightGroup, @NonNull TitleBarBinding toolbar, @NonNull MySwitcher iconStyle2Switch, @NonNull SeekBar blurRadiusBar, @NonNull SeekBar blurDimBar, @NonNull SeekBar maxHeightBar, @NonNull SeekBar bsPosBar, @NonNull SeekBar roundSizeBar, @NonNull SeekBar mainTvSizeBar, @NonNull SimpleMenuToggleView fullShowToggle, @NonNull SimpleMenuIntView labelSizeMenu, @NonNull SimpleMenuToggleView toggleMenu, @NonNull SimpleMenuIntView tvSizeMenu, @NonNull SimpleMenuIntView labelColorMenu, @NonNull TextView blurRadiusText, @NonNull TextView dayColorText, @NonNull TextView blurDimText, @NonNull TextView maxHeightText, @NonNull TextView nightColorText, @NonNull TextView bsPosText, @NonNull TextView roundSizeText, @NonNull TextView mainTvSizeText) {
        this.rootView = rootView;
        this.iconStyle1Switch = iconStyle1Switch;
        this.iconPreview = iconPreview;
        this.dayColorView = dayColorView;
        this.nightColorView = nightColorView;
        this.dayNightGroup = dayNightGroup;
        this.toolbar = toolbar;
        this.iconStyle2Switch = iconStyle2Switch;
        this.blurRadiusBar = blurRadiusBar;
        this.blurDimBar = blurDimBar;
        this.maxHeightBar = maxHeightBar;
        this.bsPosBar = bsPosBar;
        this.roundSizeBar = roundSizeBar;
        this.mainTvSizeBar = mainTvSizeBar;
        this.fullShowToggle = fullShowToggle;
        this.labelSizeMenu = labelSizeMenu;
        this.toggleMenu = toggleMenu;
        this.tvSizeMenu = tvSizeMenu;
        this.labelColorMenu = labelColorMenu;
        this.blurRadiusText = blurRadiusText;
        this.dayColorText = dayColorText;
        this.blurDimText = blurDimText;
        this.maxHeightText = maxHeightText;
        this.nightColorText = nightColorText;
        this.bsPosText = bsPosText;
        this.roundSizeText = roundSizeText;
        this.mainTvSizeText = mainTvSizeText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
