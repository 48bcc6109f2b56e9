/*
 * Binds shortcut rows from BaseItem entries. Each row shows an icon, the item's name and a status
 * line whose text depends on whether the service component named by the item's path is enabled in
 * the package manager. The icon comes from the tile icon when there is one and from the icon path
 * otherwise. Only tile icons get a theme-dependent tint.
 */
package app.adapters;

import app.util.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

import com.renravik.quickpay.room.BaseItem;

import java.util.List;

import util.AppUtilsKt;

public final class AppShortcutAdapter extends BaseListAdapter {
    public AppShortcutAdapter(Context context, List list) {
        super(context, list);
    }

    @Override // app.adapters.BaseListAdapter
    public int getItemLayoutId(int viewType, Object item) {
        BaseItem baseItem = (BaseItem) item;
        return 2131492975;
    }

    @Override
    public void bindItem(ItemViewHolder holder, Object item, int position) {
        PackageManager packageManager;
        ComponentName componentName;
        int componentEnabledSetting;
        BaseItem baseItem = (BaseItem) item;
        ImageView imageView = holder.findView(2131296604);
        String tileIcon = baseItem.getTileIcon();
        String str = tileIcon;
        boolean darkMode = true;
        // Without a tile icon, the general icon path is used and the flag stays false, so the tint
        // is cleared later. Despite its name, the flag records only which icon source was chosen.
        if (tileIcon == null) {
            str = baseItem.getIconPath();
            darkMode = false;
        }
        AppUtilsKt.loadImage(imageView, str);
        holder.setText(2131297110, baseItem.getName());
        TextView textView = holder.findView(2131297102);
        textView.setVisibility(0);
        componentName = new ComponentName("com.renravik.quickpay", baseItem.getPath());
        packageManager = this.context.getPackageManager();
        boolean isEnabled = false;
        try {
            componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
            // State 1 means explicitly enabled. State 0 means the manifest default applies, so the
            // service info's enabled flag decides. Any other state, such as explicitly disabled,
            // shows the not-enabled text.
            if (componentEnabledSetting == 1 || (componentEnabledSetting == 0 && packageManager.getServiceInfo(componentName, 0).enabled)) {
                isEnabled = true;
            }
            textView.setText(isEnabled ? 2131821218 : 2131821217);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException unused) {
            textView.setText(2131821217);
        }
        // -1 and -16777216 are the ARGB ints 0xFFFFFFFF and 0xFF000000, so tile icons are tinted
        // opaque white in dark mode and opaque black otherwise. The null branch removes any tint
        // that a recycled view kept from an earlier item.
        if (darkMode) {
            imageView.setImageTintList(ColorStateList.valueOf(AppUtils.isDarkMode(this.context) ? -1 : -16777216));
        } else {
            imageView.setImageTintList(null);
        }
    }
}
