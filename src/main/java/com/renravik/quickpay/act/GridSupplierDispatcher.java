/*
 * A Function0 that builds, on each invoke, either the grid adapter (kind 0) or its layout manager
 * (any other kind). Both come from static factories on EditWidgetGridActivity, and nothing is
 * cached between calls.
 */
package com.renravik.quickpay.act;

import kotlin.jvm.functions.Function0;

public final class GridSupplierDispatcher implements Function0 {
    public final int kind;
    public final EditWidgetGridActivity activity;
    
    public GridSupplierDispatcher(EditWidgetGridActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return EditWidgetGridActivity.createAdapter(activity);
            default:
                return EditWidgetGridActivity.createLayoutManager(activity);
        }
    }
}
