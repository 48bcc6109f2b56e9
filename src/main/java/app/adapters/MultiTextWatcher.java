/*
 * A single TextWatcher whose behaviour depends on kind, with target cast to the type that kind
 * expects, so the two must be passed as a matching pair. Kind 0 writes the parsed number into a
 * FlowBean's delay after each change. Kind 1 schedules a kind-3 DispatchRunnable on an
 * ExtendTextInputLayout 200 ms later. Any other kind does nothing, and only afterTextChanged does
 * any work.
 */
package app.adapters;

import app.main.DispatchRunnable;
import app.util.AppUtils;

import android.text.Editable;
import android.text.TextWatcher;


import com.renravik.quickpay.bean.FlowBean;
import com.renravik.quickpay.view.ExtendTextInputLayout;

/**
 * 多功能文本监听器
 * 用于流程延迟输入、ExtendTextInputLayout 和 SearchView
 */
public final class MultiTextWatcher implements TextWatcher {
    /** 监听器类型 */
    public final int kind;
    /** 目标对象 FlowBean、ExtendTextInputLayout、SearchView */
    public final Object target;

    /**
     * Kind 0 expects a FlowBean and kind 1 an ExtendTextInputLayout; a mismatch throws
     * ClassCastException at the first edit.
     */
    public MultiTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {
            /* 通用：不需要处理 */
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {// 根据类型分发
            case 0:
            case 1:
                break;
            /* 搜索框 */
            default:
                // The SearchView kind was AppCompat's own query watcher, merged in by R8; it works on
                // SearchView's private fields, and the SearchView installs that watcher itself.
                // Nothing here constructs this kind.
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        /* 根据类型分发 */
        Object target = this.target;
        switch (this.kind) {
            /* 流程延迟 */
            case 0:
                FlowBean flowBean = (FlowBean) target;
                int delay = 0;
                // A null or empty field stores 0 without parsing. For example, "250" goes through
                // parseIntSafe, while clearing the field resets the delay to 0, which
                // FlowDelayAdapter then shows as an empty field.
                if (editable != null && editable.length() != 0) {
                    delay = AppUtils.parseIntSafe(editable.toString());
                }
                flowBean.setDelay(delay);
                break;
            /* 扩展输入框 */
            case 1:
                ExtendTextInputLayout layout = (ExtendTextInputLayout) target;
                // Each edit posts its own runnable and earlier ones are not removed, so typing
                // three characters quickly gives three runs, each 200 ms after its keystroke.
                layout.postDelayed(new DispatchRunnable(3, layout), 200);
                break;
        }
    }

    private final void notifyBeforeRange(int start, int before, int count, CharSequence s) {
    }

    private final void notifyChangeRange(int start, int before, int count, CharSequence s) {
    }

    private final void notifyCountRange(int start, int before, int count, CharSequence s) {
    }

    private final void notifyRemoveRange(int start, int before, int count, CharSequence s) {
    }

    private final void notifyReplaceRange(int start, int before, int count, CharSequence s) {
    }

    private final void notifyAfterEditable(Editable editable) {
    }
}
