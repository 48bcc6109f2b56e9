/*
 * Copies an item's work mode onto the activity, then applies it.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.BaseItem

fun updateWorkModeFromBean(activity: BaseCusActivity, bean: BaseItem) {
    activity.workMode = bean.workMode
    activity.updateWorkMode()
}
