/*
 * Lists IntentActionBean entries by name with the action string underneath, hiding the icon and
 * check mark of the shared chooser layout. The list starts empty and is filled through updateList.
 * That method snapshots the current items, swaps in the new list and lets a type 0 DiffCallback,
 * which matches entries by action, decide which rows change.
 */
package app.adapters;

import androidx.recyclerview.widget.DiffUtil;

import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseActivity;
import com.renravik.quickpay.bean.IntentActionBean;

import java.util.ArrayList;
import java.util.List;

public final class IntentActionAdapter extends BaseListAdapter {

    public final DiffCallback diffCallback;

    @Override
    public int getItemLayoutId(int i, Object obj) {
        IntentActionBean intentActionBean = (IntentActionBean) obj;
        return R.layout.item_chooser;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        IntentActionBean intentActionBean = (IntentActionBean) obj;
        itemViewHolder.setVisible(R.id.iv_icon, false);
        itemViewHolder.setVisible(R.id.img_check, false);
        itemViewHolder.setText(R.id.tv_name, intentActionBean.getName());
        itemViewHolder.setText(R.id.tv_sub_name, intentActionBean.getAction());
    }

    public IntentActionAdapter(BaseActivity activity) {
        super(activity, new ArrayList());
        // Type 0 makes DiffCallback compare IntentActionBean action strings.
        this.diffCallback = new DiffCallback(0);
    }

    public final void updateList(List list) {
        List oldList = new ArrayList(items);
        items.clear();
        items.addAll(list);
        DiffCallback diffCallback = this.diffCallback;
        // The previous items go to newList and the new ones to oldList, which is the crossed order
        // DiffCallback's type 0 branch expects. The cast holds because the snapshot is an
        // ArrayList.
        diffCallback.newList = (ArrayList) oldList;
        diffCallback.oldList = list;
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
    }
}
