package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renravik.quickpay.view.SimpleMenuIntView;
import com.renravik.quickpay.view.SimpleMenuToggleView;

import binding.BindingBase;

/**
 * There is no bind or inflate here. Every view is passed in directly, and the constructor does not
 * check any of them for null.
 */
public final class SettingsBinding implements BindingBase {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final SimpleMenuIntView intPickerView;
    @NonNull
    public final LinearLayout leftFrame;
    @NonNull
    public final SeekBar menuLeft2Title;
    @NonNull
    public final SeekBar menuIconSize2;
    @NonNull
    public final SimpleMenuToggleView menuPaste2;
    @NonNull
    public final TextView menuPasteLayout;
    @NonNull
    public final TextView replaceByBackSwipe;
    @NonNull
    public final TextView replaceLayout;
    @NonNull
    public final LinearLayout rightFrame;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView textViewPath;
    @NonNull
    public final ScrollView titleLayout;
    @NonNull
    public final TitleBarBinding toolbarContainer;
    /** The names OverlayWindowSetActivity uses for the same views. */
    public final ImageView iconView;
    public final LinearLayout rightPanel, labelView4;
    public final TitleBarBinding toolbarHolder;
    public final ScrollView scrollView;
    public final SeekBar brightnessSeek, volumeSeek;
    public final SimpleMenuToggleView modeToggle;
    public final SimpleMenuIntView intInput;
    public final TextView labelView1, labelView2, labelView3, leftPanel;

    /**
     * Fourteen positional arguments, several of the same type. The two SeekBars, the two
     * LinearLayouts and the four TextViews can be swapped without a compile error.
     */
    public SettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
                           @NonNull LinearLayout leftFrame, @NonNull LinearLayout rightFrame,
                           @NonNull TitleBarBinding toolbarContainer,
                           @NonNull ScrollView titleLayout, @NonNull SeekBar menuLeft2Title,
                           @NonNull SeekBar menuIconSize2,
                           @NonNull SimpleMenuToggleView menuPaste2, @NonNull SimpleMenuIntView intPickerView,
                           @NonNull TextView replaceByBackSwipe, @NonNull TextView replaceLayout,
                           @NonNull TextView textViewPath, @NonNull TextView menuPasteLayout) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.toolbarContainer = toolbarContainer;
        this.titleLayout = titleLayout;
        this.menuLeft2Title = menuLeft2Title;
        this.menuIconSize2 = menuIconSize2;
        this.menuPaste2 = menuPaste2;
        this.intPickerView = intPickerView;
        this.replaceByBackSwipe = replaceByBackSwipe;
        this.replaceLayout = replaceLayout;
        this.textViewPath = textViewPath;
        this.menuPasteLayout = menuPasteLayout;
        this.iconView = backButton;
        this.rightPanel = leftFrame;
        this.labelView4 = rightFrame;
        this.toolbarHolder = toolbarContainer;
        this.scrollView = titleLayout;
        this.brightnessSeek = menuLeft2Title;
        this.volumeSeek = menuIconSize2;
        this.modeToggle = menuPaste2;
        this.intInput = intPickerView;
        this.labelView1 = replaceByBackSwipe;
        this.labelView2 = replaceLayout;
        this.labelView3 = textViewPath;
        this.leftPanel = menuPasteLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
