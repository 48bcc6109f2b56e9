/*
 * Renames a stored group through groupDao, copies the name onto the given object, then redraws the
 * row on the main thread.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SortActivity.renameGroupCoroutine(group: Group, name: String) {
    ItemDatabase.getInstance(this).groupDao.run {
        val item = find(group.id)
        if (item != null) {
            item.name = name
            update(item)
        }
        // Set even when find returns null.
        group.name = name
    }
    withContext(Dispatchers.Main) {
        renameGroupReset()
    }
}
