/*
 * Inserts a new named group into the database, refreshes the sort screen on the main thread, then
 * scrolls its list to the top.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun addGroupTask(act: SortActivity, name: String) {
    ItemDatabase.getInstance(act).groupDao.insert(Group(name))
    withContext(Dispatchers.Main) {
        act.refreshData()
    }
    // Suspends 200 ms between the refresh and the scroll to the first position.
    delay(200)
    withContext(Dispatchers.Main) {
        act.binding.listView.smoothScrollToPosition(0)
    }
}
