/*
 * Deletes a group row and calls removeGroup on the item DAO with its id. Then, on the main thread,
 * it hides the overlay, reloads the data and resets the current position.
 */
package com.renravik.quickpay.act

import android.view.View
import android.widget.FrameLayout
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteGroupTask(act: SortActivity, group: Group) {
    val dao = ItemDatabase.getInstance(act)  // 获取数据库实例
    dao.groupDao.delete(group)
    dao.baseDao.removeGroup(group.id)
    withContext(Dispatchers.Main) {
        (act.binding.overlay.content as FrameLayout).visibility = View.INVISIBLE
        act.refreshData()
        // -1 means no position is current.
        act.currentPos = -1
    }
}
