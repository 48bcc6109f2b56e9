/*
 * Routes View clicks from several screens to static handlers on their activities, picking the
 * handler by the mode fixed at construction. The activity is held as the base AppCompatActivity
 * and cast only when a click arrives, so the mode and the activity type must match or the click
 * throws ClassCastException.
 */
package com.renravik.quickpay.act;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int mode;

    public final AppCompatActivity activity;

    public ActivityClickListener(AppCompatActivity appCompatActivity, int i) {
        this.mode = i;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                CustomLinkActivity.onPickAppClicked((CustomLinkActivity) this.activity, view);
                break;
            case 1:
                ImageActivity.finishOnClick((ImageActivity) this.activity, view);
                break;
            case 2:
                ScannerActivity.onPhotoClick((ScannerActivity) this.activity, view);
                break;
            case 3:
                TransparentActivity.onFrameClick((TransparentActivity) this.activity, view);
                break;
            // Any mode other than 0 to 3 lands here and expects a WebActivity.
            default:
                WebActivity.onCloseClick((WebActivity) this.activity, view);
                break;
        }
    }
}
