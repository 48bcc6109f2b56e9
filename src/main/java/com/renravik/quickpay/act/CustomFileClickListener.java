/*
 * View click listener for CustomFileActivity: mode 0 forwards the clicked view to
 * onChooseAppClick, and any other mode forwards it to onPickFileClick.
 */
package com.renravik.quickpay.act;

import android.view.View;

public final class CustomFileClickListener implements View.OnClickListener {
    public final int mode;

    public final CustomFileActivity activity;

    public CustomFileClickListener(CustomFileActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Mode is read on every click, but because it is final it always picks the same branch for
        // a given instance.
        switch (this.mode) {
            case 0:
                CustomFileActivity.onChooseAppClick(this.activity, view);
                break;
            default:
                CustomFileActivity.onPickFileClick(this.activity, view);
                break;
        }
    }
}
