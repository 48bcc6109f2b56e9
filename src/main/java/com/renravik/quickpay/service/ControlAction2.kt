/*
 * Wraps one control action's arguments in a Callback so that a later call() forwards them
 * unchanged to ControlService.runPublisherLambda.
 */
package com.renravik.quickpay.service

import android.content.Context
import android.service.controls.templates.ControlButton
import callback.Callback
import com.renravik.quickpay.room.BaseItem
import kotlin.jvm.internal.Ref

class ControlAction2(
    val resultRef: Ref.ObjectRef<*>,
    val context: Context,
    val item: BaseItem,
    val service: ControlService,
    val sort: Int,
    val messageRef: Ref.ObjectRef<*>,
    val action: ControlButton
) : Callback {

    override fun call() {
        // Construction does nothing; the work starts only when call() runs, which passes the
        // fields in constructor order.
        ControlService.runPublisherLambda(
            resultRef,
            context,
            item,
            service,
            sort,
            messageRef,
            action
        )
    }
}
