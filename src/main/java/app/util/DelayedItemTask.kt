package app.util

import com.renravik.quickpay.room.BaseItem

/** Runs the follow-up (delay) task of [item] once its delay has passed. */
class DelayedItemTask(private val item: BaseItem) : Runnable {
    override fun run() {
        ItemLauncher.startDownload(ItemLauncher.scope, item)
    }
}
