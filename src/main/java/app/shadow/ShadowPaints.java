/*
 * Gathers paints, alpha-adjusted colours, gradient stop positions and a Path as fields, and the
 * constructor creates and configures the four paints. Field initialisers run before the
 * constructor body, so ambientColor is already set when ambientPaint takes it.
 */
package app.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import static androidx.core.graphics.ColorUtils.setAlphaComponent;

public final class ShadowPaints {

    public static final float[] ambientPositions = new float[]{0f, 0.5f, 1f};
    public static final float[] spotPositions = new float[]{0f, 0f, 0.5f, 1f};
    public static final int[] ambientColors = new int[3];
    public static final int[] spotColors = new int[4];
    public final Paint ambientPaint;
    /**
     * setAlphaComponent keeps the base colour's RGB and replaces only its alpha, here with 68 out
     * of 255.
     */
    public final int ambientColor = setAlphaComponent(-16777216, 68);
    public final int keyColor = setAlphaComponent(-16777216, 20);
    public final Paint transparentPaint;
    public final int transparentColor = setAlphaComponent(-16777216, 0);
    public final Paint fillPaint;
    public final Paint blurPaint;
    public final Path shadowPath = new Path();

    public ShadowPaints() {
        ambientPaint = new Paint();
        ambientPaint.setColor(ambientColor);
        transparentPaint = new Paint();
        transparentPaint.setColor(Color.TRANSPARENT);
        fillPaint = new Paint(4);
        fillPaint.setStyle(Paint.Style.FILL);
        // Copies fillPaint after its style is set, so blurPaint starts with FILL style and the
        // same constructor flag.
        blurPaint = new Paint(fillPaint);
    }
}
