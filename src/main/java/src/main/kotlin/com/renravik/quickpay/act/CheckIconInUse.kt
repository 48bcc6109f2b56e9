/*
 * Deletes the activity's cached icon file once no other stored item refers to the same path.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.ItemDatabase
import util.deleteCachedFile
import util.getCachedFile

/**
 * 作废二维码图片，清理无用图片
 */
internal fun BaseCusActivity.checkIconInUse() {
    if (getCachedFile(iconPath) != null) {
        // A null iconPath is queried as "--", and rows with this activity's id are excluded, so
        // the current item never keeps its own file alive.
        val list =
            ItemDatabase.getInstance(this).baseDao.findByUrlExceptId(id, iconPath ?: "--")
        if (list.isNullOrEmpty()) {
            deleteCachedFile(iconPath)
        }
    }
}
