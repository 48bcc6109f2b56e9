/*
 * Deletes the activity's cached icon file when no other stored item shares its icon path.
 */
package com.renravik.quickpay.act

import util.deleteCachedFile
import util.getCachedFile
import com.renravik.quickpay.room.ItemDatabase

fun checkIconPathUnique(activity: BaseCusActivity) {
    //路径有效时，检查是否还有其他条目在使用该路径
    if (activity.getCachedFile(activity.iconPath) != null) {
        val database = ItemDatabase.getInstance(activity)
        val baseDao = database?.baseDao
        val findAll = database?.let {
            baseDao?.findByUrlExceptId(activity.id, activity.iconPath ?: "--")
        }
        //没有其他条目使用该路径
        if (findAll.isNullOrEmpty()) {
            deleteCachedFile(activity, activity.iconPath)
        }
    }
}
