/*
 * Binds MenuEntry items to a row with an icon and a title, loading the icon resource with Glide
 * and hiding the icon view when the entry has no icon.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.List;

public final class IconTextAdapter extends BaseListAdapter {
    public IconTextAdapter(Context context, List list) {
        super(context, list);
    }

    @Override // app.adapters.BaseListAdapter
    public int getItemLayoutId(int viewType, Object item) {
        MenuEntry menuEntry = (MenuEntry) item;
        return 2131492972;
    }

    @Override // app.adapters.BaseListAdapter
    public void bindItem(ItemViewHolder holder, Object item, int position) {
        MenuEntry menuEntry = (MenuEntry) item;
        ImageView imageView = holder.findView(2131296604);
        // An iconRes of 0 means no icon. Visibility 0 (VISIBLE) restores recycled views that were
        // hidden, and 8 (GONE) removes the icon's space from the row.
        if (menuEntry.iconRes != 0) {
            if (imageView != null) {
                imageView.setVisibility(0);
            }
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(imageView);
            Integer iconRes = menuEntry.iconRes;
            com.bumptech.glide.RequestBuilder<Drawable> request = requestManager.as(Drawable.class);
            request.load(iconRes).into(imageView);
        } else if (imageView != null) {
            imageView.setVisibility(8);
        }
        holder.setText(2131297110, menuEntry.title);
    }
}
