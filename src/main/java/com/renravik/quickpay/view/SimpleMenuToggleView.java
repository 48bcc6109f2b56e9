/*
 * Builds a horizontal row with a title and summary column on the left and a MySwitcher on the
 * right, holding a boolean kept in a boolean preference under key when key is non-empty outside
 * edit mode. The constructor reads the shared menu-row attributes, builds both parts, then calls
 * setValue with the stored or default value, which persists it on the first call and syncs the
 * switch. A tap on the row flips the value, animates the switch, persists it and notifies the
 * change listener, while setValue updates without notifying. The ToggleChangeListener is attached
 * to the switch only after that initial setValue.
 */
package com.renravik.quickpay.view;

import com.renravik.quickpay.R;
import app.util.AppUtils;
import util.AppUtilsKt;

import preference.Preference2;
import preference.PreferenceChangeListener;
import preference.ToggleChangeListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SimpleMenuToggleView extends LinearLayout implements Preference2, View.OnClickListener {

    public final String key;
    public final TextView titleView;
    public final TextView summaryView;

    public String title;
    public String summary;

    public boolean clickEnabled = true;
    public PreferenceChangeListener onPreferenceChangeListener;

    /**
     * Starts false, so the initial setValue counts as a change only when the stored or default
     * value is true.
     */
    public boolean value = false;
    public boolean initialized;
    public final MySwitcher toggleSwitch;
    /**
     * False unless the layout supplies the default attribute.
     */
    public Boolean defaultValue = false;

    public SimpleMenuToggleView(Context context, AttributeSet attrs) {
        super(context, attrs, 2130969736);

        TypedArray a;
        float titleSize = 0, summarySize = 0;

        int defaultPadding, paddingTop, paddingBottom;

        defaultPadding = AppUtilsKt.dpToPxDouble(12.0, context);
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        setGravity(Gravity.CENTER_VERTICAL);
        // A zero top or bottom padding, unset or explicit, becomes the 12dp default.
        setPadding(getPaddingLeft(), paddingTop == 0 ? defaultPadding : paddingTop, getPaddingRight(), paddingBottom == 0 ? defaultPadding : paddingBottom);
        setOrientation(HORIZONTAL);

        titleView = new TextView(context);

        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.textAppearanceListItem, typedValue, true);
        int textAppearance = typedValue.resourceId;
        titleView.setTextAppearance(textAppearance);

        summaryView = new TextView(context);
        summaryView.setMaxLines(10);

        context.getTheme().resolveAttribute(android.R.attr.textAppearanceListItemSecondary, typedValue, true);
        textAppearance = typedValue.resourceId;
        summaryView.setTextAppearance(textAppearance);
        context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
        summaryView.setTextColor(getResources().getColorStateList(typedValue.resourceId, context.getTheme()));

        a = context.obtainStyledAttributes(attrs, R.styleable.simpleMenuView, 2130969736, 2131886429);

        // Indices into the R.styleable.simpleMenuView attribute array
        title = a.getString(1);
        summary = a.getString(3);
        titleSize = a.getDimension(10, titleSize);
        summarySize = a.getDimension(9, summarySize);

        key = a.getString(2);

        if(a.hasValue(8)) {
            String value = a.getString(8);
            // Only the exact string "true" gives true; "TRUE" or any other text gives false.
            defaultValue = "true".equals(value);
        }
        clickEnabled = a.getBoolean(7, clickEnabled);
        a.recycle();

        if (titleSize != 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        if (summarySize != 0) summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);

        titleView.setText(title);
        // The summary is hidden at construction when it is null or empty.
        if (summary != null && !summary.isEmpty())
            summaryView.setText(summary);
        else
            summaryView.setVisibility(GONE);

        ViewGroup.LayoutParams params;

        LinearLayout layout = new LinearLayout(context);
        // Zero width with weight 1 lets the text column take the space left over after the switch.
        params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        layout.setOrientation(VERTICAL);
        layout.addView(titleView);
        layout.addView(summaryView);

        addView(layout, params);

        toggleSwitch = new MySwitcher(context, attrs, 2130969736);

        toggleSwitch.setId(View.generateViewId());
        toggleSwitch.setBackground(null);
        // Uses value, still false here; the later setValue moves the switch if the starting value
        // is true.
        toggleSwitch.setCheckedAnimated(value, false);
        toggleSwitch.setSwitcherElevation(0);
        TypedValue color = new TypedValue();

        // Icon, off and on colors come from theme attributes, and color.data is used directly as
        // the color int.
        context.getTheme().resolveAttribute(2130968886, color, true);
        toggleSwitch.setSwitcherIconColor(color.data);

        context.getTheme().resolveAttribute(2130968863, color, true);
        toggleSwitch.setSwitcherOffColor(color.data);

        context.getTheme().resolveAttribute(2130968818, color, true);
        toggleSwitch.setSwitcherOnColor(color.data);

        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MarginLayoutParams) params).setMarginStart(AppUtilsKt.dpToPxDouble(15,context));
        addView(toggleSwitch, params);

        Boolean tmp = defaultValue;
        // With stored true the field flips from false, so the switch and summary are updated; with
        // stored false nothing changes, but persistValue still runs because initialized is false.
        setValue(TextUtils.isEmpty(key) || isInEditMode() ? tmp : AppUtils.getBooleanPref(key, tmp));
        toggleSwitch.setOnCheckedChangeListener(new ToggleChangeListener(this));
    }

    /**
     * Skips writing when there is no key or in the layout editor, and when the field value already
     * equals the stored preference read with defaultValue as the fallback; the field is compared,
     * not the argument.
     */
    public final void persistValue(boolean value) {
        if (TextUtils.isEmpty(key) || isInEditMode())
            return;

        if (defaultValue instanceof Boolean) {
            if (this.value ==
                    (TextUtils.isEmpty(key) || isInEditMode() ? defaultValue : AppUtils.getBooleanPref(key, defaultValue))
            )
                return;
        }
        AppUtils.saveBoolean(key, value);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (clickEnabled)
            super.setOnClickListener(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clickEnabled)
            super.setOnClickListener(null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setTitle(CharSequence title) {
        this.title = title == null ? "" : title.toString();
        if (titleView != null) titleView.setText(title);
    }

    public void setTitle(int titleId) {
        this.title = getResources().getString(titleId);
        if (titleView != null) titleView.setText(title);
    }

    /**
     * Returns the raw summary without formatting, since a toggle has no entry label to insert.
     */
    public CharSequence getSummary() {

        return summary;
    }

    public void setSummary(int summaryId) {
        // A resource id of 0 clears the summary.
        setSummary(summaryId == 0 ? "" : getResources().getString(summaryId));
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary == null ? "" : summary.toString();
        if (summaryView != null) summaryView.setText(summary);
        // Visibility follows the stored text, so an empty or null summary hides the view.
        if (this.summary != null && !this.summary.isEmpty())
            summaryView.setVisibility(VISIBLE);
        else
            summaryView.setVisibility(GONE);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        // Always persist the first time, even if the value equals the field's initial value.
        boolean changed = this.value != value;
        if (changed || !initialized) {
            this.value = value;
            initialized = true;
            persistValue(value);
            if (changed) {
                // Moves the switch without animation, and only when the value really changed.
                toggleSwitch.setCheckedAnimated(this.value, false);
                CharSequence summary = getSummary();
                if (!TextUtils.isEmpty(summary)) {
                    summaryView.setText(summary);
                    summaryView.setVisibility(VISIBLE);
                } else {
                    summaryView.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Flips the field and captures the new state in one step, so persistValue afterwards
        // compares the new value with the stored one.
        boolean newValue = value = !value;
        toggleSwitch.setCheckedAnimated(newValue, true);
        persistValue(this.value);
        Boolean value = newValue;
        // The new state is boxed and passed to the listener only when one is set.
        if (onPreferenceChangeListener != null)
            onPreferenceChangeListener.onPreferenceChange(this, value);
    }

    /**
     * Sets the callback to be invoked when this preference changes.
     *
     * @param onPreferenceChangeListener The callback to be invoked.
     */
    public void setOnPreferenceChangeListener(PreferenceChangeListener onPreferenceChangeListener) {
        this.onPreferenceChangeListener = onPreferenceChangeListener;
    }

    /** Returns the callback to be invoked when this preference changes. */
    public PreferenceChangeListener getOnPreferenceChangeListener() {
        return onPreferenceChangeListener;
    }
}
