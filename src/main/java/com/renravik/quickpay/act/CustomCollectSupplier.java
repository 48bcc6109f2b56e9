/*
 * Function0 whose invoke returns createAdapter's result for mode 0 and createLayoutManager's for
 * any other mode. Both come back as Object, so the caller must cast to what its mode produces.
 */
package com.renravik.quickpay.act;

import kotlin.jvm.functions.Function0;

public final class CustomCollectSupplier implements Function0 {
    public final int mode;

    public final CustomCollectActivity activity;

    public CustomCollectSupplier(CustomCollectActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return CustomCollectActivity.createAdapter(this.activity);
            default:
                return CustomCollectActivity.createLayoutManager(this.activity);
        }
    }
}
