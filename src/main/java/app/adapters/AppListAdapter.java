/*
 * Shows AppListBean entries, each with an icon, a name and a sub name, in the chooser layout, and
 * updates the list through DiffUtil. updateList snapshots the current items, replaces them with
 * the new list and hands both to the shared DiffCallback, so that only changed rows are redrawn.
 */
package app.adapters;

import androidx.recyclerview.widget.DiffUtil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import util.AppUtilsKt;

import com.renravik.quickpay.R;
import com.renravik.quickpay.bean.AppListBean;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends BaseListAdapter {

    /**
     * Must be assigned before updateList runs, because nothing in this class sets it. Type 2 is
     * the DiffCallback branch that reads AppListBean.
     */
    public DiffCallback diffCallback;

    @Override
    public int getItemLayoutId(int i, Object obj) {
        AppListBean appListBean = (AppListBean) obj;
        return R.layout.item_chooser;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        AppListBean appListBean = (AppListBean) obj;
        ImageView imageView = itemViewHolder.findView(R.id.iv_icon);
        AppUtilsKt.applyImageTransform(
                Glide.with(imageView).load(appListBean.getAif()))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).dontAnimate()
                .into(imageView);
        itemViewHolder.setText(R.id.tv_name, appListBean.getAppName());
        itemViewHolder.setText(R.id.tv_sub_name, appListBean.getSubName());
        // The check mark is always hidden in this list.
        itemViewHolder.setVisible(R.id.img_check, false);
    }

    public AppListAdapter(Context context, List list) {
        super(context, list);
    }

    public final void updateList(List list) {
        // The copy is taken before clear; a plain reference would be emptied along with items and
        // lose the previous state.
        ArrayList oldList = new ArrayList(this.items);
        this.items.clear();
        this.items.addAll(list);
        DiffCallback diffCallback = this.diffCallback;
        // The previous items go into newList and the new ones into oldList. DiffCallback's type 0
        // to 2 branches read the fields in this crossed order, so swapping them here alone would
        // break the diff.
        diffCallback.newList = oldList;
        diffCallback.oldList = list;
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }
}
