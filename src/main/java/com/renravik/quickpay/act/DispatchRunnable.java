/*
 * Runnable for DispatchActivity whose run calls launchFromIntent when mode is 0 and exitActivity
 * for any other mode, so the same class can be posted for either step.
 */
package com.renravik.quickpay.act;

public final class DispatchRunnable implements Runnable {
    public final int mode;

    public final DispatchActivity activity;

    public DispatchRunnable(DispatchActivity dispatchActivity, int mode) {
        this.mode = mode;
        this.activity = dispatchActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DispatchActivity.launchFromIntent(this.activity);
                break;
            default:
                DispatchActivity.exitActivity(this.activity);
                break;
        }
    }
}
