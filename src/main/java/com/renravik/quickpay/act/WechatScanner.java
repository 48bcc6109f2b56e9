/*
 * The scan-code counterpart of WechatQRActivity. jump reads the ver and mTargetUserId extras and
 * posts a DecodeConfirmListener of kind 2 after 50 ms, and launchScanJump runs doLaunch to open
 * WeChat's scanner. The lifecycle rules are the same: isLaunched makes onResume finish the
 * activity and onPause cancel pending callbacks. Otherwise, an ActivityFinisher of kind 9 closes
 * the activity after three seconds.
 */
package com.renravik.quickpay.act;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.renravik.quickpay.R;

import prefs.DecodeConfirmListener;
import app.util.AppUtils;

public class WechatScanner extends TransparentActivity {

    private boolean isLaunched = false;
    private Handler handler;

    public static void launchScanJump(WechatScanner act, int type, int target) {
        act.doLaunch(type, target);
    }

    private void doLaunch(int type, int target) {
        try {
            isLaunched = true;
            Intent intent;
            // Type 0 uses the dispatch action with a scan launch type. Every other type uses the
            // business shortcut action with a scanner extra, so unlike the payment launcher, no
            // type is left without a launch.
            if (type == 0) {
                intent = new Intent("com.tencent.mm.ui.ShortCutDispatchAction")
                        .putExtra("LauncherUI.Shortcut.LaunchType", "launch_type_scan_qrcode");
            } else {
                intent = new Intent("com.tencent.mm.action.BIZSHORTCUT")
                        .putExtra("LauncherUI.From.Scaner.Shortcut", true);
            }
            // Both routes get the same two flags, added after the action is chosen.
            intent.addFlags(268435456).addFlags(67108864);
            // With the default target of -1, only Flyme devices get an explicit user 0.
            if (target != -1) {
                setTargetUser(intent, target);
            } else if (AppUtils.isFlyme()) {
                setTargetUser(intent, 0);
            }
            intent.setPackage("com.tencent.mm");
            startActivity(intent);
            // Kind 9 reaches ActivityFinisher's default branch, which finishes this activity after
            // 3000 ms unless onPause has removed the callback.
            handler.postDelayed(new ActivityFinisher(this, 9), 3000);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.wechat_qr_err, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setTargetUser(Intent intent, int target) {
        // Uses the same API 28 gate as the payment launcher before handing the intent to AppUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            org.lsposed.hiddenapibypass.HiddenApiBypass.addHiddenApiExemptions("");
        }
        AppUtils.setIntentTargetUser(intent, target);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        registerHomeKey();
    }

    @Override
    public void jump() {
        if (handler == null) handler = new Handler();
        int type = getIntent().getIntExtra("ver", 0);
        int target = getIntent().getIntExtra("mTargetUserId", -1);
        // Kind 2 is passed where the payment launcher passes 1, and the delay is the same 50 ms.
        handler.postDelayed(new DecodeConfirmListener(this, type, target, 2), 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isLaunched && handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once launched, returning here finishes the activity.
        if (isLaunched) finish();
    }
}
