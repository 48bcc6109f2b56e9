/*
 * Runnable that routes to one of two activity callbacks, chosen by the type code.
 */
package com.renravik.quickpay.act;

public final class ActivityRunnable implements Runnable {

  public final int type;
  public final BaseActivity activity;

  public ActivityRunnable(BaseActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0 -> RulesActivity.showLoadFailure((RulesActivity) activity);
      // Any nonzero type lands here; the activity must then be a WechatQRActivity, or the cast
      // throws.
      default -> ((WechatQRActivity) activity).finish();
    }
  }
}
