/*
 * Linear layout that caps its height at maxHeight, read from the maxHeightAttrs styleable or set
 * through setHeightMax. A value of zero or less means no cap. onMeasure compares against
 * getMeasuredHeight, which holds the previous pass's result, so the cap applies only once an
 * earlier measurement has reached it.
 */
package com.renravik.quickpay.view;

import com.renravik.quickpay.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxHeightLinearLayout extends LinearLayout {

    public int maxHeight;

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.maxHeightAttrs);
        // With the attribute unset, the field's default of 0 comes back and no cap applies;
        // negative layout values such as match_parent also fail the > 0 check.
        maxHeight = styledAttributes.getLayoutDimension(0, maxHeight);
        styledAttributes.recycle();
    }
    public void setHeightMax(int maxHeight) {
        this.maxHeight = maxHeight;
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.maxHeight > 0 && this.getMeasuredHeight() >= maxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
