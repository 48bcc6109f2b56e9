/*
 * Hands a list to an activity when run: kind 0 passes it to the health-code screen's city-list
 * update, any other kind to the rules screen's list update, with the activity cast to match.
 */
package com.renravik.quickpay.act;

import java.util.List;

public final class LoadDataRunnable implements Runnable {
    public final int kind;
    public final BaseActivity activity;
    public final List list;

    public LoadDataRunnable(BaseActivity activity, List list, int i) {
        this.kind = i;
        this.activity = activity;
        this.list = list;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AlipayHealthCodeActivity$loadData$1.updateCityList((AlipayHealthCodeActivity) this.activity, this.list);
                return;
            default:
                RulesActivity$loadData$1.updateList((RulesActivity) this.activity, this.list);
                return;
        }
    }
}
