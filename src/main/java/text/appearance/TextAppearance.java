package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import app.attrs.StyleableIds;
import compat.FontLoader;
import material.CornerTreatment;
import material.PackageUtil;

public final class TextAppearance {

    public final ColorStateList textColor;
    public float textSize;
    public final int textStyle;
    public final int fontFamily;
    public final int fontId;
    /**
     * The name of the font family. May be null.
     */
    public final String fontFamilyName;
    public Typeface typeface;
    /**
     * A flag indicating whether the typeface has been loaded and can be handed out directly.
     */
    public boolean fontLoaded = false;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;

    /**
     * Attributes are read by index into StyleableIds.TEXT_APPEARANCE, so these indices must match
     * that array's order.
     */
    public TextAppearance(int id, Context context) {
        TypedArray a = context.obtainStyledAttributes(id, StyleableIds.TEXT_APPEARANCE);
        textSize = a.getDimension(0, 0);
        textColor = PackageUtil.getColorStateList(context, a, 3);
        PackageUtil.getColorStateList(context, a, 4);
        PackageUtil.getColorStateList(context, a, 5);
        textStyle = a.getInt(2, Typeface.NORMAL);
        // Defaults to 1, which resolveTypeface maps to sans serif.
        fontFamily = a.getInt(1, 1);

        // Index 12 wins over 10 when it is set. The chosen index supplies both the resource id and
        // the family name.
        int fontFamilyId = a.hasValue(12)
                ? 12
                : 10;
        fontId = a.getResourceId(fontFamilyId, 0);
        fontFamilyName = a.getString(fontFamilyId);

        a.getBoolean(14, false);

        shadowColor = PackageUtil.getColorStateList(context, a, 6);
        shadowDx = a.getFloat(7, 0);
        shadowDy = a.getFloat(8, 0);
        shadowRadius = a.getFloat(9, 0);
        a.recycle();

        a = context.obtainStyledAttributes(id, StyleableIds.LETTER_SPACING);
        // hasLetterSpacing tells an explicit 0 apart from an unset value, so an unset one leaves
        // the paint's spacing alone.
        hasLetterSpacing = a.hasValue(0);
        letterSpacing = a.getFloat(0, 0);
        a.recycle();
    }

