package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuIntView;
import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Views of activity_more_settings (MoreSettingsActivity): permission route, groups, main list style, shortcut icon style, boot/accessibility/battery toggles, the floating voice action row and the extra settings row.
 */
public final class MoreSettingsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBarBinding toolbar;
    public final ScrollView scrollView;
    public final SimpleMenuIntView permissionView;
    public final SimpleMenuIntView groupView;
    public final SimpleMenuIntView mainStyleView;
    public final SimpleMenuIntView shortIconView;
    public final SimpleMenuToggleView bootToggle;
    public final SimpleMenuToggleView autoAcbtToggle;
    public final SimpleMenuToggleView batteryToggle;
    public final LinearLayout voiceActionRow;
    public final TextView voiceActionText;
    public final TextView extraText;

    public MoreSettingsBinding(LinearLayout rootView, TitleBarBinding toolbar, ScrollView scrollView, SimpleMenuIntView permissionView, SimpleMenuIntView groupView, SimpleMenuIntView mainStyleView, SimpleMenuIntView shortIconView, SimpleMenuToggleView bootToggle, SimpleMenuToggleView autoAcbtToggle, SimpleMenuToggleView batteryToggle, LinearLayout voiceActionRow, TextView voiceActionText, TextView extraText) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.scrollView = scrollView;
        this.permissionView = permissionView;
        this.groupView = groupView;
        this.mainStyleView = mainStyleView;
        this.shortIconView = shortIconView;
        this.bootToggle = bootToggle;
        this.autoAcbtToggle = autoAcbtToggle;
        this.batteryToggle = batteryToggle;
        this.voiceActionRow = voiceActionRow;
        this.voiceActionText = voiceActionText;
        this.extraText = extraText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static MoreSettingsBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_more_settings, null, false);
        int id;
        id = R.id.toolbar;
        View toolbarView = ViewBindings.findChildViewById(root, id);
        if (toolbarView == null) return missing(root, id);
        TitleBarBinding toolbar = TitleBarBinding.bind(toolbarView);
        id = R.id.scroll_view;
        ScrollView scrollView = ViewBindings.findChildViewById(root, id);
        if (scrollView == null) return missing(root, id);
        id = R.id.permission_view;
        SimpleMenuIntView permissionView = ViewBindings.findChildViewById(root, id);
        if (permissionView == null) return missing(root, id);
        id = R.id.group_view;
        SimpleMenuIntView groupView = ViewBindings.findChildViewById(root, id);
        if (groupView == null) return missing(root, id);
        id = R.id.main_style_view;
        SimpleMenuIntView mainStyleView = ViewBindings.findChildViewById(root, id);
        if (mainStyleView == null) return missing(root, id);
        id = R.id.short_icon_view;
        SimpleMenuIntView shortIconView = ViewBindings.findChildViewById(root, id);
        if (shortIconView == null) return missing(root, id);
        id = R.id.boot_toggle;
        SimpleMenuToggleView bootToggle = ViewBindings.findChildViewById(root, id);
        if (bootToggle == null) return missing(root, id);
        id = R.id.auto_acbt_toggle;
        SimpleMenuToggleView autoAcbtToggle = ViewBindings.findChildViewById(root, id);
        if (autoAcbtToggle == null) return missing(root, id);
        id = R.id.battery_toggle;
        SimpleMenuToggleView batteryToggle = ViewBindings.findChildViewById(root, id);
        if (batteryToggle == null) return missing(root, id);
        id = R.id.voice_action_row;
        LinearLayout voiceActionRow = ViewBindings.findChildViewById(root, id);
        if (voiceActionRow == null) return missing(root, id);
        id = R.id.voice_action_text;
        TextView voiceActionText = ViewBindings.findChildViewById(root, id);
        if (voiceActionText == null) return missing(root, id);
        id = R.id.extra_text;
        TextView extraText = ViewBindings.findChildViewById(root, id);
        if (extraText == null) return missing(root, id);
        return new MoreSettingsBinding((LinearLayout) root, toolbar, scrollView, permissionView, groupView, mainStyleView, shortIconView, bootToggle, autoAcbtToggle, batteryToggle, voiceActionRow, voiceActionText, extraText);
    }

    private static MoreSettingsBinding missing(View root, int id) {
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
