/*
 * Click listener forwarding the clicked view to a static handler on CustomActActivity for type 0,
 * otherwise on TransparentActivity.
 */
package com.renravik.quickpay.act;

import android.view.View;

public final class CustomTransparentClickListener implements View.OnClickListener {

  public final int type;
  public final BaseActivity activity;

  public CustomTransparentClickListener(BaseActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (type) {
      case 0 -> CustomActActivity.onPickAppClick((CustomActActivity) activity, view);
      // Every nonzero type casts to TransparentActivity, so the stored activity must be one.
      default -> TransparentActivity.runClickToFinish((TransparentActivity) activity, view);
    }
  }
}
