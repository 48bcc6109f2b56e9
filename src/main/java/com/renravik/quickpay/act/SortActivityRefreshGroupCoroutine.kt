/*
 * Replaces groups with the given list, leaving it empty for null or empty input.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.room.Group

internal fun SortActivity.refreshGroupCoroutine(groupList: List<Group>?) {
    groups.clear()
    if (!groupList.isNullOrEmpty()) {
        groups.addAll(groupList)
    }
}
