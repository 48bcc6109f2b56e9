/*
 * A Kotlin Function0 that, on each invoke, calls a static factory on one of eighteen activity
 * classes, picked by kind. The stored activity is cast to the class that kind names, so kind and
 * activity must match when the supplier is built. Nothing is cached here, so every invoke calls
 * the factory again and returns whatever it builds.
 */
package com.renravik.quickpay.act;

import kotlin.jvm.functions.Function0;

public final class ActivityInfoSupplier implements Function0 {
    public final int kind;
    public final BaseActivity activity;
    
    public ActivityInfoSupplier(BaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final Object invoke() {
        // The result is returned as a plain Object, so the caller must cast it to the type the
        // chosen factory produces.
        switch (kind) {
            case 0:
                return AlipayHealthCodeActivity.createAdapter((AlipayHealthCodeActivity) activity);
            case 1:
                return AllDataActivity.createAdapter((AllDataActivity) activity);
            case 2:
                return AppInfoActivity.createAdapter((AppInfoActivity) activity);
            case 3:
                return AppListActivity.createAdapter((AppListActivity) activity);
            case 4:
                return CollectionInfoActivity.createAdapter((CollectionInfoActivity) activity);
            case 5:
                return CustomAcbtActivity.createAdapter((CustomAcbtActivity) activity);
            case 6:
                return CustomBroadcastActivity.createAdapter((CustomBroadcastActivity) activity);
            case 7:
                return CustomFlowActivity.createAdapter((CustomFlowActivity) activity);
            case 8:
                return IntentActionsActivity.createAdapter((IntentActionsActivity) activity);
            case 9:
                return IntentFlagsActivity.createAdapter((IntentFlagsActivity) activity);
            case 10:
                return LocalImagesActivity.createAdapter((LocalImagesActivity) activity);
            // Kind 11 is the only branch whose factory is named adapterOf rather than
            // createAdapter.
            case 11:
                return MainFullActivity.adapterOf((MainFullActivity) activity);
            case 12:
                return MyWidgetsActivity.createAdapter((MyWidgetsActivity) activity);
            case 13:
                return NotiActivity.createAdapter((NotiActivity) activity);
            case 14:
                return ReceiveShortcutActivity.createAdapter((ReceiveShortcutActivity) activity);
            case 15:
                return RulesActivity.createAdapter((RulesActivity) activity);
            case 16:
                return ShortcutActivity.createAdapter((ShortcutActivity) activity);
            // Kinds above 16, and negative kinds, all fall here and expect a TileIconsActivity.
            default:
                return TileIconsActivity.createAdapter((TileIconsActivity) activity);
        }
    }
}
