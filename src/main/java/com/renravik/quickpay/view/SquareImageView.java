/*
 * Measures an image view as a square whose side is its default width, limited by a density-scaled
 * cap.
 */
package com.renravik.quickpay.view;

import android.content.Context;
import android.util.AttributeSet;
import util.AppUtilsKt;
import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView
{
    public SquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int i, int j)
    {
        // Square side: the measured width, capped at 48 (converted for the display)
        int maxw = AppUtilsKt.dpToPxDouble(48.0, getContext());

        // Recorded first so getMeasuredWidth below reads the width the parent's spec allows.
        setMeasuredDimension(getDefaultSize(0, i), getDefaultSize(0, j));
        i = getMeasuredWidth();
        i = MeasureSpec.makeMeasureSpec(Math.min(maxw, i), MeasureSpec.EXACTLY);
        // Passing one EXACTLY spec for both axes makes height equal width.
        super.onMeasure(i, i);
    }
}
