/*
 * Decides which rows may be dragged and carries out each move, for two adapter families chosen by
 * mode: 0 for a DraggableAdapter, which builds this callback on itself, and any other value for an
 * ItemAdapter whose items mix Group rows with other rows. In both, a row moves only while drag is
 * enabled and its position holds a non-null item. onMove shifts the item within items and notifies
 * the RecyclerView, and the adapter's OnItemDragListener hears start, move and end. The
 * ItemAdapter path adds group rules: a group with sort Integer.MAX_VALUE stays put, and no row may
 * end up right after a collapsed group.
 */
package app.adapters;

import app.util.AppUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renravik.quickpay.room.Group;

import java.util.Collections;

/**
 * 重排序拖拽回调类
 * 支持分组等特殊逻辑
 */
public final class ReorderTouchCallback extends ItemTouchHelper.Callback {
    /**
     * 0 selects the DraggableAdapter paths and any other value the ItemAdapter paths; the adapter
     * passed in must be of the matching class or the casts throw.
     */
    public final int mode;
    /** 拖动源适配器 */
    public final BaseListAdapter adapter;

    /** 选中的 ViewHolder（用于拖拽状态管理） */
    public RecyclerView.ViewHolder selectedHolder;

    public ReorderTouchCallback(BaseListAdapter baseListAdapter, int mode) {
        super();
        this.mode = mode;
        this.adapter = baseListAdapter;
    }

