/*
 * Maps one View click to one of two static BaseCusActivity handlers by the type given at
 * construction, passing the activity and the clicked view.
 */
package com.renravik.quickpay.act;

import android.view.View;

public final class BaseCusClickListener implements View.OnClickListener {
    public final int type;
    public final BaseCusActivity activity;

    public BaseCusClickListener(BaseCusActivity baseCusActivity, int i) {
        this.type = i;
        this.activity = baseCusActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 picks the dynamic-parameter handler, and every other value falls through to the
        // shortcut selector.
        switch (this.type) {
            case 0:
                BaseCusActivity.onDynamicParamClick(this.activity, view);
                return;
            default:
                BaseCusActivity.openShortcutSelector(this.activity, view);
                return;
        }
    }
}
