package com.renravik.quickpay.act;

import android.content.Intent;

import app.callback.ActionCallback;

/**
 * Defers an activity launch: call() hands the stored intent and request code to
 * NormalActivity.startIntent.
 */
public final class IntentLaunchTask implements ActionCallback {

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
    NormalActivity.startIntent(activity, intent, requestCode);
  }
}
