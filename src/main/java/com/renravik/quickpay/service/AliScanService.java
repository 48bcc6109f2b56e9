/*
 * Quick Settings tile that, when tapped, opens AlipayScanner in a new task and collapses the
 * panel; it targets API 24, where tiles exist.
 */
package com.renravik.quickpay.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;

import com.renravik.quickpay.act.AlipayScanner;

@TargetApi(Build.VERSION_CODES.N)
public class AliScanService extends BaseTileService {
    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent(this, AlipayScanner.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAndCollapse(intent);
    }
}
