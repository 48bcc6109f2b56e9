/*
 * Deferred task that passes one shared Ref.ObjectRef to one of six static callbacks, chosen by
 * index.
 */
package com.renravik.quickpay.act

import kotlin.jvm.internal.Ref

class SwitchedActionRunnable(
    val activityRef: Ref.ObjectRef<*>,
    val index: Int
) : Runnable {
    override fun run() {
        // Indices 0 to 4 each pick one callback. Index 5, or any other value including a negative
        // one, falls to onInputValueDialogShown.
        when (index) {
            0 -> {
                CustomActActivity.addFocusKeyField(activityRef)
            }
            1 -> {
                CustomActActivity.addFocusValueField(activityRef)
            }
            2 -> {
                CustomBroadcastActivity.addFocusValueField(activityRef)
            }
            3 -> {
                CustomBroadcastActivity.addFocusKeyField(activityRef)
            }
            4 -> {
                CustomLinkActivity.onInputKeyDialogShown(activityRef)
            }
            else -> {
                CustomLinkActivity.onInputValueDialogShown(activityRef)
            }
        }
    }
}
