/*
 * Shows tile icon choices, each with a title and an image, and tints each icon taken from the bean
 * so it contrasts with the current theme. The theme is read once when the adapter is built, so a
 * theme change needs a new adapter.
 */
package app.adapters;

import app.util.AppUtils;
import util.AppUtilsKt;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renravik.quickpay.R;
import com.renravik.quickpay.act.TileIconsActivity;
import com.renravik.quickpay.bean.TileIconsBean;

import java.util.List;

public final class TileIconsAdapter extends BaseListAdapter {

    /**
     * Read from the activity at construction and final afterward.
     */
    public final boolean darkMode;

    @Override
    public int getItemLayoutId(int i, Object obj) {
        TileIconsBean.DataBean dataBean = (TileIconsBean.DataBean) obj;
        return R.layout.item_tile_icons;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        TileIconsBean.DataBean dataBean = (TileIconsBean.DataBean) obj;
        itemViewHolder.setText(R.id.tv_title, dataBean.getTitle());
        ImageView imageView = itemViewHolder.findView(R.id.iv_icon);
        if (!TextUtils.isEmpty(dataBean.getIcon())) {
            AppUtilsKt.loadImage(imageView, dataBean.getIcon());
            // -1 and -16777216 are the ARGB ints of opaque white and opaque black, so icons are
            // white in dark mode and black otherwise.
            imageView.setImageTintList(ColorStateList.valueOf(darkMode ? -1 : -16777216));
        } else {
            // The tint is cleared before the bundled launcher drawable loads, so a recycled row's
            // tint does not recolor it.
            imageView.setImageTintList(null);
            AppUtilsKt.loadImage(imageView, R.drawable.ic_launcher_kmi);
        }
    }

    public TileIconsAdapter(TileIconsActivity tileIconsActivity, List<?> objects) {
        super(tileIconsActivity, objects);
        this.darkMode = AppUtils.isDarkMode(tileIconsActivity);
    }
}
