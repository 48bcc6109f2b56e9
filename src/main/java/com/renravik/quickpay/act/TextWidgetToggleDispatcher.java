/*
 * Passes a color picker's envelope and flag to EditWidgetTextActivity. Kind 0 goes to the
 * background color handler and every other kind to the text color handler. This is the reverse of
 * GridToggleDispatcher's numbering, where kind 0 means text.
 */
package com.renravik.quickpay.act;

import color.ColorListener;

public final class TextWidgetToggleDispatcher implements ColorListener {
    public final int kind;
    public final EditWidgetTextActivity activity;
    
    public TextWidgetToggleDispatcher(EditWidgetTextActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void onToggle(v2.b_2 colorEnvelope, boolean z) {
        switch (kind) {
            case 0:
                EditWidgetTextActivity.onBgColorPicked(activity, colorEnvelope, z);
                break;
            default:
                EditWidgetTextActivity.onTextColorPicked(activity, colorEnvelope, z);
                break;
        }
    }
}
