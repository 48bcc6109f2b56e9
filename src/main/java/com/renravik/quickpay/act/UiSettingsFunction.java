/*
 * Adapts a Kotlin Function1 callback to one of two static UiSettingsActivity switch handlers,
 * chosen by type, and returns whatever that handler returns.
 */
package com.renravik.quickpay.act;

import kotlin.jvm.functions.Function1;

public final class UiSettingsFunction implements Function1 {
    public final int type;
    public final UiSettingsActivity activity;

    public UiSettingsFunction(UiSettingsActivity uiSettingsActivity, int i) {
        this.type = i;
        this.activity = uiSettingsActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a non-null Boolean: a null throws NullPointerException on unboxing,
        // and any other type throws ClassCastException.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // Type 0 picks onSwitchToggled, and any other value picks onOtherSwitchToggled.
        switch (this.type) {
            case 0:
                return UiSettingsActivity.onSwitchToggled(this.activity, booleanValue);
            default:
                return UiSettingsActivity.onOtherSwitchToggled(this.activity, booleanValue);
        }
    }
}
