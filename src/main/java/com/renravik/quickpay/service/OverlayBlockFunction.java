package com.renravik.quickpay.service;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin no-argument function object whose call returns whatever OverlayService.noOpUnit()
 * returns.
 */
public final class OverlayBlockFunction implements Function0 {
    @Override
    public final Object invoke() {
        return OverlayService.noOpUnit();
    }
}
