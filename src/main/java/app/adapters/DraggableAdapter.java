package app.adapters;

import androidx.recyclerview.widget.I_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.y0_2;

import com.renravik.quickpay.act.BaseActivity;

import java.util.List;

/**
 * 支持拖拽的列表适配器
 */
public abstract class DraggableAdapter extends BaseListAdapter {

    /** 是否支持拖拽 */
    public final boolean dragEnabled = true;
    /** 拖拽辅助 */
    public final I_2 itemTouchHelper = new I_2(new ReorderTouchCallback(this, 0));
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
    public final void m(RecyclerView recyclerView) {
        // The helper is built with a mode-0 ReorderTouchCallback for this adapter, so every
        // subclass gets those move rules, and dragEnabled is always true.
        if (this.itemTouchHelper != null) {
            this.itemTouchHelper.i(recyclerView);
        }
    }

    /**
     * 获取适配器位置
     */
    public int getAdapterPosition(y0_2 viewHolder) {
        // Mode 0 of ReorderTouchCallback reads both drag positions through this method.
        return viewHolder.b();
    }
}
