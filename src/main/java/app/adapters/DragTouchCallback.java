/*
 * Handles drag-to-reorder for two adapters chosen by mode: 0 casts the adapter to FlowListAdapter
 * and any other value casts it to WidgetAdapter, so the mode must match the adapter's class or the
 * casts throw. ItemTouchHelper first asks getMovementFlags whether a row may be picked up, then
 * calls onMove as the dragged row passes another. onMove rechecks both rows, shifts the item
 * within adapter.items, reports the move and triggers haptic feedback.
 */
package app.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renravik.quickpay.bean.FlowBean;
import com.renravik.quickpay.room.WidgetBean;

import java.util.Collections;

/**
 * 拖拽回调类
 * 根据传入的模式实现不同的拖拽逻辑
 */
public final class DragTouchCallback extends ItemTouchHelper.Callback {
    /**
     * 0 selects the FlowListAdapter paths; every other value selects the WidgetAdapter paths.
     */
    public final int mode;
    /** 拖动源适配器 */
    public final BaseListAdapter adapter;

    public DragTouchCallback(BaseListAdapter baseListAdapter, int mode) {
        super();
        this.mode = mode;
        this.adapter = baseListAdapter;
    }

    /**
     * 获取移动标志
     */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A row that fails the draggable check gets zero flags, so ItemTouchHelper never lets it
        // be picked up.
        switch (this.mode) {
            case 0: {
                // FlowListAdapter 的判断逻辑
                final boolean isDraggable = isDraggableFlow(viewHolder.getBindingAdapterPosition());
                return isDraggable ? ItemTouchHelper.Callback.makeMovementFlags(15, 0) : ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
            default: {
                // WidgetAdapter 的判断逻辑
                final boolean isDraggable = isDraggableWidget(viewHolder.getBindingAdapterPosition());
                return isDraggable ? ItemTouchHelper.Callback.makeMovementFlags(15, 0) : ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
        }
    }

    /**
     * 移动处理
     */
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        switch (this.mode) {
            case 0: {
                // FlowListAdapter 的移动逻辑
                FlowListAdapter adapter = (FlowListAdapter) this.adapter;
                // Positions can be NO_POSITION (-1) while an update is pending; the range check in
                // isDraggableFlow turns that into a refused move.
                int fromPosition = viewHolder.getBindingAdapterPosition();
                int toPosition = target.getBindingAdapterPosition();

                // Both rows must be draggable, so a step with task id 0 can neither move nor have
                // another step dropped onto its slot.
                boolean canMove = isDraggableFlow(fromPosition) && isDraggableFlow(toPosition);
                if (canMove) {
                    // 交换数据
                    if (fromPosition < toPosition) {
                        // Adjacent swaps move one item and shift the rest: going from 1 to 4 in
                        // [A, B, C, D, E] gives [A, C, D, E, B], which is what notifyItemMoved(1,
                        // 4) reports.
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(adapter.items, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(adapter.items, i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    // 触觉反馈
                    recyclerView.performHapticFeedback(31011);
                }
                // Returning false tells ItemTouchHelper that the rows did not move.
                return canMove;
            }
            default: {
                // WidgetAdapter 的移动逻辑
                WidgetAdapter adapter = (WidgetAdapter) this.adapter;
                int fromPosition = viewHolder.getBindingAdapterPosition();
                int toPosition = target.getBindingAdapterPosition();

                // Widget rows follow the same two-sided check and shifting, against
                // WidgetAdapter's items and its enabled flag.
                boolean canMove = isDraggableWidget(fromPosition) && isDraggableWidget(toPosition);
                if (canMove) {
                    // 交换数据
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(adapter.items, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(adapter.items, i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    // 触觉反馈
                    recyclerView.performHapticFeedback(31011);
                }
                return canMove;
            }
        }
    }

    /**
     * 选中状态改变时处理
     */
    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        switch (this.mode) {
            case 0: {
                if (actionState == 2) {
                    // 拖拽开始
                    if (viewHolder != null) {
                        int position = viewHolder.getBindingAdapterPosition();
                    }
                } else if (actionState == 0) {
                    // 拖拽结束
                    if (viewHolder != null) {
                        int position = viewHolder.getBindingAdapterPosition();
                    }
                }
                break;
            }
            default: {
                if (actionState == 2) {
                    // 拖拽开始
                    if (viewHolder != null) {
                        int position = viewHolder.getBindingAdapterPosition();
                    }
                } else if (actionState == 0) {
                    // 拖拽结束
                    if (viewHolder != null) {
                        int position = viewHolder.getBindingAdapterPosition();
                    }
                }
                break;
            }
        }
    }

    /**
     * 是否可拖拽流程项
     */
    public boolean isDraggableFlow(int position) {
        FlowListAdapter adapter = (FlowListAdapter) this.adapter;

        // Rejects a disabled adapter, NO_POSITION and positions past the end before items.get
        // could throw.
        if (!adapter.dragEnabled || position >= adapter.items.size() || position < 0) {
            return false;
        }

        FlowBean flowBean = (FlowBean) adapter.items.get(position);
        // A null bean, or one whose task id is 0, stays fixed in place.
        if (flowBean == null || flowBean.getTaskId() == 0) {
            return false;
        }

        return true;
    }

    /**
     * 是否可拖拽小部件
     */
    public boolean isDraggableWidget(int position) {
        WidgetAdapter adapter = (WidgetAdapter) this.adapter;

        // Same range guard as for flows, keyed on WidgetAdapter's enabled flag; any non-null
        // widget may move.
        if (!adapter.enabled || position >= adapter.items.size() || position < 0) {
            return false;
        }

        WidgetBean widgetBean = (WidgetBean) adapter.items.get(position);
        if (widgetBean == null) {
            return false;
        }

        return true;
    }

    /**
     * Swiping is off (the movement flags carry no swipe directions), so this is never called.
     */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
