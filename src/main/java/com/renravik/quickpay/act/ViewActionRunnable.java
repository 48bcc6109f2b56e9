/*
 * A Runnable that applies one of four static view effects to the stored View when run. Kinds 0 and
 * 1 use MoreSettingsActivity helpers. Kind 2 uses OverlayWindowSetActivity's release helper, and
 * any other kind uses its press helper.
 */
package com.renravik.quickpay.act;

import android.view.View;

public final class ViewActionRunnable implements Runnable {
    
    public final int kind;
    public final View view;
    
    public ViewActionRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MoreSettingsActivity.highlightView(view);
                break;
            case 1:
                MoreSettingsActivity.resetPressed(view);
                break;
            case 2:
                OverlayWindowSetActivity.releaseHighLightView(view);
                break;
            default:
                OverlayWindowSetActivity.pressHighLightView(view);
                break;
        }
    }
}
