package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;

/**
 * Views of activity_settings (SettingsActivity): the title bar and one row per settings screen.
 */
public final class SettingsBinding2 implements ViewBinding {
    public final LinearLayout rootView;
    public final TitleBarBinding toolbar;
    public final TextView sortTV;
    public final TextView backups;
    public final TextView shortcut;
    public final TextView shortcut2;
    public final TextView myWidgets;
    public final TextView helpTv;
    public final TextView tileSet;
    public final TextView uiSettings;
    public final TextView storage;
    public final TextView privacyTv;
    public final TextView gitHubTv;
    public final TextView noti2;
    public final TextView moreTV;
    public final TextView openActions;

    public SettingsBinding2(LinearLayout rootView, TitleBarBinding toolbar, TextView sortTV, TextView backups, TextView shortcut, TextView shortcut2, TextView myWidgets, TextView helpTv, TextView tileSet, TextView uiSettings, TextView storage, TextView privacyTv, TextView gitHubTv, TextView noti2, TextView moreTV, TextView openActions) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.sortTV = sortTV;
        this.backups = backups;
        this.shortcut = shortcut;
        this.shortcut2 = shortcut2;
        this.myWidgets = myWidgets;
        this.helpTv = helpTv;
        this.tileSet = tileSet;
        this.uiSettings = uiSettings;
        this.storage = storage;
        this.privacyTv = privacyTv;
        this.gitHubTv = gitHubTv;
        this.noti2 = noti2;
        this.moreTV = moreTV;
        this.openActions = openActions;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsBinding2 inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_settings, null, false);
        int id = R.id.toolbar;
        View toolbar = ViewBindings.findChildViewById(root, id);
        if (toolbar == null) return missing(root, id);
        id = R.id.sortTV;
        TextView sortTV = ViewBindings.findChildViewById(root, id);
        if (sortTV == null) return missing(root, id);
        id = R.id.backups;
        TextView backups = ViewBindings.findChildViewById(root, id);
        if (backups == null) return missing(root, id);
        id = R.id.shortcut;
        TextView shortcut = ViewBindings.findChildViewById(root, id);
        if (shortcut == null) return missing(root, id);
        id = R.id.shortcut2;
        TextView shortcut2 = ViewBindings.findChildViewById(root, id);
        if (shortcut2 == null) return missing(root, id);
        id = R.id.myWidgets;
        TextView myWidgets = ViewBindings.findChildViewById(root, id);
        if (myWidgets == null) return missing(root, id);
        id = R.id.helpTv;
        TextView helpTv = ViewBindings.findChildViewById(root, id);
        if (helpTv == null) return missing(root, id);
        id = R.id.tileSet;
        TextView tileSet = ViewBindings.findChildViewById(root, id);
        if (tileSet == null) return missing(root, id);
        id = R.id.uiSettings;
        TextView uiSettings = ViewBindings.findChildViewById(root, id);
        if (uiSettings == null) return missing(root, id);
        id = R.id.storage;
        TextView storage = ViewBindings.findChildViewById(root, id);
        if (storage == null) return missing(root, id);
        id = R.id.privacyTv;
        TextView privacyTv = ViewBindings.findChildViewById(root, id);
        if (privacyTv == null) return missing(root, id);
        id = R.id.gitHubTv;
        TextView gitHubTv = ViewBindings.findChildViewById(root, id);
        if (gitHubTv == null) return missing(root, id);
        id = R.id.noti2;
        TextView noti2 = ViewBindings.findChildViewById(root, id);
        if (noti2 == null) return missing(root, id);
        id = R.id.moreTV;
        TextView moreTV = ViewBindings.findChildViewById(root, id);
        if (moreTV == null) return missing(root, id);
        id = R.id.openActions;
        TextView openActions = ViewBindings.findChildViewById(root, id);
        if (openActions == null) return missing(root, id);
        return new SettingsBinding2((LinearLayout) root, TitleBarBinding.bind(toolbar), sortTV, backups, shortcut, shortcut2, myWidgets, helpTv, tileSet, uiSettings, storage, privacyTv, gitHubTv, noti2, moreTV, openActions);
    }

    private static SettingsBinding2 missing(View root, int id) {
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
