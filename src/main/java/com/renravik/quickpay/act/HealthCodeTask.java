/*
 * A Runnable that, once run, calls one of two static helpers for an AlipayHealthCodeActivity. Kind
 * 0 calls showLoadError, and any other kind calls showFailureToast.
 */
package com.renravik.quickpay.act;

public final class HealthCodeTask implements Runnable {
    public final int kind;
    public final AlipayHealthCodeActivity activity;
    
    public HealthCodeTask(AlipayHealthCodeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlipayHealthCodeActivity.showLoadError(activity);
                break;
            default:
                AlipayHealthCodeActivity$loadData$1.showFailureToast(activity);
                break;
        }
    }
}