    /**
     * 获取移动标志
     */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A row that fails the check gets zero flags, so ItemTouchHelper never starts a drag on
        // it.
        switch (this.mode) {
            case 0: {
                final int adapterPosition = ((DraggableAdapter) this.adapter).getAdapterPosition(viewHolder);
                boolean isDraggable = isDraggablePosition(adapterPosition);
                return isDraggable ? ItemTouchHelper.Callback.makeMovementFlags(15, 0) : ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
            default: {
                final int position = viewHolder.getBindingAdapterPosition();
                boolean draggable = isDraggableWidget(position);
                return draggable ? ItemTouchHelper.Callback.makeMovementFlags(15, 0) : ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
        }
    }

    /**
     * 是否可拖拽位置
     */
    public boolean isDraggablePosition(int position) {
        DraggableAdapter draggableAdapter = (DraggableAdapter) this.adapter;
        // The range checks reject NO_POSITION (-1) and positions left stale by a shrinking list
        // before items.get can throw.
        return draggableAdapter.dragEnabled
                && position < draggableAdapter.items.size()
                && position >= 0
                && draggableAdapter.items.get(position) != null;
    }

    /**
     * 移动处理
     */
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        switch (this.mode) {
            case 0: {
                DraggableAdapter draggableAdapter = (DraggableAdapter) this.adapter;
                int fromPosition = draggableAdapter.getAdapterPosition(viewHolder);
                int toPosition = draggableAdapter.getAdapterPosition(target);
                // Both the dragged row and the row under it must pass, so a null entry can neither
                // move nor be displaced.
                boolean draggable = isDraggablePosition(fromPosition)
                        && isDraggablePosition(toPosition);
                if (draggable) {
                    if (fromPosition < toPosition) {
                        // Adjacent swaps shift one item instead of exchanging two: from 1 to 3 in
                        // [A, B, C, D] swaps (1,2) then (2,3), giving [A, C, D, B], which is what
                        // notifyItemMoved(1, 3) reports.
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(draggableAdapter.items, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(draggableAdapter.items, i, i - 1);
                        }
                    }
                    draggableAdapter.notifyItemMoved(fromPosition, toPosition);
                    recyclerView.performHapticFeedback(31011);
                    // The listener hears about the move only after the data and the adapter
                    // notification are updated.
                    OnItemDragListener listener = draggableAdapter.dragListener;
                    if (listener != null && draggableAdapter.dragEnabled) {
                        listener.onItemDragMoving(viewHolder, fromPosition, target, toPosition);
                    }
                }
                return draggable;
            }
            default: {
                ItemAdapter itemAdapter = (ItemAdapter) this.adapter;
                int fromPosition = viewHolder.getBindingAdapterPosition();
                int toPosition = target.getBindingAdapterPosition();
                // Every move attempt is logged at error level with both positions.
                AppUtils.logError("onMove->from=" + fromPosition + ",to=" + toPosition);

                boolean draggable = isDraggableWidget(fromPosition)
                        && isDraggableWidget(toPosition);
                if (draggable) {
                    boolean isGroup = false;
                    ItemAdapter adapter = null;

                    // When the RecyclerView's adapter is not an ItemAdapter, adapter stays null
                    // and every check below that needs it is skipped.
                    if (recyclerView.getAdapter() instanceof ItemAdapter) {
                        adapter = (ItemAdapter) recyclerView.getAdapter();
                        Object fromItem = adapter.items.get(fromPosition);
                        if (fromItem instanceof Group) {
                            Group group = (Group) fromItem;
                            // A group with sort Integer.MAX_VALUE never moves.
                            if (group.getSort() == Integer.MAX_VALUE) {
                                return false;
                            }
                            isGroup = true;
                        }
                    }

                    boolean sameViewType = viewHolder.getItemViewType() == target.getItemViewType();
                    if (!sameViewType) {
                        // A group over a row of another view type is accepted only while moving
                        // down, short of the last row, and only when the row after the target is a
                        // Group. Example: in [G0, a, G1, b, c, G2], with b and c of another view
                        // type, dragging G1 (2) over b (3) fails because c follows; over c (4) it
                        // passes because G2 follows.
                        if (isGroup) {
                            // 拖动组，只能移动到下一个组之前
                            if (toPosition <= fromPosition
                                    || adapter.items.size() - 1 <= toPosition) {
                                return false;
                            }
                            int targetPos = toPosition + 1;
                            if (!(adapter.items.get(targetPos) instanceof Group)) {
                                return false;
                            }
                            AppUtils.logError(
                                    "onMove->" + targetPos + " is Group");
                        } else {
                            // 拖动非组，不能移入折叠的组
                            if (toPosition == 0) {
                                // Refusing row 0 also keeps the upward check below from reading
                                // index -1.
                                return false;
                            }
                            Object nextItem;
                            // Moving up puts the row just after whatever sits at toPosition - 1,
                            // so a collapsed Group there refuses the move. Example: in [G0
                            // collapsed, G1, x], dragging x from 2 over G1 at 1 checks G0 and
                            // fails.
                            if (fromPosition > toPosition && adapter != null) {
                                nextItem = adapter.items.get(toPosition - 1);
                                if (nextItem instanceof Group) {
                                    Group group2 = (Group) nextItem;
                                    if (!group2.isExpanded()) {
                                        return false;
                                    }
                                }
                            }
                            // Moving down puts the row just after the target, so a collapsed Group
                            // as the target refuses the move.
                            if (fromPosition < toPosition && adapter != null) {
                                nextItem = adapter.items.get(toPosition);
                                if (nextItem instanceof Group) {
                                    Group group3 = (Group) nextItem;
                                    if (!group3.isExpanded()) {
                                        return false;
                                    }
                                }
                            }
                        }
                    } else if (adapter != null) {
                        Object adjacentItem = adapter.items.get(toPosition);
                        if (adjacentItem instanceof Group) {
                            Group adjacentGroup = (Group) adjacentItem;
                            // Moving down onto a group that is not fixed, not the last row and
                            // followed by a non-Group row is refused.
                            boolean moveForward = toPosition > fromPosition
                                    && (adapter.items.size() - 1 > toPosition)
                                    && adjacentGroup.getSort() != Integer.MAX_VALUE
                                    && !(adapter.items.get(toPosition + 1) instanceof Group);
                            if (moveForward) {
                                return false;
                            }
                            // --toPosition runs only when the target group's sort is
                            // Integer.MAX_VALUE, and the lowered value is kept for the swap, the
                            // notification and the listener. Example: in [G0, a, G1, b, P] with P
                            // fixed, dragging G1 (2) over P (4) lowers toPosition to 3, so G1
                            // stops at 3, just above P. From 3 instead, 3 == 3 refuses the move,
                            // and a fixed group at row 0 leaves -1 and is refused too.
                            if (adjacentGroup.getSort() == Integer.MAX_VALUE
                                    && (fromPosition == --toPosition || toPosition < 0)) {
                                return false;
                            }
                        }
                    }

                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(itemAdapter.items, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(itemAdapter.items, i, i - 1);
                        }
                    }
                    itemAdapter.notifyItemMoved(fromPosition, toPosition);
                    recyclerView.performHapticFeedback(31011);
                    OnItemDragListener listener = itemAdapter.dragListener;
                    if (listener != null && itemAdapter.dragEnabled) {
                        listener.onItemDragMoving(viewHolder, fromPosition, target, toPosition);
                    }
                }
                return draggable;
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
                DraggableAdapter draggableAdapter = (DraggableAdapter) this.adapter;
                // A start is recorded in selectedHolder only with a valid position, a listener and
                // drag enabled; that record is what later lets the end event through.
                if (actionState == 2) {
                    final int i = viewHolder == null ? RecyclerView.NO_POSITION : viewHolder.getBindingAdapterPosition();
                    if (i != RecyclerView.NO_POSITION) {
                        OnItemDragListener listener = draggableAdapter.dragListener;
                        if (listener != null && draggableAdapter.dragEnabled) {
                            this.selectedHolder = viewHolder;
                            listener.onItemDragStart(viewHolder, i);
                        }
                    }
                } else if (actionState == 0) {
                    int position =
                            viewHolder != null ? viewHolder.getBindingAdapterPosition() : RecyclerView.NO_POSITION;
                    OnItemDragListener listener = draggableAdapter.dragListener;
                    // onItemDragEnd fires only if a start was recorded, so the listener never sees
                    // an end without its start; a null viewHolder is passed on with NO_POSITION.
                    if (listener != null
                            && draggableAdapter.dragEnabled
                            && this.selectedHolder != null) {
                        listener.onItemDragEnd(viewHolder, position);
                    }
                    // Cleared at every end, whether or not the listener fired, so the next drag
                    // starts fresh.
                    this.selectedHolder = null;
                }
                break;
            }
            default: {
                ItemAdapter itemAdapter = (ItemAdapter) this.adapter;
                // Same start and end pairing as mode 0, using ItemAdapter's listener and
                // dragEnabled flag.
                if (actionState == 2) {
                    final int i = viewHolder == null ? RecyclerView.NO_POSITION : viewHolder.getBindingAdapterPosition();
                    if (i != RecyclerView.NO_POSITION) {
                        OnItemDragListener listener = itemAdapter.dragListener;
                        if (listener != null && itemAdapter.dragEnabled) {
                            this.selectedHolder = viewHolder;
                            listener.onItemDragStart(viewHolder, i);
                        }
                    }
                } else if (actionState == 0) {
                    int position =
                            viewHolder != null ? viewHolder.getBindingAdapterPosition() : RecyclerView.NO_POSITION;
                    OnItemDragListener listener = itemAdapter.dragListener;
                    if (listener != null
                            && itemAdapter.dragEnabled
                            && this.selectedHolder != null) {
                        listener.onItemDragEnd(viewHolder, position);
                    }
                    this.selectedHolder = null;
                }
                break;
            }
        }
    }

    /**
     * 是否可拖拽小部件
     */
    public boolean isDraggableWidget(int position) {
        ItemAdapter itemAdapter = (ItemAdapter) this.adapter;
        // Same guard as isDraggablePosition, applied to ItemAdapter's items and its dragEnabled
        // flag.
        return itemAdapter.dragEnabled
                && position < itemAdapter.items.size()
                && position >= 0
                && itemAdapter.items.get(position) != null;
    }

    /**
     * Swiping is off (the movement flags carry no swipe directions), so this is never called.
     */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
