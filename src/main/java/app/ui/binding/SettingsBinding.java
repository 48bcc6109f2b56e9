/*
 * Holds the views of a LinearLayout-rooted layout, all handed in through the constructor. There is
 * no bind or inflate here, so nothing is looked up or checked. Callers must supply every view,
 * including the toolbar already wrapped in a TitleBarBinding. getRoot returns the LinearLayout.
 */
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

public final class SettingsBinding implements BindingBase {
    @NonNull
    public final ImageView backButton;
    @NonNull
    public final SimpleMenuIntView intInput;
    @NonNull
    public final LinearLayout leftFrame;
    @NonNull
    public final SeekBar brightnessSeek;
    @NonNull
    public final SeekBar volumeSeek;
    @NonNull
    public final SimpleMenuToggleView modeToggle;
    /**
     * Typed as a TextView and filled from the last constructor argument.
     */
    @NonNull
    public final TextView menuPasteLayout;
    @NonNull
    public final TextView labelView1;
    @NonNull
    public final TextView labelView2;
    @NonNull
    public final LinearLayout rightFrame;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView labelView3;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TitleBarBinding toolbarContainer;

    /**
     * Most parameter names differ from the fields they fill: titleLayout fills scrollView,
     * menuLeft2Title fills brightnessSeek and menuIconSize2 fills volumeSeek. menuPaste2 fills
     * modeToggle and intPickerView fills intInput. replaceByBackSwipe, replaceLayout and
     * textViewPath fill labelView1 to labelView3.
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
        this.scrollView = titleLayout;
        this.brightnessSeek = menuLeft2Title;
        this.volumeSeek = menuIconSize2;
        this.modeToggle = menuPaste2;
        this.intInput = intPickerView;
        this.labelView1 = replaceByBackSwipe;
        this.labelView2 = replaceLayout;
        this.labelView3 = textViewPath;
        this.menuPasteLayout = menuPasteLayout;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the LinearLayout given as the first constructor argument.
        return rootView;
    }
}
