package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtilsKt;
import com.renravik.quickpay.R;
import com.renravik.quickpay.bean.BaseNode;
import com.renravik.quickpay.room.BaseItem;
import com.renravik.quickpay.room.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点适配器：分组（Group）与普通项（BaseItem）混排
 * Groups and items in one list. Subclasses pick other layouts through getNodeLayout.
 */
public class ItemAdapter extends BaseListAdapter {

    /** 是否支持拖拽 */
    public boolean dragEnabled;
    /** 拖拽监听器 */
    public OnItemDragListener dragListener;
    /** 拖拽辅助，按分组规则移动（ReorderTouchCallback 模式 1） */
    public final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ReorderTouchCallback(this, 1));

    /** 分组模式下普通项使用展开布局 */
    public boolean useExpand;
    /** 排序时关闭展开布局 */
    public boolean expandDisabled;
    /** 分组使用网格布局 */
    public boolean isGridLayout;

    /** 网格列数 */
    public int spanCount = 4;
    /** 条目背景透明度 0-255 */
    public int bgAlpha = 255;
    /** 名称字号（sp），0 表示使用布局中的字号 */
    public int textSize;
    /** 名称字体样式，Typeface.NORMAL/BOLD/ITALIC/BOLD_ITALIC */
    public int textStyle;
    /** 0 只显示名称，1 不显示文字，2 显示名称和副标题 */
    public int showText;

    /** 多选模式 */
    public boolean multiSelect;
    /** 已选中的节点 */
    public final List<Object> selectedItems = new ArrayList<>();

    /** MainFragment's copies of AppLiveData.selectedIndex, startCount and endCount (no screen sets those yet). */
    public int selectedIndex;
    public int startCount;
    public int endCount;

    public ItemAdapter(Context context, List items, boolean dragEnabled) {
        super(context, items);
        this.dragEnabled = dragEnabled;
    }

    /**
     * 根据节点获取布局ID
     */
    public int getNodeLayout(BaseNode node) {
        if (node instanceof Group) {
            return isGridLayout ? R.layout.holder_group_list : R.layout.holder_group_list2;
        } else if (useExpand && !expandDisabled) {
            return R.layout.holder_app_list_expand;
        } else if (showText == 2) {
            return R.layout.holder_app_staggered_all;
        } else {
            return R.layout.holder_app_staggered;
        }
    }

    @Override
    public int getItemLayoutId(int position, Object item) {
        return getNodeLayout((BaseNode) item);
    }

    @Override
    public void bindItem(ItemViewHolder holder, Object item, int position) {
        bindNode(holder, (BaseNode) item, position);
    }

    /**
     * 绑定节点：分组显示名称和展开箭头，普通项显示图标、名称和副标题
     */
    public void bindNode(ItemViewHolder holder, BaseNode node, int position) {
        if (node instanceof Group) {
            Group group = (Group) node;
            holder.setText(2131297110, group.getName());
            updateArrow(holder, group.isExpanded());
            // The "show at main" switch and the options button serve the screens that take child
            // clicks (the sort screen's onRecyclerItemTap); elsewhere they stay hidden.
            boolean editable = childClickListener != null;
            holder.setVisible(R.id.switch_btn, editable);
            holder.setVisible(R.id.more_opt, editable);
            CompoundButton switchBtn = holder.findView(R.id.switch_btn);
            if (switchBtn != null) {
                switchBtn.setChecked(group.isShowAtMain());
            }
            ItemClickListener listener = new ItemClickListener(this);
            holder.setClickListener(switchBtn, listener);
            holder.setClickListener(holder.findView(R.id.more_opt), listener);
            return;
        }
        BaseItem item = (BaseItem) node;
        ImageView iconView = holder.findView(R.id.mimg);
        if (iconView != null) {
            AppUtilsKt.loadImageWithPlaceholder(iconView, item.getIconPath(), R.drawable.ic_item_empty);
            // Type 7 items are switches: the icon is dimmed while the switch is off.
            iconView.setAlpha(item.getType() == 7 && !item.isSwitchOn() ? 0.4f : 1f);
        }
        TextView nameView = holder.findView(2131297110);
        if (nameView != null) {
            nameView.setText(item.getName());
            nameView.setVisibility(showText == 1 ? View.GONE : View.VISIBLE);
            if (textSize > 0) {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            nameView.setTypeface(Typeface.defaultFromStyle(textStyle));
        }
        holder.setText(2131297102, item.getSubName());
        // imageView is the selection mark, shown only in multi-select mode.
        holder.setVisible(R.id.imageView, multiSelect && selectedItems.contains(item));
        Drawable background = holder.itemView.getBackground();
        if (background != null) {
            background.mutate().setAlpha(bgAlpha);
        }
    }

    private static void updateArrow(RecyclerView.ViewHolder holder, boolean expanded) {
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        View arrow = ((ItemViewHolder) holder).findView(R.id.group_arrow);
        if (arrow != null) {
            arrow.setRotation(expanded ? 180f : 0f);
        }
    }

    /**
     * 展开或折叠分组，并转动该行的箭头；列表由调用者重新提交
     */
    public static void toggleGroup(Group group, RecyclerView.ViewHolder holder) {
        toggle(group, holder);
    }

    /** The same toggle, called on an adapter instance (AllDataActivity, Shortcut2Activity). */
    public void toggleGroup(Object group, RecyclerView.ViewHolder holder) {
        toggle(group, holder);
    }

    private static void toggle(Object group, RecyclerView.ViewHolder holder) {
        if (!(group instanceof Group)) {
            return;
        }
        Group g = (Group) group;
        g.setExpand(!g.isExpanded());
        updateArrow(holder, g.isExpanded());
    }

    /**
     * 选中或取消选中一个节点
     */
    public void selectItem(Object node) {
        if (!selectedItems.remove(node)) {
            selectedItems.add(node);
        }
    }

    /**
     * 替换全部数据并刷新
     */
    public void setData(List list) {
        if (list == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList();
        }
        // The caller may pass the list the adapter already holds.
        if (list != items) {
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    private Function4<View, RecyclerView.ViewHolder, Integer, Object, Unit> clickCallback;
    private Function4<View, RecyclerView.ViewHolder, Integer, Object, Boolean> longClickCallback;

    /** Click handler as a Kotlin function; it is installed as itemClickListener. */
    public Function4<View, RecyclerView.ViewHolder, Integer, Object, Unit> getOnItemClickListener() {
        return clickCallback;
    }

    public void setOnItemClickListener(Function4<View, RecyclerView.ViewHolder, Integer, Object, Unit> callback) {
        clickCallback = callback;
        itemClickListener = callback == null ? null
                : (view, holder, position, item) -> callback.invoke(view, holder, position, item);
    }

    /** Long-click handler as a Kotlin function; it is installed as itemLongClickListener. */
    public Function4<View, RecyclerView.ViewHolder, Integer, Object, Boolean> getOnItemLongClickListener() {
        return longClickCallback;
    }

    public void setOnItemLongClickListener(Function4<View, RecyclerView.ViewHolder, Integer, Object, Boolean> callback) {
        longClickCallback = callback;
        itemLongClickListener = callback == null ? null
                : (view, holder, position, item) -> callback.invoke(view, holder, position, item);
    }
}
