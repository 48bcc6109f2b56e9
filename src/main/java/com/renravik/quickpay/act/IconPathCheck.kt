package com.renravik.quickpay.act

import androidx.activity.k_2
import com.renravik.quickpay.room.ItemDatabase

/**
 * When the database or its DAO is missing, findAll stays null and the path counts as unused.
 */
fun checkIconPathUnique(activity: BaseCusActivity) {
    //路径有效时，检查是否还有其他条目在使用该路径
    if (k_2.C(activity, activity.iconPath) != null) {
        val database = ItemDatabase.getInstance(activity)
        val baseDao = database?.baseDao
        val findAll = database?.let {
            baseDao?.findByUrlExceptId(activity.id, activity.iconPath ?: "--")
        }
        //没有其他条目使用该路径
        if (findAll.isNullOrEmpty()) {
            k_2.s(activity, activity.iconPath)
        }
    }
}
