/*
 * Copies the item's work mode onto the activity, then updates it.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.BaseItem

internal fun applyWorkMode(activity: BaseCusActivity, bean: BaseItem) {
    activity.workMode = bean.workMode
    activity.updateWorkMode()
}
