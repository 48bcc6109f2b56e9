/*
 * Builds a vertical row of a title over a summary that opens a TextChoicePopup of entries, with a
 * String value matched by text against entryValues and kept in a string preference under key. The
 * constructor reads styled attributes, takes the starting value from the default or from the
 * preference, and passes it to setValue before the popup is created. setValue persists the value
 * when key is non-empty outside edit mode and refreshes the summary, which getSummary formats with
 * the label of the matching entry. showPopup marks the matching item as checked using indexOfValue
 * and anchors the popup at the row's screen x position.
 */
package com.renravik.quickpay.view;

import app.backup.ActionDispatcher;
import com.renravik.quickpay.R;
import app.util.AppUtils;
import util.AppUtilsKt;

import preference.Preference2;
import preference.PreferenceChangeListener;
import preference.TextChoicePopup;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class SimpleMenuView extends LinearLayout implements Preference2, View.OnClickListener {

    public final String key;
    public final TextView titleView;
    public final TextView summaryView;

    public String title;
    public String summary;

    public boolean initialized;

    /**
     * Stays null when the layout gives no default, so the row starts with a null value and no
     * matching entry.
     */
    public String defaultValue;

    public static final int NONE = 0;


    public boolean clickEnabled = true;

    /**
     * Held weakly so the row does not keep the container alive; getContainer falls back to the
     * parent when unset or cleared.
     */
    public WeakReference containerRef;

    public SimpleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs, 2130969736);

        TypedArray a;
        float titleSize = 0, summarySize = 0;

        int popupStyleId, styleId, defaultPadding, paddingTop, paddingBottom;

        defaultPadding = AppUtilsKt.dpToPxDouble(12.0, context);
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        setGravity(Gravity.CENTER_VERTICAL);
        // A top or bottom padding of 0, unset or explicit, is replaced by the 12dp default.
        setPadding(getPaddingLeft(), paddingTop == 0 ? defaultPadding : paddingTop, getPaddingRight(), paddingBottom == 0 ? defaultPadding : paddingBottom);
        setOrientation(VERTICAL);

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
        entries = a.getTextArray(0);
        // Values are read as text and compared by their toString, so numbers in the array match by
        // their written form.
        entryValues = a.getTextArray(4);
        key = a.getString(2);
        popupStyleId = a.getResourceId(5, 2131887263);
        styleId = a.getResourceId(6, 2131886879);
        if(a.hasValue(8))
                defaultValue = a.getString(8);
        clickEnabled = a.getBoolean(7, clickEnabled);
        a.recycle();

        if (titleSize != 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        if (summarySize != 0) summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);

        String tmp = defaultValue;
        // With key "mode" and a stored "fast", the row starts at "fast"; without a key or in the
        // layout editor it starts at the default, possibly null.
        setValue(TextUtils.isEmpty(key) || isInEditMode() ? tmp : AppUtils.getStringPref(key, tmp));
        titleView.setText(title);
        // No popup is created in the layout editor, so showPopup returns early there.
        if (!isInEditMode()) {
            if (styleId != 0) {
                this.popupMenu = new TextChoicePopup(new ContextThemeWrapper(context, styleId), attrs, 5, popupStyleId);
            } else {
                this.popupMenu = new TextChoicePopup(context, attrs, 5, popupStyleId);
            }

            this.popupMenu.itemClickListener = new ActionDispatcher(6, this);
        }
        addView(titleView);
        addView(summaryView);

    }

    @Override
    public final void onClick(View view) {
        showPopup();
    }

    public TextChoicePopup popupMenu;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    /**
     * Starts null; TextUtils.equals treats two nulls as equal, so an initial null value is not a
     * change but still goes through the persist step.
     */
    public String value;
    public PreferenceChangeListener onPreferenceChangeListener;

    public void setContainer(View container) {
        if (container == null) {
            containerRef = null;
        } else {
            containerRef = new WeakReference(container);
        }
    }

    private View getContainer() {
        View container = null;
        if (containerRef != null)
            container = (View) containerRef.get();
        if (container == null)
            container = (View) getParent();
        return container;
    }

    /**
     * Returns without showing anything when there are no entries or no popup.
     */
    public final void showPopup() {


        if (this.getEntries() == null || this.getEntries().length == 0) {
            return;
        }

        TextChoicePopup textChoicePopup = this.popupMenu;
        if (textChoicePopup == null) return;


       textChoicePopup.items = this.getEntries();
        int checkedItem = indexOfValue(getValue());
        textChoicePopup.checkedItem = checkedItem;


        View container = getContainer();
        int location[] = new int[2];
        this.getLocationOnScreen(location);


        popupMenu.show(this, container, location[0]);
    }

    /**
     * Returns -1 for a null value without scanning; otherwise it scans from the end so the last
     * matching index wins, e.g. entryValues {"a", "b", "b"} and "b" give 2.
     */
    public final int indexOfValue(final String valueString) {
        int index = -1;
        if (valueString != null) {
            final CharSequence[] entryValues = this.entryValues;
            if (entryValues != null) {
                for (int i = entryValues.length - 1; i >= 0; --i) {
                    if (TextUtils.equals((CharSequence) this.entryValues[i].toString(), valueString)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }


    /**
     * Registering on attach and clearing on detach keeps the click listener paired with the view's
     * time in a window.
     */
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
        // A null title is stored as "" while the TextView receives the original argument.
        this.title = title == null ? "" : title.toString();
        if (titleView != null) titleView.setText(title);
    }

    public void setTitle(int titleId) {
        this.title = getResources().getString(titleId);
        if (titleView != null) titleView.setText(title);
    }

    /**
     * The summary acts as a format string whose one argument is the current entry's label, or ""
     * with no match; "Mode: %s" with entry "Fast" gives "Mode: Fast".
     */
    public CharSequence getSummary() {
        CharSequence entry = getEntry();
        String formatString = summary;
        String text = formatString == null ? null : String.format(formatString, entry == null ? "" : entry);
        // When formatting leaves the text unchanged, the summary field itself is returned rather
        // than the formatted copy.
        if (TextUtils.equals(text, formatString))
            text = formatString;
        return text;
    }

    public void setSummary(CharSequence summary) {
        this.summary = summary == null ? "" : summary.toString();
        if (summaryView != null) {
            // Shows the formatted text and hides the view when the result is empty.
            CharSequence text = getSummary();
            summaryView.setText(text);
            summaryView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    /**
     * Unlike the CharSequence overload, this shows the raw string without formatting and leaves
     * visibility unchanged.
     */
    public void setSummary(int summaryId) {
        this.summary = getResources().getString(summaryId);
        if (summaryView != null) summaryView.setText(summary);
    }


    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
        // Flags the popup to rebuild its item views the next time it is shown.
        this.popupMenu.rebuildItems = true;
    }

    public void setEntries(int entriesResId) {
        setEntries(getContext().getResources().getTextArray(entriesResId));
    }

    public CharSequence[] getEntries() {
        return entries;
    }

    /**
     * Same scan as indexOfValue; a null value matches nothing, because each entry's toString is
     * non-null.
     */
    private int getValueIndex() {
        int index = -1;
        String value = getValue();

        if (entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; --i) {
                if (TextUtils.equals(entryValues[i].toString(),value)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns null when no value matches or entries is null.
     */
    public CharSequence getEntry() {
        int index = getValueIndex();
        return index >= 0 && entries != null
                ? entries[index] : null;
    }

    public void setEntryValues(int entryValuesResId) {
        setEntryValues(getContext().getResources().getTextArray(entryValuesResId));
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    public CharSequence[] getEntryValues() {
        return entryValues;
    }

    public void setValue(String value) {
        // Always persist the first time, even if the value equals the field's initial null.
        boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !initialized) {
            this.value = value;
            initialized = true;




            if (!TextUtils.isEmpty(key) && !isInEditMode()) {
                // Compared with the stored string read with a null fallback, so a null value with
                // nothing stored is not written.
                String oldValue = TextUtils.isEmpty(key) || isInEditMode() ? null : AppUtils.getStringPref(key, null);
                if (!TextUtils.equals(value, oldValue)) {
                    AppUtils.saveString(key, value);
                }
            }

            // The summary is refreshed only on a real change, not on the forced first pass.
            if (changed) {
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

    public String getValue() {
        return value;
    }

    public void setValueIndex(int index) {
        // Ignored when entryValues is null; otherwise index must lie within the array, and the
        // chosen value is stored as its text.
        if (entryValues != null) {
            setValue(entryValues[index].toString());
        }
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
