/*
 * Transparent activity that sends an ACTION_VIEW intent for a fixed upwallet link with the
 * new-task flag, applying any requested target user. It finishes afterwards in every case and
 * shows a toast if the start throws.
 */
package com.renravik.quickpay.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.renravik.quickpay.R;

public class UnionQRActivity extends TransparentActivity {
    public static void invokeJump(UnionQRActivity activity) {
        activity.launchUnion();
    }

    private void launchUnion() {
        try {
            Uri uri = Uri.parse("upwallet://native/codepay");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(0x10000000);
            checkTargetUserId(intent);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.collect_no_union, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void jump() {
        // Posts an ActivityFinisher with mode 6 to run 50 ms later on this thread's Looper.
        new Handler().postDelayed(new ActivityFinisher(this, 6), 50L);
    }
}
