/*
 * Text view that answers isFocused by its own rules, so marquee scrolling can run without real
 * focus. It returns false while the host activity is finishing, the host's marqueeEnable() answer
 * when the host implements ItemClickListener, and true otherwise.
 */
package com.renravik.quickpay.view;

import app.listener.ItemClickListener;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean isFocused() {
        Context containerActivity = getContext();
        // Checked first, so a finishing activity stops the marquee even when its listener would
        // enable it.
        if (containerActivity instanceof Activity && ((Activity) containerActivity).isFinishing()) {
            return false;
        }
        if (containerActivity instanceof ItemClickListener) {
            if (((ItemClickListener) containerActivity).marqueeEnable()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }
}
