/*
 * Click listener sending the clicked view to a static handler on ScannerActivity for type 0,
 * otherwise on WebActivity.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ScannerWebClickListener implements View.OnClickListener {

  public final int type;
  /**
   * It is cast in each branch, so it must be the activity class that type selects.
   */
  public final AppCompatActivity activity;

  public ScannerWebClickListener(AppCompatActivity activity, int type) {
    this.type = type;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (type) {
      case 0 -> ScannerActivity.onPhotoClick((ScannerActivity) activity, view);
      default -> WebActivity.onCloseClick((WebActivity) activity, view);
    }
  }
}
