package com.renravik.quickpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareHImageView extends ImageView {
  public SquareHImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  /**
   * The side equals the height the parent allows and the width spec is ignored. Example: width
   * 300px and height 80px give 80×80.
   */
  @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // square, sized by the measured height
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    final int h = getMeasuredHeight();
    //noinspection SuspiciousNameCombination
    final int hMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
    // measure with the height in both directions
    super.onMeasure(hMeasureSpec, hMeasureSpec);
  }
}
