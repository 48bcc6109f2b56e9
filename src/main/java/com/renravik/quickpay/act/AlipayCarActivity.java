/*
 * Transparent activity that opens the Alipay app at a fixed startapp link and then closes itself.
 * Any failure to launch shows a toast instead.
 */
package com.renravik.quickpay.act;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.renravik.quickpay.R;

public class AlipayCarActivity extends TransparentActivity {
    public static void invokeJump(AlipayCarActivity activity) {
        activity.launchAlipay();
    }

    private void launchAlipay() {
        try {
            Uri uri = Uri.parse("alipayqr://" + "platformapi/startapp?saId=200011235");
            Intent intent = new Intent();
            intent.setPackage("com.eg.android.AlipayGphone");
            intent.setComponent(new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity"));
            intent.setData(uri);
            // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(0x10000000);
            intent.putExtra("directly", true);
            intent.putExtra("fromDesktop", true);
            // Must run before startActivity so that a requested target user id is on the intent
            // when it is sent.
            checkTargetUserId(intent);
            startActivity(intent);
        } catch (Exception exception) {
            Toast.makeText(this, R.string.collect_no_app, Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the launch succeeded, so the screen does not stay open.
        finish();
    }

    @Override
    public void jump() {
        new Handler().postDelayed(new ActivityFinisher(this, 0), 50L);
    }
}
