/*
 * Function0 that returns EditNotiActivity.createAdapter's result for mode 0 and
 * createOptionAdapter's for any other mode, typed as Object so the caller casts it.
 */
package com.renravik.quickpay.act;

import kotlin.jvm.functions.Function0;

public final class EditNotiSupplier implements Function0 {
    public final int mode;

    public final EditNotiActivity activity;

    public EditNotiSupplier(EditNotiActivity editNotiActivity, int mode) {
        this.mode = mode;
        this.activity = editNotiActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return EditNotiActivity.createAdapter(this.activity);
            default:
                return EditNotiActivity.createOptionAdapter(this.activity);
        }
    }
}
