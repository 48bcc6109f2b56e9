package com.renravik.quickpay.service;

import android.view.View;

import kotlin.jvm.functions.Function3;

/**
 * Kotlin three-argument function that casts its arguments to Boolean, String and View and forwards
 * them to OverlayService.applyCutoutMode; wrong types throw ClassCastException.
 */
public final class OverlayFunction3 implements Function3 {
    @Override
    public final Object invoke(Object flag, Object text, Object view) {
        return OverlayService.applyCutoutMode((Boolean) flag, (String) text, (View) view);
    }
}
