/*
 * Wraps another CornerTreatment so that a late typeface is first applied to a given TextPaint
 * through TextAppearance.applyPaintStyle, then forwarded with its fallback flag. Failures pass
 * straight through with no paint change.
 */
package text.appearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import material.CornerTreatment;

public final class PaintFontCallback extends CornerTreatment {

    public final TextAppearance textAppearance;
    public final Context context;
    public final TextPaint paint;
    public final CornerTreatment callback;

    public PaintFontCallback(TextAppearance textAppearance, Context context, TextPaint paint,
                      CornerTreatment callback) {
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public final void onFontFailed(int reason) {
        callback.onFontFailed(reason);
    }

    @Override
    public final void onFontApplied(Typeface typeface, boolean isFallback) {
        // The paint is updated before forwarding, so the wrapped callback sees it already carrying
        // the new typeface.
        textAppearance.applyPaintStyle(context, paint, typeface);
        callback.onFontApplied(typeface, isFallback);
    }

}
