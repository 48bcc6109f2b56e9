/*
 * Captures an activity, an Intent and an int code. A later call() starts that intent through
 * NormalActivity.startIntent with exactly those three values.
 */
package com.renravik.quickpay.act;

import android.content.Intent;

import app.callback.ActionCallback;

public final class NormalActivityCall implements ActionCallback {
    
    public final NormalActivity activity;
    public final Intent intent;
    public final int code;
    
    public NormalActivityCall(NormalActivity activity, Intent intent, int code) {
        this.activity = activity;
        this.intent = intent;
        this.code = code;
    }
    
    @Override
    public final void call() {
        NormalActivity.startIntent(activity, intent, code);
    }
}
