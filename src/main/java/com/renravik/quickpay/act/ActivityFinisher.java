/*
 * A Runnable that, when run, performs one of ten per-screen actions chosen by the kind given at
 * construction. Before the call, it casts the stored activity to the type that kind expects. Kinds
 * 3 and 8, and every kind above 8, simply finish the activity. The others call a static jump or
 * refresh helper. The caller must pair each kind with the matching activity type, or the cast
 * throws ClassCastException.
 */
package com.renravik.quickpay.act;

public final class ActivityFinisher implements Runnable {
    public final int kind;
    public final BaseActivity activity;
    
    public ActivityFinisher(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlipayCarActivity.invokeJump((AlipayCarActivity) activity);
                break;
            case 1:
                AlipayQRActivity.invokeJump((AlipayQRActivity) activity);
                break;
            case 2:
                AlipayScanner.invokeJump((AlipayScanner) activity);
                break;
            case 3:
                ((NormalActivity) activity).finish();
                break;
            case 4:
                Shortcut2Activity.postRefreshToUi((Shortcut2Activity) activity);
                break;
            case 5:
                UnionCarActivity.invokeJump((UnionCarActivity) activity);
                break;
            case 6:
                UnionQRActivity.invokeJump((UnionQRActivity) activity);
                break;
            case 7:
                UnionScanner.invokeJump((UnionScanner) activity);
                break;
            // WechatQRActivity posts kind 8 so that it closes itself three seconds after
            // launching.
            case 8:
                ((WechatQRActivity) activity).finish();
                break;
            // Every kind above 8, and any negative kind, lands here. WechatScanner posts kind 9 to
            // reach this branch.
            default:
                ((WechatScanner) activity).finish();
                break;
        }
    }
}
