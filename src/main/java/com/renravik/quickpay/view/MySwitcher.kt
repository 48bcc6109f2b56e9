/*
 * Draws a switch as a rounded track plus a knob that is laid out at the right end and shifted left
 * by iconTranslateX. iconProgress widens the knob and grows an inner clip shape. All geometry
 * comes from the view size in onSizeChanged, so it is valid only after layout. Both checked
 * setters either snap to the end state or start three animators together, whose listeners receive
 * this view; the clip range reaches the frame listener through shared FloatRefs.
 */
package com.renravik.quickpay.view

import app.handler.ViewFinder2

import com.google.android.material.math.MathUtils

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import app.anim.ElasticInterpolator
import app.switcher.SwitcherAnimatorListener
import app.switcher.SwitcherFrameListener
import app.switcher.SwitcherOutlineProvider
import app.switcher.SwitcherUpdateListener
import com.bitvale.switcher.Switcher
import kotlin.jvm.internal.Ref

class MySwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : Switcher(context, attrs, defStyleAttr) {
    /**
     * Track rectangle, inset by shadowOffset in onSizeChanged and by an extra click offset while a
     * toggle animates.
     */
    val switchBounds = RectF(0f, 0f, 0f, 0f)

    /**
     * Canvas shift applied to the knob only; negative values move it left from its right-end
     * layout.
     */
    var iconTranslateX = 0f
    var iconProgressValue = 0f
    /**
     * Half the track height inside the shadow: height 40 with shadowOffset 4 gives (40 - 8) / 2 =
     * 16. It stays 0 until onSizeChanged runs.
     */
    var cornerRadius = 0f

    /**
     * Progress 0 leaves the knob collapsed. Progress 1 widens it on each side by iconRadius minus
     * half the collapsed width, making it exactly 2 × iconRadius wide, centred on width -
     * cornerRadius. An unchanged value returns early and skips the redraw.
     */
    public override var iconProgress: Float
        get() = iconProgressValue
        set(progress) {
            if (iconProgressValue != progress) {
                iconProgressValue = progress
                // With cornerRadius 16 and width 100, progress 1 gives a clip of about 6.93, so
                // the knob spans 74.4 to 93.6 around 84.
                val clip = MathUtils.lerp(0f, (iconRadius - iconCollapsedWidth / 2), progress)
                iconRect.left = (width - cornerRadius) - iconCollapsedWidth / 2 - clip

                iconRect.right = (width - cornerRadius) + iconCollapsedWidth / 2 + clip

                // The clip square grows from nothing to iconClipRadius about the knob centre, so
                // its width is 2 × r.
                val r = MathUtils.lerp(0f, iconClipRadius, progress)
                iconClipRect.set(
                    (iconRect.centerX() - r),
                    (iconRect.centerY() - r),
                    (iconRect.centerX() + r),
                    (iconRect.centerY() + r)
                )

                postInvalidateOnAnimation()
            }
        }

    /**
     * Insets the track by offset beyond the shadow insets. Offset 0 reproduces the bounds
     * onSizeChanged sets, and an animated toggle passes 2.
     */
    private fun setOnClickOffset(offset: Float) {
        switchBounds.apply {
            left = (offset + shadowOffset)
            top = (offset + (shadowOffset / 2))
            right = (width - offset) - shadowOffset
            bottom = (height - offset) - shadowOffset - (shadowOffset / 2)
        }
        invalidate()
    }

    // Shows the unchecked state without animation
    override fun forceUncheck() {
        currentColor = offColor
        iconProgress = 1f
        iconTranslateX = -(width - shadowOffset - cornerRadius * 2)
    }

