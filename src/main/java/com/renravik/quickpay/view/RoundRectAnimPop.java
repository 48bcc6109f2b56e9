/*
 * Base popup that reveals and hides its content through an arrow-shaped outline that animates from
 * the arrow, combined with a fade. Subclasses set arrowAtTop and arrowAtLeft before showing.
 * createArrowDrawable turns those flags into the arrow's position and calls setArrowMargin so a
 * subclass can place its arrow view to match. The show and dismiss animators share clipRect and
 * arrowRect. onBeforeShow clears the animators left from a previous show and resets the library's
 * private init flags, so the next show can create them again.
 */
package com.renravik.quickpay.view;

import app.outline.ArrowOutline;

import app.util.AppUtils;
import util.AppUtilsKt;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.renravik.quickpay.act.BaseActivity;

import java.lang.reflect.Field;

import org.lsposed.hiddenapibypass.HiddenApiBypass;

import razerdp.basepopup.BasePopupWindow;

public class RoundRectAnimPop extends BasePopupWindow {
    public boolean arrowAtTop = false;
    public boolean arrowAtLeft = true;
    public final Rect arrowRect = new Rect();
    public final Rect clipRect = new Rect();

    /**
     * No-op hook; createArrowDrawable calls it with the arrow's left edge while building the enter
     * animation.
     */
    public void setArrowMargin(int i) {

    }

    public static final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    public RoundRectAnimPop(BaseActivity activity) {
        super(activity);
    }

    public final ArrowOutline createArrowDrawable(int width, int height, boolean isEnter) {
        // i is the arrow's half-width, 6 dp in pixels. Example at 3x density: i = 18, and with
        // width 600 the center cx is 90 when the arrow is at the left and 510 otherwise; cy is 36
        // from the chosen edge, the margin passed is 72, and the radius is 6.
        int i = AppUtilsKt.dpToPxDouble(6.0, getContext());
        int cx = arrowAtLeft ? i * 5 : width - i * 5;
        float radius = i / 3f;
        int cy = arrowAtTop ? i * 2 : height - i * 2;
        if (isEnter) {
            setArrowMargin(cx - i);
        }
        // Zero height: arrowRect is a horizontal segment at cy, running from cx - i to cx + i.
        arrowRect.set(cx - i, cy, cx + i, cy);
        return new ArrowOutline(radius, 2 * i, arrowRect, clipRect);
    }

    @Override
    public final boolean onBeforeShow() {
        if (getShowAnimator() != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                // Applies on API 28 and above, where the platform limits reflection into non-SDK
                // members, ahead of the reflection below.
                HiddenApiBypass.addHiddenApiExemptions("");
            }
            Animator dismissAnimator = getDismissAnimator();
            Animator showAnimator = getShowAnimator();
            // Detaches the old animators from the view before they are dropped.
            showAnimator.setTarget(null);
            if (dismissAnimator != null) {
                dismissAnimator.setTarget(null);
            }
            setShowAnimator(null);
            setDismissAnimator(null);
            Object helper = null;
            Class<?> helperClass = null;
            String className = BasePopupWindow.class.getName();
            // Walks up from the runtime class to BasePopupWindow, because mHelper is declared
            // there and getDeclaredField sees only a class's own fields.
            Class<?> cls = this.getClass();
            if (!className.equals(cls.getName())) {
                do {
                    cls = cls.getSuperclass();
                } while (cls != null && !className.equals(cls.getName()));
            }
            helperClass = cls;

            // Read the library's private popup helper and reset its animation-init flags
            if (helperClass != null) {
                try {
                    Field helperField = helperClass.getDeclaredField("mHelper");
                    helperField.setAccessible(true);
                    helper = helperField.get(this);
                } catch (Exception e) {
                    // On failure the trace is printed and helper stays null when it reaches the
                    // two calls below.
                    e.printStackTrace();
                }
            }
            AppUtils.setPrivateField(helper, false, "preventInitShowAnimation");
            AppUtils.setPrivateField(helper, false, "preventInitDismissAnimation");
        }
        return super.onBeforeShow();
    }

    @Override
    public final Animator onCreateDismissAnimator(int width, int height) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(getDisplayAnimateView(), "alpha", 1.0f, 0.0f);
        if (this.getDisplayAnimateView().getOutlineProvider() instanceof ArrowOutline) {
            // On dismiss the clip starts from the rect the current arrow outline holds; otherwise
            // it falls back to the content minus a 12 dp strip on the arrow's side.
            clipRect.set(((ArrowOutline) this.getDisplayAnimateView().getOutlineProvider()).rect);
        } else {
            int t = AppUtilsKt.dpToPxDouble(12.0, getContext());
            this.clipRect.set(0, this.arrowAtTop ? t : 0, width, this.arrowAtTop ? height : height - t);
        }
        AnimatorSet set = new AnimatorSet();
        ValueAnimator leave = this.createArrowDrawable(width, height, false).attachTo(getDisplayAnimateView(), true);
        // Both the outline animator and the set run for 150 ms.
        leave.setDuration(150L);
        set.setDuration(150L);
        leave.setInterpolator(interpolator);
        set.playTogether(leave, alpha);
        return set;
    }

    @Override
    public final Animator onCreateShowAnimator(int width, int height) {
        AnimatorSet set = new AnimatorSet();
        // Example: with height 400, t = 36 and the arrow at the top, the starting clip is (0, 36,
        // width, 400), which leaves the strip above for the arrow.
        int t = AppUtilsKt.dpToPxDouble(12.0, getContext());
        int cy1 = this.arrowAtTop ? t : 0;
        int cy2 = this.arrowAtTop ? height : height - t;
        this.clipRect.set(0, cy1, width, cy2);
        ValueAnimator enter = this.createArrowDrawable(width, height, true).attachTo(this.getDisplayAnimateView(), false);
        enter.setDuration(150L);
        enter.setInterpolator(interpolator);
        // Started and then paused right away, so its first frame is applied at once, before the
        // set plays.
        enter.start();
        enter.pause();
        // The fade starts at 0.6, not 0, so the popup is partly visible from the first frame.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.getDisplayAnimateView(), "alpha", 0.6f, 1.0f);
        set.playTogether(enter, alpha);
        return set;
    }

}
