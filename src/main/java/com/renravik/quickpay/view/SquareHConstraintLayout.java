package com.renravik.quickpay.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SquareHConstraintLayout extends ConstraintLayout {
    public SquareHConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * The width spec is ignored and the side equals the height the parent allows. Example: width
     * 300px and height exactly 120px give 120×120. An unspecified height gives 0.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // square, sized by the measured height
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        final int h = getMeasuredHeight();
        //noinspection SuspiciousNameCombination
        final int hMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        // children are measured against the height in both directions
        super.onMeasure(hMeasureSpec, hMeasureSpec);
    }
}