    /**
     * The track is drawn untranslated and only the knob and its clip are shifted. Restoring in
     * finally keeps that shift out of later drawing, even if a draw call throws.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(switchBounds, cornerRadius, cornerRadius, switcherPaint)
        val translate = iconTranslateX
        val restoreCount = canvas.save()
        canvas.translate(translate, 0f)
        try {
            canvas.drawRoundRect(iconRect, cornerRadius, cornerRadius, iconPaint)

            // The clip shows only once 2 × r exceeds the collapsed width; with the sizes above,
            // that happens past iconProgress 0.625.
            if (iconClipRect.width() > iconCollapsedWidth) {
                canvas.drawRoundRect(
                    iconClipRect,
                    iconRadius,
                    iconRadius,
                    iconClipPaint
                )
            }
        } finally {
            restoreCount.let {
                canvas.restoreToCount(it)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthOff = widthMeasureSpec
        val wrapWidth = MeasureSpec.getMode(widthOff)
        var measuredWidth = MeasureSpec.getSize(widthOff)
        val wrapHeight = MeasureSpec.getMode(heightMeasureSpec)
        var measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Unless both modes are EXACTLY, both spec sizes are replaced by defWidth and defHeight,
        // even when only one axis is loose.
        if (wrapWidth != MeasureSpec.EXACTLY || wrapHeight != MeasureSpec.EXACTLY) {
            measuredWidth = defWidth
            measuredHeight = defHeight
        }
        widthOff = measuredWidth
        setMeasuredDimension(widthOff, measuredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        cornerRadius = ((height.toFloat()) - shadowOffset * 2) / 2
        outlineProvider = SwitcherOutlineProvider(w, h, 0, cornerRadius)
        elevation = switchElevation
        switchBounds.left = shadowOffset.toFloat()
        switchBounds.top = shadowOffset.toFloat() / 2.0f
        switchBounds.right = width.toFloat() - shadowOffset
        switchBounds.bottom =
            height.toFloat() - shadowOffset - (shadowOffset.toFloat() / 2.0f) as Float

        // Knob sizes scale with cornerRadius: 16 gives iconRadius 9.6, iconClipRadius about 4.27,
        // collapsed width about 5.33 and iconHeight 19.2.
        iconRadius = cornerRadius * 0.6f
        iconClipRadius = iconRadius / 2.25f
        iconCollapsedWidth = iconRadius - iconClipRadius
        iconHeight = iconRadius * 2
        // The collapsed knob is centred on width - cornerRadius and vertically on the track,
        // raised by shadowOffset / 2 like the track: height 40 gives top 8.4 and bottom 27.6.
        iconRect.set(
            ((width.toFloat()) - cornerRadius - iconCollapsedWidth / 2),
            (((height.toFloat()) - iconHeight) / 2.0f - (shadowOffset.toFloat() / 2.0f)),
            ((width.toFloat()) - cornerRadius) + iconCollapsedWidth / 2,
            ((height.toFloat()) - ((height.toFloat()) - iconHeight) / 2.0f - (shadowOffset.toFloat() / 2.0f))
        )
        // When isChecked is false, the icon starts at its progress-1 layout and is moved to the left end,
        // the same result as a().
        if (!isChecked) {

            iconRect.left =
                (((width.toFloat()) - cornerRadius) - (iconCollapsedWidth / 2) - (iconRadius - iconCollapsedWidth / 2))

            iconRect.right =
                (((width.toFloat()) - cornerRadius) + (iconCollapsedWidth / 2) + (iconRadius - iconCollapsedWidth / 2))

            iconClipRect.set(
                (iconRect.centerX() - iconClipRadius),
                (iconRect.centerY() - iconClipRadius),
                (iconRect.centerX() + iconClipRadius),
                (iconRect.centerY() + iconClipRadius)
            )
            // With width 100, height 40 and shadowOffset 4, this is -(100 - 4 - 32) = -64.
            iconTranslateX =
                -((width.toFloat()) - shadowOffset - cornerRadius * 2)
        }
    }

    /**
     * Does nothing when the state already equals isChecked. Without an event, or before layout when width
     * is 0, the end state is applied at once. Otherwise three animators run together.
     */
    fun setCheckedAnimated(isChecked: Boolean, occurEvent: Boolean) {
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked

            // Before layout, width is 0 and the geometry is unset, so the end state is applied
            // directly instead of animating.
            if (!occurEvent || width == 0) {
                // Stops a running set so it no longer drives the values written below.
                animatorSet?.cancel()

                if (!isChecked) {
                    currentColor = offColor
                    iconProgress = 1f

                    iconTranslateX =
                        -((width.toFloat()) - shadowOffset - cornerRadius * 2)
                } else {
                    currentColor = onColor
                    iconProgress = 0f
                    iconTranslateX = -shadowOffset.toFloat()
                }
                return
            }

            // A new set is built for each toggle, after the previous one is cancelled.
            this.animatorSet?.cancel()
            this.animatorSet = AnimatorSet()

            // Shrinks the track by 2 px on each side for the animation; resetClickOffset restores
            // it.
            setOnClickOffset(2f)

            // Passed by reference to SwitcherFrameListener, so the values assigned below are the
            // ones it sees.
            val clipStart = Ref.FloatRef()
            val clipEnd = Ref.FloatRef()

            // When isChecked is false the clip runs from 0 to the left end. When isChecked is true it runs from
            // the left end to -shadowOffset.
            clipEnd.element = -(((width.toFloat()) - shadowOffset - cornerRadius * 2))

            val iconTo: Float
            val iconInterpolatorAmplitude: Double
            val iconInterpolatorPeriod: Double

            // When checking with the sizes above, the clip range is -64 to -4 and the knob returns
            // to progress 0 with a tighter elastic. Unchecking keeps the start at 0 and ends at
            // -64.
            if (this.isChecked) {
                iconTo = 0f

                clipStart.element = clipEnd.element

                clipEnd.element = -shadowOffset.toFloat()
                iconInterpolatorAmplitude = 0.15

                iconInterpolatorPeriod = 12.0
            } else {

                iconTo = 1f
                iconInterpolatorAmplitude = 0.2

                iconInterpolatorPeriod = 14.5
            }

            // Starts from the current progress, so a toggle during an animation continues from the
            // knob's present shape.
            val iconAnimator = ValueAnimator.ofFloat(iconProgress, iconTo).apply {
                addUpdateListener(SwitcherUpdateListener(this@MySwitcher, 0))
                interpolator =
                    ElasticInterpolator(iconInterpolatorAmplitude, iconInterpolatorPeriod)
                duration = 800L
            }

            // Only a 0-to-1 fraction over 200 ms; the pixel range is carried in clipStart and
            // clipEnd.
            val clipAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener(SwitcherFrameListener(this@MySwitcher, clipStart, clipEnd, 0))
                addListener(SwitcherAnimatorListener(this@MySwitcher, 2))
                duration = 200L
            }

