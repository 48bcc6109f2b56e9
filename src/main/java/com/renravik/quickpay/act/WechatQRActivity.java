/*
 * A transparent activity that opens WeChat's offline payment screen and then closes itself. jump
 * reads the ver and mTargetUserId extras and posts a DecodeConfirmListener 50 ms later, and
 * launchJump is the static entry that runs doLaunch. Once a launch sets isLaunched, onPause drops
 * pending callbacks and the next onResume finishes the activity. Otherwise, a delayed
 * ActivityFinisher of kind 8 closes it after three seconds. onDestroy clears the handler so that
 * no posted runnable outlives the activity.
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

import com.tencent.mm.opensdk.modelpay.JumpToOfflinePay;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatQRActivity extends TransparentActivity {

    /**
     * Set at the start of doLaunch, before anything can throw, so the lifecycle callbacks treat
     * the launch as attempted even when it failed.
     */
    private boolean isLaunched = false;
    /**
     * Created lazily in jump. doLaunch's postDelayed needs jump to have run first, and onDestroy
     * sets this back to null.
     */
    private Handler handler;

    public static void launchJump(WechatQRActivity act, int type, int target) {
        act.doLaunch(type, target);
    }

    // Types 0 and 1 open the offline wallet through WeChat's shortcut actions, type 2 through the open SDK.
    private void doLaunch(int type, int target) {
        try {
            isLaunched = true;
            if (type == 0 || type == 1) {
                Intent intent = new Intent(
                        type == 0 ? "com.tencent.mm.ui.ShortCutDispatchAction" : "com.tencent.mm.action.BIZSHORTCUT")
                        .addFlags(335544320)
                        .putExtra("LauncherUI.Shortcut.LaunchType", "launch_type_offline_wallet");
                intent.setPackage("com.tencent.mm");
                // -1 is the default when the extra is absent, and in that case only Flyme devices
                // get an explicit user 0.
                if (target != -1) {
                    setTargetUser(intent, target);
                } else if (AppUtils.isFlyme()) {
                    setTargetUser(intent, 0);
                }
                startActivity(intent);
                // Kind 8 finishes this activity after 3000 ms unless onPause has already removed
                // the callback because WeChat came to the front.
                handler.postDelayed(new ActivityFinisher(this, 8), 3000);
            } else if (type == 2) {
                IWXAPI api = WXAPIFactory.createWXAPI(this, null);
                api.registerApp("YOUR_WECHAT_APP_ID");
                api.sendReq(new JumpToOfflinePay.Req());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.wechat_qr_err, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setTargetUser(Intent intent, int target) {
        // On API 28 and above, hidden API exemptions are added before AppUtils sets the target
        // user on the intent.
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
        // ver selects the launch route in doLaunch and defaults to 0. mTargetUserId defaults to
        // -1, meaning no user was given.
        int type = getIntent().getIntExtra("ver", 0);
        int target = getIntent().getIntExtra("mTargetUserId", -1);
        // The launch is deferred by 50 ms through a DecodeConfirmListener built with this
        // activity, type, target and kind 1.
        handler.postDelayed(new DecodeConfirmListener(this, type, target, 1), 50);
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
        // Removes every pending callback, including the three-second finisher, once a launch has
        // happened.
        if (isLaunched && handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a launch, coming back to this activity closes it instead of leaving the
        // transparent screen on top.
        if (isLaunched) finish();
    }
}
