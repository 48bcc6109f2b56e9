/*
 * Deletes an item's files, then its database row, then hides the overlay and reloads data on the
 * main thread.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SortActivity.sureDeleteCoroutine(item: BaseItem) {
    item.delFiles(this)
    ItemDatabase.getInstance(this).baseDao.delete(item)
    withContext(Dispatchers.Main) {
        sureDeleteRefresh()
    }
}
