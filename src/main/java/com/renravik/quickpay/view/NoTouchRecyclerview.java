/*
 * RecyclerView that returns false from onTouchEvent, so it takes no part in a gesture itself and
 * does not scroll by dragging.
 */
package com.renravik.quickpay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoTouchRecyclerview extends RecyclerView {

    public NoTouchRecyclerview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