            // The clip paint takes the target colour at once. The animator below runs from
            // currentColor to it over 300 ms, blending each channel with ArgbEvaluator.
            val iconColor = if (this.isChecked) onColor else offColor
            iconClipPaint.color = iconColor

            val iconClipColorAnimator = ValueAnimator().apply {
                addUpdateListener(SwitcherUpdateListener(this@MySwitcher, 1))
                setIntValues(currentColor, iconColor)
                setEvaluator(ArgbEvaluator())
                duration = 300L
            }

            // All three start together but finish at 200, 300 and 800 ms, so the elastic knob
            // motion outlasts the slide and the colour change.
            animatorSet?.apply {
                playTogether(iconAnimator, clipAnimator, iconClipColorAnimator)
                start()
            }
        }
    }

    /**
     * Same flow as setCheckedAnimated, but listener is invoked with isChecked on the instant path. The
     * animated path adds a listener to the whole set, and the listener indices differ.
     */
    fun setCheckedWithListener(isChecked: Boolean, occurEvent: Boolean) {
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked
            if (!occurEvent || width == 0) {
                animatorSet?.cancel()

                if (!isChecked) {
                    currentColor = offColor
                    iconProgress = 1f
                    iconTranslateX = -(width - shadowOffset - cornerRadius * 2)
                } else {
                    currentColor = onColor
                    iconProgress = 0f
                    iconTranslateX = -(shadowOffset)
                }
                // Called after the values are set, so the listener sees the final snapped state.
                listener?.invoke(this.isChecked)
                return
            }

            this.animatorSet?.cancel()
            this.animatorSet = AnimatorSet()

            setOnClickOffset(2f)

            val clipStart = Ref.FloatRef()

            val clipEnd = Ref.FloatRef()

            clipEnd.element = -(((width.toFloat()) - shadowOffset - cornerRadius * 2))

            val iconTo: Float
            val iconInterpolatorAmplitude: Double
            val iconInterpolatorPeriod: Double

            if (this.isChecked) {
                iconTo = 0f
                clipStart.element = clipEnd.element

                clipEnd.element = -shadowOffset.toFloat()
                iconInterpolatorAmplitude = 0.15

                iconInterpolatorPeriod = 12.0
            } else {
                iconTo = 1f
                iconInterpolatorAmplitude = 0.2

                iconInterpolatorPeriod = 14.5
            }

            val iconAnimator = ValueAnimator.ofFloat(iconProgress, iconTo).apply {
                addUpdateListener(SwitcherUpdateListener(this@MySwitcher, 2))

                interpolator =
                    ElasticInterpolator(iconInterpolatorAmplitude, iconInterpolatorPeriod)
                duration = 800L
            }

            val clipAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener(SwitcherFrameListener(this@MySwitcher, clipStart, clipEnd, 1))
                addListener(SwitcherAnimatorListener(this@MySwitcher, 0))
                duration = 200L
            }

            val iconColor = if (this.isChecked) onColor else offColor
            iconClipPaint.color = iconColor

            val iconClipColorAnimator = ValueAnimator().apply {
                addUpdateListener(SwitcherUpdateListener(this@MySwitcher, 3))
                setIntValues(currentColor, iconColor)
                setEvaluator(ArgbEvaluator())
                duration = 300L
            }

            animatorSet?.apply {
                // Attached to the set, so its end callback waits for the longest child, the 800 ms
                // knob animator, or comes on cancel.
                addListener(SwitcherAnimatorListener(this@MySwitcher, 1))
                playTogether(iconAnimator, clipAnimator, iconClipColorAnimator)
                start()
            }
        }
    }

    fun setSwitcherElevation(elevation: Float) {
        // Only stored here: onSizeChanged copies it into elevation, so the change shows after the
        // next size change.
        switchElevation = elevation
    }

    fun setSwitcherOnColor(color: Int) {
        onColor = color

        // Recomputes currentColor from isChecked so the new colour shows without a toggle.
        currentColor = if (isChecked) {
            onColor
        } else {
            offColor
        }
    }

    fun setSwitcherOffColor(color: Int) {
        offColor = color


        // As with the on colour, currentColor takes the new value only while unchecked.
        currentColor = if (isChecked) {
            onColor
        } else {
            offColor
        }
    }

    fun setSwitcherIconColor(color: Int) {
        iconColor = color
        // The paint is updated but the view is not invalidated, so the colour appears on the next
        // redraw.
        iconPaint.color = color
    }

    companion object {
        val DEFAULT_OFFSET = 0

        @JvmStatic
        fun resetClickOffset(view: MySwitcher) {
            // Gives static access to the private setOnClickOffset with 0, which restores the
            // layout insets.
            view.setOnClickOffset(0.0f)
        }
    }
}
