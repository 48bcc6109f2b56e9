/*
 * Routes a preference change, with the preference and the value argument, to one of two static
 * UiSettingsActivity handlers by type, and returns that handler's boolean.
 */
package com.renravik.quickpay.act;

public final class UiSettingsPreferenceListener implements I2.r_2 {
    public final int type;
    public final UiSettingsActivity activity;

    public UiSettingsPreferenceListener(UiSettingsActivity uiSettingsActivity, int i) {
        this.type = i;
        this.activity = uiSettingsActivity;
    }

    @Override // I2.r_2
    public final boolean onPreferenceChange(I2.s_2 preference, Object obj) {
        // Type 0 picks onPreferenceChange, and any other value picks onAltPreferenceChange.
        switch (this.type) {
            case 0:
                return UiSettingsActivity.onPreferenceChange(this.activity, preference, obj);
            default:
                return UiSettingsActivity.onAltPreferenceChange(this.activity, preference, obj);
        }
    }
}
