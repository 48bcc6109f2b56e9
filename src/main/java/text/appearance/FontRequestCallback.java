/*
 * Carries a font load result into a TextAppearance and a CornerTreatment. On success it stores the
 * typeface restyled with the appearance's textStyle. On failure it only marks loading finished.
 * Either way fontLoaded becomes true before the callback runs, so a later loadTypeface returns the
 * stored typeface without retrying.
 */
package text.appearance;

import android.graphics.Typeface;

import compat.FontLoadCallback;
import material.CornerTreatment;

public final class FontRequestCallback extends FontLoadCallback {

    public final TextAppearance textAppearance;
    public final CornerTreatment callback;

    public FontRequestCallback(TextAppearance textAppearance, CornerTreatment callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public final void onRequestFailed(int reason) {
        TextAppearance textAppearance = this.textAppearance;
        textAppearance.fontLoaded = true;
        callback.onFontFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        TextAppearance textAppearance = this.textAppearance;
        textAppearance.typeface = Typeface.create(typeface, textAppearance.textStyle);
        textAppearance.fontLoaded = true;
        Typeface finalTypeface = textAppearance.typeface;
        callback.onFontApplied(finalTypeface, false);
    }

}
