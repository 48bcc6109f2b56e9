/*
 * Runs one deferred action chosen by kind, fixed at construction, on a stored activity: 0 triggers
 * the car activity's jump, 1 the scanner's jump, and any other value navigates from splash to
 * main.
 */
package com.renravik.quickpay.act;

public final class ActivityActionRunnable implements Runnable {
    public final int kind;
    public final BaseActivity activity;

    public ActivityActionRunnable(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AlipayCarActivity.invokeJump((AlipayCarActivity) this.activity);
                return;
            case 1:
                AlipayScanner.invokeJump((AlipayScanner) this.activity);
                return;
            default:
                SplashActivity.navigateToMain((SplashActivity) this.activity);
                return;
        }
    }
}
