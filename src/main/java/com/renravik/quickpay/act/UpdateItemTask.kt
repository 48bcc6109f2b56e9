/*
 * Saves an edited BaseItem through the item DAO, then calls saveSort on the main thread; any other
 * type throws ClassCastException.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateItemTask(act: SortActivity, o: Any) {
    ItemDatabase.getInstance(act).baseDao.update(o as BaseItem)
    withContext(Dispatchers.Main) {
        act.saveSort()
    }
}
