/*
 * Keeps an AcbtBean in step with one text field. The index given at construction picks which bean
 * property afterTextChanged overwrites with the field's full text. Indices 0 to 3 store the raw
 * string in param1 to param4, 4 parses it into the timeout, and any other value parses it into the
 * delay. beforeTextChanged and onTextChanged switch on the index but take no action in any case,
 * so the bean changes only from afterTextChanged.
 */
package app.adapters;

import app.util.AppUtils;

import android.text.Editable;
import android.text.TextWatcher;

import com.renravik.quickpay.bean.AcbtBean;

public final class BeanTextWatcher implements TextWatcher {

    /**
     * The slot index given by AcbtAdapter: 0 to 3 for the params, 4 for the timeout and 5 for the
     * delay.
     */
    public final int position;
    public final AcbtBean bean;

    @Override
    public void afterTextChanged(Editable editable) {
        switch (this.position) {
            case 0:
                this.bean.setParam1(editable.toString());
                return;
            case 1:
                this.bean.setParam2(editable.toString());
                return;
            case 2:
                this.bean.setParam3(editable.toString());
                return;
            case 3:
                this.bean.setParam4(editable.toString());
                return;
            case 4:
                // Timeout and delay are parsed with AppUtils.parseIntSafe, while the four param
                // fields are stored as typed.
                this.bean.setTimeout(AppUtils.parseIntSafe(editable.toString()));
                return;
            // Every index other than 0 to 4, not only 5, lands here and sets the delay.
            default:
                this.bean.setDelay(AppUtils.parseIntSafe(editable.toString()));
                return;
        }
    }

    private void beforeParam1Changed(int start, int before, int count, CharSequence charSequence) {
    }

    private void beforeParam2Changed(int start, int before, int count, CharSequence charSequence) {
    }

    private void beforeParam3Changed(int start, int before, int count, CharSequence charSequence) {
    }

    private void beforeParam4Changed(int start, int before, int count, CharSequence charSequence) {
    }

    private void beforeTimeoutChanged(int start, int before, int count, CharSequence charSequence) {
    }

    private void beforeDelayChanged(int start, int before, int count, CharSequence charSequence) {
    }

    private void onParam1Changed(int start, int before, int count, CharSequence charSequence) {
    }

    private void onParam2Changed(int start, int before, int count, CharSequence charSequence) {
    }

    private void onParam3Changed(int start, int before, int count, CharSequence charSequence) {
    }

    private void onParam4Changed(int start, int before, int count, CharSequence charSequence) {
    }

    private void onTimeoutChanged(int start, int before, int count, CharSequence charSequence) {
    }

    private void onDelayChanged(int start, int before, int count, CharSequence charSequence) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.position) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
        }
    }

    /**
     * The watcher keeps a reference to the bean object itself, so edits go to the object the list
     * held at bind time.
     */
    public BeanTextWatcher(AcbtBean bean, int position) {
        this.position = position;
        this.bean = bean;
    }
}
