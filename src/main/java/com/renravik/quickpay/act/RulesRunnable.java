/*
 * Wraps one of two static RulesActivity error handlers in a Runnable: type 0 calls showLoadError,
 * and any other type calls the fail toast.
 */
package com.renravik.quickpay.act;

public final class RulesRunnable implements Runnable {
    public final int type;
    /**
     * Passed to both handlers as their only argument.
     */
    public final RulesActivity activity;

    public RulesRunnable(RulesActivity rulesActivity, int i) {
        this.type = i;
        this.activity = rulesActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                RulesActivity.showLoadError(this.activity);
                return;
            default:
                RulesActivity$loadData$1.showFailToast(this.activity);
                return;
        }
    }
}