    /**
     * Fills typeface only while it is still null. It tries fontFamilyName first, then the
     * fontFamily code (1 sans, 2 serif, 3 monospace, anything else default), with textStyle
     * applied.
     */
    public final void resolveTypeface() {
        if (typeface == null
                && fontFamilyName != null) {
            typeface = Typeface.create(fontFamilyName, textStyle);
        }
        if (typeface == null) {
            switch (fontFamily) {
                case 1: // sans
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2: // serif
                    typeface = Typeface.SERIF;
                    break;
                case 3: // monospace
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    /**
     * Loads fontId synchronously at most once, and fontLoaded caches the result, including a
     * fallback after an error. A restricted context skips the resource and uses the fallback.
     */
    public final Typeface loadTypeface(Context context) {
        if (fontLoaded) {
            return typeface;
        }
        if (!context.isRestricted()) {
            try {
                typeface = FontLoader.getFont(fontId, context);
                if (typeface != null) {
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // Falls back to the family name below.
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            }
        }
        // A loaded font is kept, since resolveTypeface only fills a null typeface.
        resolveTypeface();
        fontLoaded = true;
        return typeface;
    }

    /**
     * Resolves the typeface and hands it to the {@link CornerTreatment}, loading the font resource
     * asynchronously if it is not available yet.
     */
    public final void loadFontAsync(Context context,
                                    CornerTreatment callback) {
        if (hasFontResource(context)) {
            loadTypeface(context);
        } else {
            resolveTypeface();
        }
        // Fast path for no resources.
        int id = fontId;
        // fontId 0 means there is no font resource. The typeface resolved above is then final and
        // is reported at once with isFallback true.
        if (id == 0) {
            fontLoaded = true;
        }
        if (fontLoaded) {
            callback.onFontApplied(typeface, true);
            return;
        }
        try {
            FontRequestCallback fontCallback = new FontRequestCallback(this, callback);
            ThreadLocal typedValueThreadLocal = FontLoader.typedValueCache;
            if (context.isRestricted()) {
                // A restricted context is reported as failure code -4 through the same callback
                // path.
                fontCallback.failAsync(-4);
            } else {
                FontLoader.loadFont(context, id, new TypedValue(), 0 /* style */,
                        fontCallback, false, false);
            }

        } catch (Resources.NotFoundException e) {
            // The font resource could not be found.
            fontLoaded = true;
            // Failure codes are 1 for a missing resource and -3 for anything else. Setting
            // fontLoaded stops further attempts.
            callback.onFontFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            fontLoaded = true;
            callback.onFontFailed(-3);
        }
    }

    /**
     * Returns whether a typeface can be obtained right away from the font resource.
     */
    public final boolean hasFontResource(Context context) {
        Typeface tf = null;
        if (fontId != 0) {
            int fontId = this.fontId;
            ThreadLocal typedValueThreadLocal = FontLoader.typedValueCache;
            if (!context.isRestricted()) {
                tf = FontLoader.loadFont(context, fontId, new TypedValue(), 0, null, false, true);
            }
        }
        return tf != null;
    }

    /**
     * Apply the text appearance to the given {@link TextPaint}. Note that font related attrs are
     * applied using the provided {@link CornerTreatment}.
     */
    public final void applyToPaint(Context context, TextPaint paint, CornerTreatment callback) {
        applyFont(context, paint, callback);
        // Colors follow paint.drawableState, with the default color for unmatched states. A null
        // text color gives black and a null shadow color gives transparent.
        final ColorStateList textColor = this.textColor;
        paint.setColor(textColor != null ? textColor.getColorForState(paint.drawableState,
                textColor.getDefaultColor()) : Color.BLACK);
        final ColorStateList shadowColor = this.shadowColor;
        int shadowColorValue = shadowColor != null ? shadowColor.getColorForState(paint.drawableState
                , shadowColor.getDefaultColor()) : Color.TRANSPARENT;
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorValue);
    }

    /**
     * Applies the font attrs to the given {@link TextPaint}. If the font resource is not cached,
     * this method will start an asynchronous fetch for it and apply it when available.
     */
    public final void applyFont(Context context, TextPaint paint, CornerTreatment callback) {
        // A cached font is applied synchronously. Otherwise the fallback is applied now, and
        // PaintFontCallback restyles paint again when the load finishes, which may happen before
        // loadFontAsync returns.
        if (hasFontResource(context)) {
            applyPaintStyle(context, paint, loadTypeface(context));
        } else {
            resolveTypeface();
            applyPaintStyle(context, paint, typeface);
            loadFontAsync(context, new PaintFontCallback(this, context,
                    paint, callback));
        }
    }

    /**
     * Applies the typeface, style, text size and letter spacing to a {@link TextPaint}.
     *
     * @see #applyToPaint(Context, TextPaint, CornerTreatment)
     */
    public final void applyPaintStyle(Context context, TextPaint paint, Typeface tf) {
        // A non-null result replaces tf for the current configuration; null keeps tf.
        Typeface newTypeface = com.bumptech.glide.c_2.u(context.getResources().getConfiguration(), tf);
        if (newTypeface != null) {
            tf = newTypeface;
        }
        paint.setTypeface(tf);
        // Match the bits in the style returned by the fake typeface with the Paint style value.
        int typefaceStyle = tf.getStyle();
        // Only styles that are requested but missing from the typeface are faked. For example,
        // textStyle BOLD_ITALIC (3) on a bold typeface (1) gives 3 & ~1 = 2, so skew is applied
        // but not fake bold.
        int style = (~typefaceStyle) & textStyle;
        paint.setFakeBoldText((style & Typeface.BOLD) != 0);
        paint.setTextSkewX((style & Typeface.ITALIC) != 0 ? -0.25f : 0f);
        paint.setTextSize(textSize);
        // Only set when the attribute was present, so the paint's existing spacing otherwise
        // stays.
        if (hasLetterSpacing) {
            paint.setLetterSpacing(letterSpacing);
        }
    }

}
