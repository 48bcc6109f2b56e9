/*
 * Binds AppListBean rows into the holder_app_list layout: an icon loaded through Glide without
 * disk caching, the app name, then either a detailed row (sub name plus an action text whose look
 * depends on mode) or a simple row (class path, with the action text hidden). submitList snapshots
 * the current items, swaps in the new ones and lets DiffUtil work out the notifications. In simple
 * mode rows are keyed on class path, otherwise on package name.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util.AppUtilsKt;
import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseActivity;
import com.renravik.quickpay.bean.AppListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表适配器
 * 支持详细模式和简化模式
 */
public final class AppListAdapter2 extends BaseListAdapter {
    /** 动作模式 */
    public int mode;
    /** 差异计算器 */
    public final AppDiffCallback diffCallback = new AppDiffCallback();
    /** 是否简化模式 */
    public final boolean simpleMode;

    /**
     * 构造函数
     *
     * @param baseActivity 基础活动
     * @param simpleMode   是否简化模式
     */
    public AppListAdapter2(BaseActivity baseActivity, boolean simpleMode) {
        super(baseActivity, new ArrayList());
        baseActivity.getPackageManager();
        this.simpleMode = simpleMode;
    }

    /**
     * 获取布局ID
     *
     * @param position 位置
     * @param item     数据项
     * @return 布局ID
     */
    @Override
    public final int getItemLayoutId(int position, Object item) {
        AppListBean bean = (AppListBean) item;
        return R.layout.holder_app_list;
    }

    /**
     * 绑定数据
     *
     * @param holder   组件容器
     * @param item     数据项
     * @param position 位置
     */
    @Override
    public final void bindItem(ItemViewHolder holder, Object item, int position) {
        final AppListBean bean = (AppListBean) item;
        ImageView iconView = holder.findView(R.id.mimg);
        // dontAnimate skips Glide's transition, so a recycled row's icon is replaced without a
        // crossfade.
        AppUtilsKt.applyImageTransform(
                Glide.with(iconView).load(bean.getAif()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(iconView);

        CharSequence appName = bean.getAppName();
        TextView titleView = holder.findView(R.id.textView);
        if (titleView != null) {
            titleView.setText(appName);
        }

        if (!simpleMode) {
            CharSequence subName = bean.getSubName();
            TextView subTextView = holder.findView(R.id.subTextView);
            if (subTextView != null) {
                subTextView.setText(subName);
            }
            /* 详细模式 */
            TextView moreText = holder.findView(R.id.more_text);
            // Traced by mode: 549 hides the action text and gives it no text or listener; 553
            // hides it but still sets show_noti and a click listener; 551 shows
            // floating_ball_icons; any other value shows show_noti, each with a click listener.
            boolean showMore = !(mode == 549 || mode == 553);
            if (moreText != null) {
                moreText.setVisibility(showMore ? View.VISIBLE : View.GONE);
            }
            if (mode != 549) {
                int textRes = R.string.show_noti;
                if (mode == 551) {
                    textRes = R.string.floating_ball_icons;
                }

                if (moreText != null) {
                    moreText.setText(textRes);
                }
                holder.setClickListener(moreText, new ItemClickListener(this));
            }

        } else {
            /* 简化模式 */
            holder.setText(R.id.subTextView, bean.getClassPath());
            holder.setVisible(R.id.more_text, false);
        }
    }

    /**
     * 提交列表
     *
     * @param newList 新列表
     */
    public final void submitList(List newList) {
        // The snapshot must come before clear(), because items is refilled in place and DiffUtil
        // still needs the old contents.
        ArrayList oldList = new ArrayList(items);
        this.items.clear();
        // newList must be non-null, since addAll throws on null.
        this.items.addAll(newList);

        diffCallback.oldList = oldList;
        diffCallback.newList = newList;
        /* 根据模式设置比较策略 */
        diffCallback.compareByClassPath = simpleMode;

        // calculateDiff runs on the calling thread; items already hold the new data when
        // dispatchUpdatesTo sends the insert, remove, move and change notifications to this
        // adapter.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }
}
