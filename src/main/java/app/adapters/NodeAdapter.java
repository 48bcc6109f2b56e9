/*
 * Adapts a mixed list of BaseNode objects, giving Group nodes the group layout and every other
 * node the item layout, and leaves binding to ItemAdapter.bindNode. bindItem and getItemLayoutId
 * cast the item to BaseNode and route it to the node methods. After the inherited binding,
 * BaseItem rows get a swipe icon in their drag handle.
 */
package app.adapters;

import android.content.Context;
import android.widget.ImageView;

import com.renravik.quickpay.R;
import com.renravik.quickpay.bean.BaseNode;
import com.renravik.quickpay.room.BaseItem;
import com.renravik.quickpay.room.Group;

import java.util.List;

public final class NodeAdapter extends ItemAdapter {

    @Override
    public int getNodeLayout(BaseNode baseNode) {
        return baseNode instanceof Group ? R.layout.item_group : R.layout.item_group_item;
    }

    @Override
    public void bindNode(ItemViewHolder itemViewHolder, BaseNode baseNode, int position) {
        // The inherited binding runs first, and the drag handle image is then set over whatever it
        // left.
        super.bindNode(itemViewHolder, baseNode, position);
        if (baseNode instanceof BaseItem ) {
            ImageView img = itemViewHolder.findView(R.id.iv_drag);
            img.setImageResource(R.drawable.baseline_swipe_24);
        }
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        bindNode(itemViewHolder, (BaseNode) obj, position);
    }

    @Override
    public int getItemLayoutId(int i, Object obj) {
        return getNodeLayout((BaseNode) obj);
    }

    public NodeAdapter(Context context, List<?> objects, boolean isGroupEdit) {
        super(context, objects, isGroupEdit);
    }
}
