/*
 * Click listener that forwards the clicked view to one of two static activity handlers, picked by
 * type.
 */
package com.renravik.quickpay.act;

import android.view.View;

public final class CustomImageClickListener implements View.OnClickListener {

  public final int type;
  public final BaseActivity activity;

  public CustomImageClickListener(BaseActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (type) {
      case 0 -> BaseCusActivity.startShortcutSelect((BaseCusActivity) activity, view);
      // Any type other than 0 needs an ImageActivity here, or the cast throws.
      default -> ImageActivity.handleImageClick((ImageActivity) activity, view);
    }
  }
}
