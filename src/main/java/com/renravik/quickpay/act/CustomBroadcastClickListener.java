/*
 * View click listener for CustomBroadcastActivity that calls onAppFieldClick when mode is 0 and
 * onPackageFieldClick for any other mode, passing the clicked view through.
 */
package com.renravik.quickpay.act;

import android.view.View;

public final class CustomBroadcastClickListener implements View.OnClickListener {
    public final int mode;

    public final CustomBroadcastActivity activity;

    public CustomBroadcastClickListener(CustomBroadcastActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                CustomBroadcastActivity.onAppFieldClick(this.activity, view);
                break;
            // Any non-zero mode ends up here.
            default:
                CustomBroadcastActivity.onPackageFieldClick(this.activity, view);
                break;
        }
    }
}
