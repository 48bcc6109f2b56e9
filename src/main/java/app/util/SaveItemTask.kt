/*
 * Passes the stored item to ItemLauncher.launchByType from a coroutine.
 */
package app.util

import com.renravik.quickpay.room.BaseItem

internal class SaveItemTask(private val item: BaseItem) {
    suspend fun run() {
        ItemLauncher.launchByType(item)
    }
}
