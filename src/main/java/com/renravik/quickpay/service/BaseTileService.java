/*
 * Base TileService for the tile classes. Its helper opens FinishActivity in a new task, since a
 * service has no task of its own, and prints then swallows any launch exception.
 */
package com.renravik.quickpay.service;

import android.content.Intent;
import android.service.quicksettings.TileService;

import com.renravik.quickpay.act.FinishActivity;

public class BaseTileService extends TileService {
    public void collapsingNotification() {
        try {
            Intent finishIntent = new Intent(this, FinishActivity.class);
            finishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(finishIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
