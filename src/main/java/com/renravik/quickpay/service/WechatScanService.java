/*
 * Quick Settings tile that, when tapped, opens WechatScanner and collapses the notification shade.
 */
package com.renravik.quickpay.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import com.renravik.quickpay.act.WechatScanner;

@TargetApi(Build.VERSION_CODES.N)
public class WechatScanService extends BaseTileService {
    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent(this, WechatScanner.class);
        // A service context has no task of its own, so the launch needs a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAndCollapse(intent);
    }
}
