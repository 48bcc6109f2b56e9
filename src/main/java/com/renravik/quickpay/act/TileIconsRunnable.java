/*
 * Wraps one of two static TileIconsActivity failure toasts in a Runnable: type 0 calls
 * showLoadFailureToast, and any other type calls the handler on TileIconsActivity$loadData$1.
 */
package com.renravik.quickpay.act;

public final class TileIconsRunnable implements Runnable {
    public final int type;
    /**
     * The only argument passed to either handler.
     */
    public final TileIconsActivity activity;

    public TileIconsRunnable(TileIconsActivity tileIconsActivity, int i) {
        this.type = i;
        this.activity = tileIconsActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                TileIconsActivity.showLoadFailureToast(this.activity);
                return;
            default:
                TileIconsActivity$loadData$1.showFailureToast(this.activity);
                return;
        }
    }
}
