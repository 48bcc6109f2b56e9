/*
 * Shows ExtrasBean.DataBean entries as holder_common_menu2 rows, each with a key, a value and a
 * SimpleMenuView set to the entry's type. The host ConstraintLayout is held only weakly and handed
 * to every row's menu view. Taps on the key, value and menu views all go through an
 * ItemClickListener bound to this adapter.
 */
package app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseCusActivity;
import com.renravik.quickpay.bean.ExtrasBean;
import com.renravik.quickpay.view.SimpleMenuView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 附加信息列表适配器
 */
public final class ExtrasAdapter extends BaseListAdapter {
    /** 容器引用 */
    public final WeakReference containerRef;

    /**
     * 构造函数
     *
     * @param container        容器
     * @param baseCusActivity  活动
     * @param items            数据列表
     */
    public ExtrasAdapter(ConstraintLayout container, BaseCusActivity baseCusActivity, List items) {
        super(baseCusActivity, items);
        // A weak reference stops the adapter from keeping the container alive on its own.
        this.containerRef = new WeakReference<>(container);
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
        ExtrasBean.DataBean bean = (ExtrasBean.DataBean) item;
        // 设置键
        TextView keyView = holder.findView(2131297074);
        TextView valueView = holder.findView(R.id.tv_value);
        SimpleMenuView menuView = holder.findView(R.id.smv);

        String key = bean.getKey();
        if (keyView != null) {
            keyView.setText(key);
        }
        // 设置值
        String value = bean.getValue();
        if (valueView != null) {
            valueView.setText(value);
        }
        // 设置类型
        menuView.setValue(bean.getType());

        // 设置容器
        if (this.containerRef != null) {
            // Once the container has been collected, get() returns null, and that null is what the
            // menu view receives.
            menuView.setContainer((View) this.containerRef.get());
        }

        // A new listener is made on each bind and shared by the three views of this row.
        ItemClickListener listener = new ItemClickListener(this);
        holder.setClickListener(keyView, listener);
        holder.setClickListener(valueView, listener);
        holder.setClickListener(menuView, listener);
    }

    @Override
    public final int getItemLayoutId(int position, Object item) {
        ExtrasBean.DataBean bean = (ExtrasBean.DataBean) item;
        return R.layout.holder_common_menu2;
    }
}
