package com.renravik.quickpay.act;

import androidx.appcompat.app.AppCompatActivity;

import preference.Preference2;
import preference.PreferenceChangeListener;

// The kind of MultiListenerDispatcher that the app registers (14, OpenActionsActivity's toggles).
// MultiListenerDispatcher.java beside this file holds the whole merged class; its other kinds call
// handlers that the screens no longer have (and Huawei's scan callback), so this file is built in
// its place. prefs.PrefItem / prefs.PreferenceChangeListener there are preference.Preference2 /
// preference.PreferenceChangeListener here.

/**
 * One kind numbering spans all four interfaces. Each method lists only the kinds it serves and
 * sends every other kind to its default cast. A kind must therefore be registered only with a
 * callback whose switch names it.
 */
final class MultiListenerDispatcher implements PreferenceChangeListener {

    public final int kind;
    public final AppCompatActivity activity;

    public MultiListenerDispatcher(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference2 prefItem, Object newValue) {
        boolean result = false;
        switch (kind) {
            case 14:
                result = OpenActionsActivity.handlePreferenceChange((OpenActionsActivity) activity,
                        prefItem, newValue);
                break;
        }
        return result;
    }
}
