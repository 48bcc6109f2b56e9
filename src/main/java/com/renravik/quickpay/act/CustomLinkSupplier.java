/*
 * Function0 whose invoke returns CustomLinkActivity.createAdapter's result for mode 0 and
 * createOptionAdapter's for any other mode. The caller must cast the Object it gets back.
 */
package com.renravik.quickpay.act;

import kotlin.jvm.functions.Function0;

public final class CustomLinkSupplier implements Function0 {
    public final int mode;

    public final CustomLinkActivity activity;

    public CustomLinkSupplier(CustomLinkActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return CustomLinkActivity.createAdapter(this.activity);
            default:
                return CustomLinkActivity.createOptionAdapter(this.activity);
        }
    }
}
