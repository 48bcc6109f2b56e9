package com.renravik.quickpay.service;

import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function2;

/**
 * Kotlin two-argument function that casts its arguments to a View and a MotionEvent and returns
 * OverlayService.onNoOpTouch's result for them.
 */
public final class OverlayMotionFunction implements Function2 {
    @Override
    public final Object invoke(Object view, Object event) {
        return OverlayService.onNoOpTouch((View) view, (MotionEvent) event);
    }
}
