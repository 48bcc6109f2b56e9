/*
 * Transparent activity that opens Alipay at a fixed startapp link and then finishes. The first try
 * targets Alipay's launcher component explicitly. If that throws, it retries with an intent parsed
 * from the same URI with no package set, and it shows a toast only when both tries fail.
 */
package com.renravik.quickpay.act;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.renravik.quickpay.R;

public class AlipayQRActivity extends TransparentActivity {
    public static void invokeJump(AlipayQRActivity activity) {
        activity.launchAlipay();
    }

    private void launchAlipay() {
        try {
            Uri uri = Uri.parse("alipays://" + "platformapi/startapp?saId=20000056");
            Intent intent = new Intent();
            intent.setPackage("com.eg.android.AlipayGphone");
            intent.setComponent(new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity"));
            intent.setData(uri);
            intent.addFlags(0x10000000);
            intent.putExtra("directly", true);
            intent.putExtra("fromDesktop", true);
            checkTargetUserId(intent);
            startActivity(intent);
        } catch (Exception e) {
            // Fallback: Intent.parseUri with flags 0 builds an intent from the bare URI, and the
            // system resolves it. This intent carries no target user and no new-task flag.
            try {
                Intent intent1 = Intent.parseUri("alipays://" + "platformapi/startapp?saId=20000056", 0);
                startActivity(intent1);
            } catch (Exception e1) {
                Toast.makeText(this, R.string.collect_no_app, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    @Override
    public void jump() {
        new Handler().postDelayed(new ActivityFinisher(this, 1), 50L);
    }
}
