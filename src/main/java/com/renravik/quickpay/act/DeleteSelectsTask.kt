/*
 * Deletes each selected item's files and database row, empties the selection, and then, on the
 * main thread, refreshes the screen and flags a change.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteSelectsTask(act: SortActivity) {
    // Nothing to do without an adapter or its selection list
    val list = act.adapter?.selectedItems ?: return
    for (node in list) {
        // Selected entries that are not a BaseItem are skipped.
        val item = node as? BaseItem ?: continue
        item.delFiles(act)
        ItemDatabase.getInstance(act).baseDao.delete(item)
    }
    act.adapter?.selectedItems?.clear()
    withContext(Dispatchers.Main) {
        act.refreshData()
        act.hasChange = true
    }
}
