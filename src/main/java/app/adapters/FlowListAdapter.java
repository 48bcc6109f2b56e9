/*
 * Binds FlowBean entries into staggered cells, using holder_app_staggered_all when layoutMode is 2
 * and holder_app_staggered for any other value. A bean with a BaseItem shows its icon, name and
 * sub name. One without a BaseItem shows the empty-item icon, the launch error tip and a blank
 * second line. dragEnabled is the switch DragTouchCallback checks in mode 0 before it lets a cell
 * move.
 */
package app.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import util.AppUtilsKt;
import com.renravik.quickpay.R;
import com.renravik.quickpay.bean.FlowBean;
import com.renravik.quickpay.room.BaseItem;

import java.util.List;

/**
 * 流程列表适配器
 * 支持拖拽排序
 */
public final class FlowListAdapter extends BaseListAdapter {
    /** 列表布局模式 */
    public int layoutMode;
    /** 是否启用拖拽 */
    public boolean dragEnabled;
    /** 是否允许长按拖拽 */
    public boolean longPressDragEnabled;
    /** 拖拽助手 */
    public ItemTouchHelper itemTouchHelper;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param items   数据列表
     */
    public FlowListAdapter(Context context, List items) {
        super(context, items);
    }

    /**
     * 绑定数据
     *
     * @param holder   视图持有者
     * @param item     数据项
     * @param position 位置
     */
    @Override
    public final void bindItem(ItemViewHolder holder, Object item, int position) {
        final FlowBean flowBean = (FlowBean) item;
        if (flowBean.getItem() != null) {
            BaseItem baseItem = flowBean.getItem();
            ImageView iconView = holder.findView(R.id.mimg);
            AppUtilsKt.loadImageWithPlaceholder(iconView,
                    baseItem.getIconPath(), R.drawable.ic_item_empty);
            holder.setText(2131297110, baseItem.getName());
            holder.setText(2131297102, baseItem.getSubName());
        } else {
            ImageView imageView = holder.findView(R.id.mimg);
            AppUtilsKt.loadImage(imageView, R.drawable.ic_item_empty);

            TextView textView = holder.findView(2131297110);
            if (textView != null) {
                textView.setText(R.string.launching_error_tip);
            }
            // The second line is cleared so that a recycled cell doesn't keep the previous bean's
            // sub name.
            holder.setText(2131297102, "");

        }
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
        FlowBean flowBean = (FlowBean) item;
        return layoutMode == 2 ? R.layout.holder_app_staggered_all : R.layout.holder_app_staggered;
    }

    /**
     * 是否允许长按拖拽
     */
    @Override
    public final boolean isItemClickable() {
        // Clickability follows longPressDragEnabled, so turning off long-press drag also makes
        // this return false.
        return longPressDragEnabled;
    }
}
