/*
 * Slider view that turns its position into the alpha of the current color. a keeps the color's
 * hue, saturation and value and sets alpha from d_4, and f shades the bar from fully transparent
 * to fully opaque in that color. onSizeChanged fills a bitmap with m.a, and onDraw paints that
 * bitmap first. b reads styled attributes, and e restores the position from a stored int under a
 * preference name.
 */
package com.skydoves.colorpickerview.sliders;

import a2.g_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import d.a_2;

import y4.b_2;
import y4.c;

/**
 * AlphaSlideBar lets the user pick the alpha value for the current color.
 */
public class AlphaSlideBar extends b_2 {

    public Bitmap l;

    public final c m = new c();

    public AlphaSlideBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final int a() {
        float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        // Alpha is d_4 times 255, truncated, so 0.5 gives 127; colorToHSV drops getColor's own
        // alpha.
        return Color.HSVToColor((int) (d_4 * 255), hsv);
    }

    @Override
    public final void b(AttributeSet attrs) {
        // assigns on user defined attributes.
        TypedArray obtainAttrs = getContext().obtainStyledAttributes(attrs, g_2.C);
        // Index 2 is a resource id handed to a_2.a for f, index 0 a color for h and index 1 an int
        // for g; absent attributes keep their current values.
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
        int defaultX = getMeasuredWidth();
        if (getPreferenceName() != null) {
            // Defaults to the measured width; for example, width 300 with nothing stored passes
            // 300 plus the selector size to g.
            int getResultX = x4.a_2.a(getContext()).a.getInt(getPreferenceName() + "_SLIDER_ALPHA", defaultX);
            g(getResultX + getSelectorSize());
        } else j.setX(defaultX);
    }

    @Override
    public final void f(final Paint bar) {
        final float[] hsv = new float[3];
        Color.colorToHSV(getColor(), hsv);
        final int colorStart = Color.HSVToColor(0, hsv);
        final int colorEnd = Color.HSVToColor((255), hsv);
        final Shader gradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(), colorStart, colorEnd, Shader.TileMode.CLAMP);
        bar.setShader(gradient);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.drawBitmap(l, 0, 0, null);
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Bitmap.createBitmap rejects zero sizes, so for those the previous bitmap is kept.
        if (w > 0 && h > 0) {
            l = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(l);
            m.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawPaint(m.a);
        }
    }
}
