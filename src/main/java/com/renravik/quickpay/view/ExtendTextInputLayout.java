/*
 * Text input layout that keeps a handle on its end icon and hooks the inner edit text's text and
 * focus events. setupEndIcon runs after inflation. It looks up the icon, adds a MultiTextWatcher,
 * saves the edit text's existing focus listener in originalFocusListener and replaces it with an
 * InputFocusListener, then posts a DispatchRunnable 200 ms later. alwaysShowIcon and the icon
 * alpha are set from outside through the two setters.
 */
package com.renravik.quickpay.view;

import app.adapters.MultiTextWatcher;

import app.listener.InputFocusListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import com.renravik.quickpay.R;

import app.main.DispatchRunnable;

public class ExtendTextInputLayout extends TextInputLayout {
    public CheckableImageButton endIconView;
    public boolean alwaysShowIcon = false;
    public static final int NO_ICON_MODE = 0;
    public EditText editText;
    public View.OnFocusChangeListener originalFocusListener;

    public ExtendTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlwaysShowIcon(boolean enable) {
        this.alwaysShowIcon = enable;
    }

    public void setEndIconAlpha(float alpha) {
        // Quietly does nothing until setupEndIcon has found the icon.
        if (endIconView != null) {
            endIconView.setAlpha(alpha);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The edit text is a child by now, so the icon hooks can be installed.
        setupEndIcon();
    }

    public final void setupEndIcon() {
        // Once the icon is found, later calls do nothing, so the watcher and focus listener are
        // not added twice.
        if (endIconView == null) {
            endIconView = this.findViewById(R.id.text_input_end_icon);
            editText = getEditText();
            if (editText != null) {
                editText.addTextChangedListener(new MultiTextWatcher(1, this));
                // Saved before it is replaced, because a view holds only one focus listener and
                // the old one would otherwise be lost.
                originalFocusListener = editText.getOnFocusChangeListener();
                editText.setOnFocusChangeListener(new InputFocusListener(0, this));
            }
            postDelayed(new DispatchRunnable(3, this), 200L);
        }
    }

}
