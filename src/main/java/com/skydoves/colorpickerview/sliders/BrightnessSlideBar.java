/*
 * Slider view that sets the brightness of the current color. a replaces the HSV value with d_4 and
 * takes alpha from the alpha slide bar reached through this.a when both exist. f shades the bar
 * from black to the full-brightness color. b and e read attributes and restore the position the
 * same way the alpha slider does, under a separate key.
 */
package com.skydoves.colorpickerview.sliders;

import a2.g_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import d.a_2;

import y4.b_2;

public class BrightnessSlideBar extends b_2 {

    public BrightnessSlideBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int a() {
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        hsv[2] = d_4;
        if (this.a != null && this.a.getAlphaSlideBar() != null) {
            // Selector position times 255, truncated: 0.4 gives alpha 102, so brightness changes
            // keep the chosen transparency.
            float v = this.a.getAlphaSlideBar().getSelectorPosition() * 255;
            return Color.HSVToColor((int) v, hsv);
        }
        // HSVToColor without an alpha argument returns a fully opaque color.
        return Color.HSVToColor(hsv);
    }

    @Override
    public final void b(AttributeSet attrs) {
        // assigns on user defined attributes.
        TypedArray obtainAttrs = getContext().obtainStyledAttributes(attrs, g_2.E);
        try {
            if (obtainAttrs.hasValue(2)) {
                final int resId = obtainAttrs.getResourceId(2, -1);
                if (resId != -1) f = a_2.a(getContext(), resId);
            }
            if (obtainAttrs.hasValue(0)) h = obtainAttrs.getColor(0, h);
            if (obtainAttrs.hasValue(1)) g = obtainAttrs.getInt(1, g);
        } finally {
            obtainAttrs.recycle();
        }
    }

    @Override
    public final void e() {
        int defaultValue = getMeasuredWidth();
        if (getPreferenceName() != null) {
            int getResultX = x4.a_2.a(getContext()).a.getInt(getPreferenceName() + "_SLIDER_BRIGHTNESS", defaultValue);
            g(getResultX + getSelectorSize());
        } else j.setX(defaultValue);

    }

    @Override
    public final void f(final Paint bar) {
        final float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        // Value 0 gives black whatever the hue; the end color uses value 1 with the same hue and
        // saturation.
        hsv[2] = 0f;
        final int colorStart = Color.HSVToColor(hsv);
        hsv[2] = 1f;
        final int colorEnd = Color.HSVToColor(hsv);
        final Shader gradient = new LinearGradient(0, 0, getWidth(), getHeight(), colorStart, colorEnd, Shader.TileMode.CLAMP);
        bar.setShader(gradient);
    }
}
