/*
 * Base for adapters whose rows can be dragged into a new order. Each instance builds an
 * ItemTouchHelper around a mode-0 ReorderTouchCallback over itself and attaches it when
 * RecyclerView attaches the adapter. dragEnabled is always true, and dragListener, when set, hears
 * drag start, move and end.
 */
package app.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renravik.quickpay.act.BaseActivity;

import java.util.List;

/**
 * 支持拖拽的列表适配器
 */
public abstract class DraggableAdapter extends BaseListAdapter {

    /** 是否支持拖拽 */
    public final boolean dragEnabled = true;
    /** 拖拽辅助 */
    public final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ReorderTouchCallback(this, 0));
    /** 拖拽监听器 */
    public OnItemDragListener dragListener;

    /**
     * 构造函数
     *
     * @param baseActivity 活动
     * @param items        数据列表
     */
    public DraggableAdapter(BaseActivity baseActivity, List items) {
        super(baseActivity, items);
    }

    /**
     * 绑定到 RecyclerView
     */
    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (this.itemTouchHelper != null) {
            this.itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

    /**
     * 获取适配器位置
     */
    public int getAdapterPosition(RecyclerView.ViewHolder viewHolder) {
        // This can be NO_POSITION while an update is pending; the range check in
        // ReorderTouchCallback rejects it.
        return viewHolder.getBindingAdapterPosition();
    }
}
