/*
 * Kotlin touch callback tied to one OverlayService. Each call casts the view and event and passes
 * them, with the stored service, to the static OverlayService.onFloatTouch, which returns the
 * result.
 */
package com.renravik.quickpay.service;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function2;

public final class OverlayTouchFunction implements Function2 {
    public final OverlayService service;

    public OverlayTouchFunction(OverlayService service) {
        this.service = service;
    }

    @Override
    public final Object invoke(Object view, Object event) {
        return OverlayService.onFloatTouch(service, (View) view, (MotionEvent) event);
    }
}
