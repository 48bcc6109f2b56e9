/*
 * Binds FlowBean steps into holder_flow_delay rows where each step's delay can be edited, with
 * drag reordering from DraggableAdapter. A step with a BaseItem shows its icon, a combined title
 * and its type description. A step without one shows the placeholder icon and the launch error tip
 * in both text views. The delay field writes back into the bound FlowBean through a kind-0
 * MultiTextWatcher kept in the field's tag.
 */
package app.adapters;

import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import util.AppUtilsKt;
import com.google.android.material.textfield.TextInputEditText;
import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseActivity;
import com.renravik.quickpay.bean.FlowBean;
import com.renravik.quickpay.room.BaseItem;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * 流程延迟设置适配器
 * 支持拖拽排序
 */
public final class FlowDelayAdapter extends DraggableAdapter {

    /**
     * 构造函数
     *
     * @param baseActivity 活动
     * @param items        数据列表
     */
    public FlowDelayAdapter(BaseActivity baseActivity, List items) {
        super(baseActivity, items);
    }

    @Override
    public final void bindItem(ItemViewHolder holder, Object item, int position) {
        FlowBean flowBean = (FlowBean) item;
        if (flowBean.getItem() != null) {
            BaseItem baseItem = flowBean.getItem();
            ImageView imageView = holder.findView(R.id.mimg);
            AppUtilsKt.loadImageWithPlaceholder(imageView,
                    baseItem.getIconPath(), R.drawable.ic_launcher_small);

            String subName = baseItem.getSubName();
            // Example: name "Pay" with sub name "Scan" gives "Pay-Scan"; a null or blank sub name
            // gives just "Pay".
            String title = (subName != null && !StringsKt.isBlank(subName))
                    ? baseItem.getName() + "-" + baseItem.getSubName()
                    : baseItem.getName();
            holder.setText(R.id.textView, title);
            holder.setText(R.id.subTextView, baseItem.getTypeDesc(this.context));
        } else {
            ImageView imageView = holder.findView(R.id.mimg);
            AppUtilsKt.loadImage(imageView, R.drawable.ic_launcher_small);

            TextView textView = holder.findView(R.id.textView);
            if (textView != null) {
                textView.setText(R.string.launching_error_tip);
            }

            TextView subTextView = holder.findView(R.id.subTextView);
            if (subTextView != null) {
                subTextView.setText(R.string.launching_error_tip);
            }
        }

        TextInputEditText delayInput = holder.findView(R.id.et);
        // A recycled row still carries the previous item's watcher in its tag; it is removed
        // before setText, or that text change would be written into the earlier FlowBean.
        Object tag = delayInput.getTag();
        if (tag instanceof TextWatcher) {
            delayInput.removeTextChangedListener((TextWatcher) tag);
        }

        // A delay of 0 or less shows an empty field instead of a number.
        String delayText = flowBean.getDelay() > 0 ? String.valueOf(flowBean.getDelay()) : "";
        delayInput.setText(delayText);

        // The new watcher is added after setText, so filling the field causes no write-back; only
        // later edits reach this FlowBean.
        MultiTextWatcher watcher = new MultiTextWatcher(0, flowBean);
        delayInput.addTextChangedListener(watcher);
        delayInput.setTag(watcher);
    }

    @Override
    public final int getItemLayoutId(int position, Object item) {
        FlowBean bean = (FlowBean) item;
        return R.layout.holder_flow_delay;
    }
}
