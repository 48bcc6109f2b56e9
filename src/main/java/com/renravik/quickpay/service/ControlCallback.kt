/*
 * Captures the arguments of one control action and, on call(), forwards them unchanged to
 * ControlService.startPublisherTask. The two ObjectRef holders are shared by reference, so any
 * element the task sets is seen by every other holder.
 */
package com.renravik.quickpay.service

import android.app.PendingIntent
import android.content.Context
import android.service.controls.templates.ControlButton
import app.callback.ActionCallback
import com.renravik.quickpay.room.BaseItem
import kotlin.jvm.internal.Ref

class ControlCallback(
    val pendingRef: Ref.ObjectRef<PendingIntent>,
    val context: Context,
    val item: BaseItem,
    val service: ControlService,
    val index: Int,
    val buttonRef: Ref.ObjectRef<ControlButton?>,
    val button: ControlButton
) : ActionCallback {
    override fun call() {
        ControlService.startPublisherTask(
            pendingRef,
            this.context,
            this.item,
            this.service,
            this.index,
            this.buttonRef,
            this.button
        )
    }
}
