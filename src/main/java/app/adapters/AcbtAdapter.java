/*
 * Binds a draggable list of AcbtBean steps, picking one of four layouts from the bean's type and
 * wiring each shown field back to the bean. Each text field gets a BeanTextWatcher that writes
 * edits into the bean slot chosen by an index: 0 to 3 for the params, 4 for the timeout and 5 for
 * the delay. The watcher is also kept in the field's tag so that removeWatcher can detach it when
 * a recycled view is bound again. The switches, the action type menu and the screenshot icon share
 * one ItemClickListener per bind, and that listener is told which holder it serves.
 */
package app.adapters;

import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.renravik.quickpay.R;
import com.renravik.quickpay.act.BaseActivity;
import com.renravik.quickpay.bean.AcbtBean;
import com.renravik.quickpay.view.SimpleMenuIntView;

import java.util.List;

public final class AcbtAdapter extends DraggableAdapter {

    @Override
    public int getItemLayoutId(int position, Object obj) {
        int type = ((AcbtBean) obj).getType();
        // Types 1, 2 and 3 each map to their own layout; 0 and any other value use item_acb.
        return type == 1 ? R.layout.item_acbt_wifi : type == 2 ? R.layout.item_acbt_wifi_connect :
                type == 3 ? R.layout.item_acbt_timer : R.layout.item_acb;
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, Object obj, int position) {
        AcbtBean acbtBean = (AcbtBean) obj;
        // All field references start as null. The type branch below sets only the fields its
        // layout has, and each later block skips any field left null.
        TextInputEditText textInputEditText1 = null;
        TextInputEditText textInputEditText2 = null;
        TextInputEditText textInputEditText3 = null;
        TextInputEditText textInputEditText4 = null;
        TextInputEditText textInputEditText5 = null;
        SwitchCompat scAfter = null;
        SwitchCompat scSearch = null;
        SwitchCompat scControl = null;
        // Each action type's layout holds a different set of fields
        int aType = acbtBean.getType();
        if (aType == 0) {
            textInputEditText1 = (TextInputEditText) itemViewHolder.findView(R.id.et_id);
            textInputEditText2 = (TextInputEditText) itemViewHolder.findView(R.id.et_clazz);
            textInputEditText5 = (TextInputEditText) itemViewHolder.findView(R.id.et_timeout);
            scSearch = (SwitchCompat) itemViewHolder.findView(R.id.sc_search_contain);
            scControl = (SwitchCompat) itemViewHolder.findView(R.id.sc_control_contain);
            scAfter = (SwitchCompat) itemViewHolder.findView(R.id.sc_after_change);
        } else if (aType == 1) {
            textInputEditText1 = (TextInputEditText) itemViewHolder.findView(R.id.et_id);
            textInputEditText5 = (TextInputEditText) itemViewHolder.findView(R.id.et_timeout);
        } else if (aType == 2) {
            // In types 2 and 3 the id field fills the third slot (param3) and et_param1 and
            // et_param2 fill the first two. In types 0 and 1 the id field is slot 0.
            textInputEditText1 = (TextInputEditText) itemViewHolder.findView(R.id.et_param1);
            textInputEditText2 = (TextInputEditText) itemViewHolder.findView(R.id.et_param2);
            textInputEditText3 = (TextInputEditText) itemViewHolder.findView(R.id.et_id);
            textInputEditText5 = (TextInputEditText) itemViewHolder.findView(R.id.et_timeout);
            scSearch = (SwitchCompat) itemViewHolder.findView(R.id.sc_search_contain);
            scAfter = (SwitchCompat) itemViewHolder.findView(R.id.sc_after_change);
        } else if (aType == 3) {
            textInputEditText1 = (TextInputEditText) itemViewHolder.findView(R.id.et_param1);
            textInputEditText2 = (TextInputEditText) itemViewHolder.findView(R.id.et_param2);
            textInputEditText3 = (TextInputEditText) itemViewHolder.findView(R.id.et_id);
            textInputEditText4 = (TextInputEditText) itemViewHolder.findView(R.id.et_param4);
            textInputEditText5 = (TextInputEditText) itemViewHolder.findView(R.id.et_timeout);
            scSearch = (SwitchCompat) itemViewHolder.findView(R.id.sc_search_contain);
            scControl = (SwitchCompat) itemViewHolder.findView(R.id.sc_control_contain);
        }
        if (textInputEditText1 != null) {
            textInputEditText1.setText(acbtBean.getParam1());
            BeanTextWatcher beanTextWatcher = new BeanTextWatcher(acbtBean, 0);
            // The previous bind's watcher, found through the tag, is removed before the new one is
            // added. This stops a recycled field from also writing into an earlier bean.
            removeWatcher(textInputEditText1);
            textInputEditText1.addTextChangedListener(beanTextWatcher);
            // Keeping the watcher in the tag is what lets removeWatcher find and detach it on the
            // next bind.
            textInputEditText1.setTag(beanTextWatcher);
        }
        if (textInputEditText2 != null) {
            textInputEditText2.setText(acbtBean.getParam2());
            BeanTextWatcher beanTextWatcher2 = new BeanTextWatcher(acbtBean, 1);
            removeWatcher(textInputEditText2);
            textInputEditText2.addTextChangedListener(beanTextWatcher2);
            textInputEditText2.setTag(beanTextWatcher2);
        }
        if (textInputEditText3 != null) {
            textInputEditText3.setText(acbtBean.getParam3());
            BeanTextWatcher beanTextWatcher3 = new BeanTextWatcher(acbtBean, 2);
            removeWatcher(textInputEditText3);
            textInputEditText3.addTextChangedListener(beanTextWatcher3);
            textInputEditText3.setTag(beanTextWatcher3);
        }
        if (textInputEditText4 != null) {
            textInputEditText4.setText(acbtBean.getParam4());
            BeanTextWatcher beanTextWatcher4 = new BeanTextWatcher(acbtBean, 3);
            removeWatcher(textInputEditText4);
            textInputEditText4.addTextChangedListener(beanTextWatcher4);
            textInputEditText4.setTag(beanTextWatcher4);
        }
        if (textInputEditText5 != null) {
            // A timeout of 0 is shown as an empty field instead of "0"; a timeout of 1500 is shown
            // as "1500".
            textInputEditText5.setText(acbtBean.getTimeout() == 0 ? "" : acbtBean.getTimeout() + "");
            BeanTextWatcher beanTextWatcher5 = new BeanTextWatcher(acbtBean, 4);
            removeWatcher(textInputEditText5);
            textInputEditText5.addTextChangedListener(beanTextWatcher5);
            textInputEditText5.setTag(beanTextWatcher5);
        }
        // The delay field is looked up for every type, outside the branch above, and its edits go
        // to slot 5.
        TextInputEditText textInputEditText6 = itemViewHolder.findView(R.id.et_delay);
        String delayText = acbtBean.getDelay() == 0 ? "" : acbtBean.getDelay() + "";
        if (textInputEditText6 != null) {
            textInputEditText6.setText(delayText);
        }
        BeanTextWatcher beanTextWatcher6 = new BeanTextWatcher(acbtBean, 5);
        removeWatcher(textInputEditText6);
        textInputEditText6.addTextChangedListener(beanTextWatcher6);
        textInputEditText6.setTag(beanTextWatcher6);

        SimpleMenuIntView actionType = itemViewHolder.findView(R.id.smv_action_type);
        if (actionType != null) {
            actionType.setValue(acbtBean.getActionType());
        }
        // One listener per bind is shared by the action type menu, the screenshot icon and the
        // switches. Its holder field tells it which row it serves.
        ItemClickListener itemClickListener = new ItemClickListener(this);
        itemViewHolder.setClickListener(actionType, itemClickListener);
        View view = itemViewHolder.findView(R.id.iv_take_screenshot);
        if (view != null) {
            view.setOnClickListener(itemClickListener);
            // setOnClickListener is called directly here, so the holder must be assigned by hand;
            // setClickListener otherwise does this.
            itemClickListener.holder = itemViewHolder;
        }
        // Switch states are copied from the bean, and clicks on them go to the shared listener.
        if (scSearch != null) {
            scSearch.setChecked(acbtBean.isSearchContain());
            itemViewHolder.setClickListener(scSearch, itemClickListener);
        }
        if (scControl != null) {
            scControl.setChecked(acbtBean.isControlContain());
            itemViewHolder.setClickListener(scControl, itemClickListener);
        }
        if (scAfter != null) {
            scAfter.setChecked(acbtBean.isAfterChange());
            itemViewHolder.setClickListener(scAfter, itemClickListener);
        }
    }

    // Detaches the watcher stored in the tag by an earlier bind
    public static void removeWatcher(TextInputEditText editText) {
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
    }

    public AcbtAdapter(BaseActivity activity, List<?> objects) {
        super(activity, objects);
    }
}
