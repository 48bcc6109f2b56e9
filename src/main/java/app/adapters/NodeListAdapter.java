package app.adapters;

import android.content.Context;

import com.renravik.quickpay.R;
import com.renravik.quickpay.bean.BaseNode;
import com.renravik.quickpay.room.Group;

import java.util.List;

/**
 * 节点列表适配器
 * 处理分组和普通节点
 */
public final class NodeListAdapter extends ItemAdapter {
    /**
     * 构造函数
     *
     * @param context   上下文
     * @param items     数据列表
     * @param useExpand 是否使用展开功能
     */
    public NodeListAdapter(Context context, List items, boolean useExpand) {
        super(context, items, useExpand);
    }

    /**
     * 根据节点获取布局ID
     *
     * @param node 节点
     * @return 布局ID
     */
    @Override
    public final int getNodeLayout(BaseNode node) {
        // 分组节点使用的布局
        if (node instanceof Group) {
            // Order matters. Groups always get a group layout. Other nodes get the expand layout
            // when useExpand is on and expandDisabled is off, and only after that does layoutMode
            // 2 select the "all" staggered layout.
            return isGridLayout ? R.layout.holder_group_list : R.layout.holder_group_list2;
        } else if (useExpand && !expandDisabled) {
            return R.layout.holder_app_list_expand;
        } else if (showText == 2) {
            return R.layout.holder_app_staggered_all;
        } else {
            return R.layout.holder_app_staggered;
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
        // Every item must be a BaseNode.
        return getNodeLayout((BaseNode) item);
    }
}
