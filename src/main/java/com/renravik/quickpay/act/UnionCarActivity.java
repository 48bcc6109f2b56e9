/*
 * Transparent activity that fires an ACTION_VIEW intent for a fixed upwallet link and finishes
 * whether or not the launch worked; a failure to start shows a toast.
 */
package com.renravik.quickpay.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.renravik.quickpay.R;

public class UnionCarActivity extends TransparentActivity {
    public static void invokeJump(UnionCarActivity activity) {
        activity.launchUnion();
    }

    private void launchUnion() {
        try {
            Uri uri = Uri.parse("upwallet://rn/rnhtmlridingcode");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(0x10000000);
            // Runs before startActivity so a requested target user is on the intent when it is
            // sent.
            checkTargetUserId(intent);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.collect_no_union, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void jump() {
        // Posts an ActivityFinisher with mode 5 to run 50 ms later on this thread's Looper.
        new Handler().postDelayed(new ActivityFinisher(this, 5), 50L);
    }
}
