/*
 * Transparent activity that opens Alipay at another fixed startapp link and then finishes. It
 * makes two tries: an explicit intent to Alipay's launcher component carrying the target user,
 * then, if that throws, an intent parsed from the bare URI. A toast appears only when both fail.
 */
package com.renravik.quickpay.act;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.renravik.quickpay.R;

public class AlipayScanner extends TransparentActivity {
    public static void invokeJump(AlipayScanner scanner) {
        scanner.launchAlipay();
    }

    private void launchAlipay() {
        try {
            Uri uri = Uri.parse("alipays://" + "platformapi/startapp?saId=10000007");
            Intent intent = new Intent();
            intent.setPackage("com.eg.android.AlipayGphone");
            intent.setComponent(new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity"));
            intent.setData(uri);
            intent.addFlags(0x10000000);
            intent.putExtra("directly", true);
            intent.putExtra("fromDesktop", true);
            // This applies to the first launch only; the fallback intent below does not get it.
            checkTargetUserId(intent);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent1 = Intent.parseUri("alipays://" + "platformapi/startapp?saId=10000007", 0);
                startActivity(intent1);
            } catch (Exception e1) {
                Toast.makeText(this, R.string.collect_no_app, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    @Override
    public void jump() {
        // Posts an ActivityFinisher with mode 2 to run 50 ms later on this thread's Looper.
        new Handler().postDelayed(new ActivityFinisher(this, 2), 50L);
    }
}
