/*
 * Copies only the isShowAtMain flag from target onto the stored group row. An unknown id writes
 * nothing.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase

fun SortActivity.saveGroupShowAtMain(target: Group) {
    val groupDao = ItemDatabase.getInstance(this).groupDao
    groupDao.find(target.id)?.let {
        it.isShowAtMain = target.isShowAtMain
        groupDao.update(it)
    }
}
