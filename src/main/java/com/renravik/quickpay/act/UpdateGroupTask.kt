/*
 * Writes the given object back as a Group; any other type throws ClassCastException.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase

suspend fun updateGroupTask(act: SortActivity, o: Any) {
    ItemDatabase.getInstance(act).groupDao.update(o as Group)
}
