/*
 * Passes a loaded item straight to ItemLauncher.launchByType for dispatch.
 */
package app.util

import com.renravik.quickpay.room.BaseItem

fun updateItem(baseItem: BaseItem) {
    ItemLauncher.launchByType(baseItem)
}
