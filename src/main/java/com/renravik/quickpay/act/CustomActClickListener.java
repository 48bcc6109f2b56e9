/*
 * Sends a view click to one of four static CustomActActivity pickers, chosen by the type set at
 * construction, with the activity and the clicked view passed along.
 */
package com.renravik.quickpay.act;

import android.view.View;

public final class CustomActClickListener implements View.OnClickListener {
    public final int type;
    public final CustomActActivity activity;

    public CustomActClickListener(CustomActActivity customActActivity, int i) {
        this.type = i;
        this.activity = customActActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0, 1 and 2 are matched exactly, and any other value opens the package picker.
        switch (this.type) {
            case 0:
                CustomActActivity.onActionPickClick(this.activity, view);
                return;
            case 1:
                CustomActActivity.onFlagsPickClick(this.activity, view);
                return;
            case 2:
                CustomActActivity.onAppPickClickFromList(this.activity, view);
                return;
            default:
                CustomActActivity.onPackagePickClick(this.activity, view);
                return;
        }
    }
}
