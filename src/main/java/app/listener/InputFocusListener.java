package app.listener;

import android.view.View;

import app.main.DispatchRunnable;
import com.renravik.quickpay.view.ExtendTextInputLayout;

/**
 * Focus listener that ExtendTextInputLayout puts on its edit text: the edit text's previous
 * listener still runs, then the end icon is refreshed.
 */
public final class InputFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final ExtendTextInputLayout layout;

    public InputFocusListener(int kind, ExtendTextInputLayout layout) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (layout.originalFocusListener != null) {
            layout.originalFocusListener.onFocusChange(view, hasFocus);
        }
        layout.post(new DispatchRunnable(3, layout));
    }
}
