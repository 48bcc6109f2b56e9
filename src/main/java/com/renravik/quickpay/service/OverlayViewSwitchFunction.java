/*
 * Kotlin one-argument view callback whose handler is chosen by the id given at construction.
 */
package com.renravik.quickpay.service;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class OverlayViewSwitchFunction implements Function1 {
    public final int id;

    public OverlayViewSwitchFunction(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object arg) {
        View v = (View) arg;
        // An id of 0 sends the view to onNoOpClick; any other id, such as 1 or -1, goes to
        // onNoOpViewClick.
        switch (this.id) {
            case 0: return OverlayService.onNoOpClick(v);
            default: return OverlayService.onNoOpViewClick(v);
        }
    }
}
