package prefs;

import com.renravik.quickpay.act.BaseActivity;
import com.renravik.quickpay.act.WechatQRActivity;
import com.renravik.quickpay.act.WechatScanner;

/**
 * Deferred WeChat launch: kind 1 opens the offline wallet (WechatQRActivity), kind 2 the scanner
 * (WechatScanner), with the launch type and target user read from the starting intent.
 */
public final class DecodeConfirmListener implements Runnable {
    public final BaseActivity activity;
    public final int type;
    public final int target;
    public final int kind;

    public DecodeConfirmListener(BaseActivity activity, int type, int target, int kind) {
        this.activity = activity;
        this.type = type;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            WechatQRActivity.launchJump((WechatQRActivity) activity, type, target);
        } else {
            WechatScanner.launchScanJump((WechatScanner) activity, type, target);
        }
    }
}
