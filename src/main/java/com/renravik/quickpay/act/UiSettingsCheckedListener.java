/*
 * Forwards every radio-group check change, with the group and the checked id, to the static
 * UiSettingsActivity.onRadioChecked, and holds no state.
 */
package com.renravik.quickpay.act;

import android.widget.RadioGroup;

public final class UiSettingsCheckedListener implements RadioGroup.OnCheckedChangeListener {
    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        UiSettingsActivity.onRadioChecked(radioGroup, i);
    }
}
