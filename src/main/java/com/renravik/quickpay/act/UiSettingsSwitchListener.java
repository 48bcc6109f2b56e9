/*
 * Passes its stored flag and activity, plus the callback's result object and boolean, to the
 * static UiSettingsActivity.onSelectionChanged.
 */
package com.renravik.quickpay.act;

public final class UiSettingsSwitchListener implements y2.a_2 {
    /**
     * Fixed at construction and sent first, ahead of the activity.
     */
    public final boolean enabled;
    public final UiSettingsActivity activity;

    public UiSettingsSwitchListener(UiSettingsActivity uiSettingsActivity, boolean z) {
        this.enabled = z;
        this.activity = uiSettingsActivity;
    }

    @Override // y2.a_2
    public final void a(v2.b_2 result, boolean z) {
        UiSettingsActivity.onSelectionChanged(this.enabled, this.activity, result, z);
    }
}
