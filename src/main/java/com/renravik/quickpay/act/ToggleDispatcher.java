/*
 * Routes color picker results to one of three editor screens by kind, casting the shared
 * BaseActivity field. Kind 0 goes to EditNotiActivity, kind 1 to EditWidgetBaseActivity, and
 * anything else to EditWidgetSingleActivity.
 */
package com.renravik.quickpay.act;

import color.ColorListener;

public final class ToggleDispatcher implements ColorListener {
    public final int kind;
    public final BaseActivity activity;
    
    public ToggleDispatcher(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(v2.b_2 colorEnvelope, boolean z) {
        switch (kind) {
            case 0:
                EditNotiActivity.onColorSelected((EditNotiActivity) activity, colorEnvelope, z);
                break;
            case 1:
                EditWidgetBaseActivity.onColorSelected((EditWidgetBaseActivity) activity, colorEnvelope, z);
                break;
            // Kinds above 1, and negative kinds, all expect an EditWidgetSingleActivity.
            default:
                EditWidgetSingleActivity.onColorPicked((EditWidgetSingleActivity) activity, colorEnvelope, z);
                break;
        }
    }
}
