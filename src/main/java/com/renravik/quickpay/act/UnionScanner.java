/*
 * Transparent activity that opens a fixed upwallet link through ACTION_VIEW, carrying any
 * requested target user. It shows a toast if no launch is possible and closes itself either way.
 */
package com.renravik.quickpay.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.renravik.quickpay.R;

public class UnionScanner extends TransparentActivity {
    public static void invokeJump(UnionScanner scanner) {
        scanner.launchUnion();
    }

    private void launchUnion() {
        try {
            Uri uri = Uri.parse("upwallet://native/scanCode");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(0x10000000);
            // Must come before startActivity so the target user is set on the intent that is sent.
            checkTargetUserId(intent);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.collect_no_union, Toast.LENGTH_SHORT).show();
        }
        // Reached after both success and failure, so the activity never lingers.
        finish();
    }

    @Override
    public void jump() {
        new Handler().postDelayed(new ActivityFinisher(this, 7), 50L);
    }
}
