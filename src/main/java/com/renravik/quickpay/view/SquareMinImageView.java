package com.renravik.quickpay.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view kept square, with the side of the smaller measured dimension.
 */
public class SquareMinImageView extends AppCompatImageView {

    public SquareMinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A side measured as 0 (unbounded wrap with no drawable) does not shrink the other.
        int side = width == 0 ? height : height == 0 ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }
}
