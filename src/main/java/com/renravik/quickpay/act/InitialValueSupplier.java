/*
 * Function0 that holds no activity and returns a static value by mode: 0 returns
 * DispatchActivity.isDelayEnabled, 1 returns Shortcut2Activity.computeSpanCount, and anything else
 * returns SortActivity.computeSpanCount.
 */
package com.renravik.quickpay.act;

import kotlin.jvm.functions.Function0;

public final class InitialValueSupplier implements Function0 {
    public final int mode;

    public InitialValueSupplier(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return DispatchActivity.isDelayEnabled();
            case 1:
                return Shortcut2Activity.computeSpanCount();
            default:
                return SortActivity.computeSpanCount();
        }
    }
}
