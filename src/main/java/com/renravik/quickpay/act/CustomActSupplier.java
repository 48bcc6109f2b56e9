/*
 * Kotlin Function0 for CustomActActivity whose invoke returns buildListAdapter's result for mode 0
 * and buildOptionAdapter's for any other mode, typed as Object.
 */
package com.renravik.quickpay.act;

import kotlin.jvm.functions.Function0;

public final class CustomActSupplier implements Function0 {
    public final int mode;

    public final CustomActActivity activity;

    public CustomActSupplier(CustomActActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return CustomActActivity.buildListAdapter(this.activity);
            default:
                return CustomActActivity.buildOptionAdapter(this.activity);
        }
    }
}
