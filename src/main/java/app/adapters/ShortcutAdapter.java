/*
 * Binds a draggable list of ShortcutInfo entries, each shown with an icon and its short label, and
 * reports positions relative to this adapter. The icon address comes from the "iconuri" extra of
 * the shortcut's intent. When the intent or that extra is missing, the folder drawable's resource
 * URI is used instead.
 */
package app.adapters;

import app.util.AppUtils;
import util.AppUtilsKt;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseActivity;

import java.util.List;

public final class ShortcutAdapter extends DraggableAdapter {

    /**
     * The label size applied to every row; a value of 0 or less keeps the layout's own size.
     */
    public int textSize;

    @Override
    public int getAdapterPosition(RecyclerView.ViewHolder viewHolder) {
        // getBindingAdapterPosition gives the position within this adapter, even when the adapter
        // is nested in a ConcatAdapter.
        return viewHolder.getBindingAdapterPosition();
    }

    @Override
    public int getItemLayoutId(int i, Object obj) {
        // Every item uses the same layout; the item only has to be present.
        java.util.Objects.requireNonNull(obj);
        return R.layout.item_shortcut;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        ShortcutInfo shortcutInfo = (ShortcutInfo) obj;
        ImageView imageView = itemViewHolder.findView(R.id.iv_icon);
        Intent intent = shortcutInfo.getIntent();
        String iconUri = null;
        if (intent != null) {
            iconUri = intent.getStringExtra("iconuri");
        }
        String imageUrl = iconUri;
        if (imageUrl == null) {
            // Used when the shortcut has no intent or the intent has no "iconuri" string.
            imageUrl = AppUtils.getResourceUri(R.drawable.ic_folder, context);
        }
        AppUtilsKt.loadImage(imageView, imageUrl);
        TextView textView = itemViewHolder.findView(R.id.tv_title);
        // setTextSize reads this value in scaled pixels (sp).
        if (this.textSize > 0) {
            textView.setTextSize(this.textSize);
        }
        CharSequence charSequence = shortcutInfo.getShortLabel();
        if (textView != null) {
            textView.setText(charSequence);
        }
    }

    public ShortcutAdapter(BaseActivity activity, List<?> objects) {
        super(activity, objects);
    }
}
