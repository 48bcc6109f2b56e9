/*
 * Sends a color picker's b_2 envelope and boolean flag to EditWidgetGridActivity. Kind 0 goes to
 * the text color handler, and every other kind goes to the background color handler.
 */
package com.renravik.quickpay.act;

import color.ColorListener;

public final class GridToggleDispatcher implements ColorListener {
    public final int kind;
    public final EditWidgetGridActivity activity;
    
    public GridToggleDispatcher(EditWidgetGridActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(v2.b_2 colorEnvelope, boolean z) {
        switch (kind) {
            case 0:
                EditWidgetGridActivity.onTextColorSelected(activity, colorEnvelope, z);
                break;
            default:
                EditWidgetGridActivity.onBgColorSelected(activity, colorEnvelope, z);
                break;
        }
    }
}
