package com.renravik.quickpay.act;

import android.content.Intent;

import callback.Callback;

/**
 * Defers an activity launch: call() hands the stored intent and request code to
 * NormalActivity.launchDelayed.
 */
public final class IntentLaunchTask implements Callback {

  public final NormalActivity activity;
  public final Intent intent;
  public final int requestCode;

  public IntentLaunchTask(NormalActivity activity, Intent intent, int requestCode) {
    this.activity = activity;
    this.intent = intent;
    this.requestCode = requestCode;
  }

  @Override
  public final void call() {
    NormalActivity.launchDelayed(activity, intent, requestCode);
  }
}
