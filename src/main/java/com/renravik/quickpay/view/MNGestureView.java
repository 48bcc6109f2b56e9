/*
 * Container that lets the user drag its content downward to dismiss it. onInterceptTouchEvent
 * records the start on down, moves and shrinks the view while a mostly downward drag lasts, and on
 * release either reports downSwipe or snaps back and reports overSwipe. It always returns false,
 * so children still receive the events; onTouchEvent returns true so this view claims any gesture
 * that no child takes.
 */
package com.renravik.quickpay.view;

import app.listener.OnSwipeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class MNGestureView extends RelativeLayout {

    public float startRawX;
    public float startRawY;

    public float startTranslationX;
    public float startTranslationY;

    public MNGestureView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Once set, later moves keep dragging even if they no longer pass the start test; only a
     * release clears it.
     */
    public boolean swiping;

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public OnSwipeListener swipeListener;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                startTranslationY = getTranslationY();
                startTranslationX = getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - startRawX;
                float dy = event.getRawY() - startRawY;
                // Start test: a downward drag longer than twice the touch slop, with horizontal
                // distance under half the vertical. Example with an 8 px slop: dy 20 and dx 9
                // passes (20 > 16, 9 < 10), while dx 11 fails.
                if (dy > 0 && Math.abs(dy) > 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) < Math.abs(dy) / 2 || swiping) {
                    if (swipeListener != null) {
                        swipeListener.onSwiping(dy);
                    }

                    setBackgroundColor(0);
                    swiping = true;
                    setTranslationY(startTranslationY + dy);
                    setTranslationX(startTranslationX + dx);
                    // Shrinks linearly with the drag down to a floor of 0.3: dy 100 gives 0.8, and
                    // any dy of 350 or more gives 0.3.
                    float scale = 1 - dy / 500;
                    if (scale < 0.3) {
                        scale = 0.3f;
                    }

                    setScaleX(scale);
                    setScaleY(scale);
                }
                // Any upward drag restores the resting pose and the opaque black background, even
                // mid-swipe; swiping stays true.
                if (dy < 0) {
                    setAlpha(1);
                    setTranslationX(0f);
                    setTranslationY(0f);
                    setScaleX(1);
                    setScaleY(1);
                    setBackgroundColor(0xff000000);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // Past 166 px of downward translation the view is left where it is for the
                    // listener's downSwipe, and overSwipe is not called.
                    if (getTranslationY() > 166) {
                        if (swipeListener != null) {
                            swipeListener.downSwipe();
                        }
                        return false;
                    }
                }
                setAlpha(1);
                setTranslationX(0f);
                setTranslationY(0f);
                setScaleX(1);
                setScaleY(1);
                setBackgroundColor(0xff000000);
                if (swipeListener != null) {
                    swipeListener.overSwipe();
                }
                break;
        }

        return false;
    }
}
