package app.listener;

/**
 * Swipe-to-dismiss callbacks of MNGestureView.
 */
public interface OnSwipeListener {
    /** The content is being dragged vertically by dy pixels. */
    void onSwiping(float dy);

    /** The drag ended far enough down to dismiss. */
    void downSwipe();

    /** The drag ended short of dismissing; the content springs back. */
    void overSwipe();
}
