package app.outline;

import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded-rect outline that grows out of the popup's arrow into the content area (clipRect), or
 * shrinks back into the arrow. rect holds the outline currently shown.
 */
public final class ArrowOutline extends ViewOutlineProvider {
    public final float radius;
    public final int arrowWidth;
    public final Rect arrowRect;
    public final Rect clipRect;
    public final Rect rect = new Rect();

    public ArrowOutline(float radius, int arrowWidth, Rect arrowRect, Rect clipRect) {
        this.radius = radius;
        this.arrowWidth = arrowWidth;
        // Copies, so the popup may reuse its rects for the next animation.
        this.arrowRect = new Rect(arrowRect);
        this.clipRect = new Rect(clipRect);
        this.rect.set(this.arrowRect);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(rect, radius);
    }

    /**
     * Installs this outline on view and returns an animator over it: from the arrow to clipRect,
     * or with reverse from clipRect back to the arrow.
     */
    public ValueAnimator attachTo(final View view, final boolean reverse) {
        view.setOutlineProvider(this);
        view.setClipToOutline(true);
        ValueAnimator animator = reverse ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            rect.set(lerp(arrowRect.left, clipRect.left, f), lerp(arrowRect.top, clipRect.top, f),
                    lerp(arrowRect.right, clipRect.right, f), lerp(arrowRect.bottom, clipRect.bottom, f));
            view.invalidateOutline();
        });
        return animator;
    }

    private static int lerp(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
