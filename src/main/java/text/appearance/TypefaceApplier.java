/*
 * Sets a typeface on a QrResult once a font request finishes, unless cancelled is set; on failure
 * it uses the typeface given at construction.
 */
package text.appearance;

import android.graphics.Typeface;

import material.CornerTreatment;
import qr.QrResult;

public final class TypefaceApplier extends CornerTreatment {

    public final Typeface typeface;
    public final QrResult textView;
    /**
     * Never set in this class; once set elsewhere, both callbacks leave the view alone.
     */
    public boolean cancelled;

    public TypefaceApplier(QrResult textView, Typeface typeface) {
        this.typeface = typeface;
        this.textView = textView;
    }

    @Override
    public final void onFontFailed(int reason) {
        if (!cancelled) {
            textView.setTypeface(typeface);
        }
    }

    @Override
    public final void onFontApplied(Typeface typeface, boolean isFallback) {
        if (!cancelled) {
            textView.setTypeface(typeface);
        }
    }

}
