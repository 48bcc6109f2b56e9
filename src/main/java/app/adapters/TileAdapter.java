/*
 * Binds tile slots from BaseItem entries, where a null entry is an empty slot shown with a
 * placeholder image and a numbered label. A filled slot with a tile icon is styled with a
 * background, padding taken from the padding field and a theme tint. A filled slot without one
 * falls back to the plain icon path and has all of that styling removed.
 */
package app.adapters;

import app.util.AppUtils;
import util.AppUtilsKt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renravik.quickpay.room.BaseItem;

import java.util.List;

public final class TileAdapter extends BaseListAdapter {
    public int padding;

    public TileAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * The empty override replaces BaseListAdapter's attach handling, so that handling does not run
     * for this adapter.
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
    }

    @Override
    public void bindItem(ItemViewHolder holder, Object item, int position) {
        BaseItem baseItem = (BaseItem) item;
        ImageView imageView = holder.findView(2131296604);
        Context context = this.context;
        boolean darkMode = true;
        if (baseItem == null) {
            AppUtilsKt.loadImage(imageView, 2131231118);
            // Labels count from 1: position 0 shows the string resource followed by 1. The
            // subtitle is cleared so that a recycled view shows no stale text.
            holder.setText(2131297110, context.getString(2131821206) + (position + 1));
            holder.setText(2131297102, "");
            darkMode = false;
        } else {
            String tileIcon = baseItem.getTileIcon();
            if (tileIcon == null) {
                tileIcon = baseItem.getIconPath();
                darkMode = false;
            }
            AppUtilsKt.loadImage(imageView, tileIcon);
            holder.setText(2131297110, baseItem.getName());
            holder.setText(2131297102, baseItem.getSubName());
        }
        if (darkMode) {
            imageView.setBackgroundResource(2131231115);
            int i = this.padding;
            imageView.setPadding(i, i, i, i);
            imageView.setImageTintList(ColorStateList.valueOf(AppUtils.isDarkMode(context) ? -1 : -16777216));
            return;
        }
        // These resets are needed because views are recycled: a view that last showed a tinted
        // tile icon would otherwise keep its background, padding and tint.
        imageView.setBackground(null);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setImageTintList(null);
    }

    @Override
    public int getItemLayoutId(int viewType, Object item) {
        BaseItem baseItem = (BaseItem) item;
        return 2131492969;
    }
}
