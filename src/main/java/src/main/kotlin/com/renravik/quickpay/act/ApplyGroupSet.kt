/*
 * Replaces the activity's group list with the given set, then shows the group dialog, or an error
 * tip when no groups remain.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.R
import com.renravik.quickpay.room.Group
import app.helper.AppHelper.Companion.showErrorRes

internal fun applyGroupSet(activity: BaseCusActivity, set: List<Group>?) {
    activity.groups.clear()
    set?.let { activity.groups.addAll(it) }
    if (activity.groups.isEmpty()) showErrorRes(R.string.no_group_tips)
    else activity.showGroupDialog()
}
