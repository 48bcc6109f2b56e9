/*
 * Clears activity.groupList, then fills it and publishes the groups. Null or empty input leaves
 * AppLiveData.groups unchanged.
 */
package app.main

import app.util.AppLiveData
import com.renravik.quickpay.MainActivity2
import com.renravik.quickpay.room.Group

suspend fun updateGroups(activity: MainActivity2, list: List<Group>?) {
    activity.groupList.clear()
    if (!list.isNullOrEmpty()) {
        activity.groupList.addAll(list)
        AppLiveData.groups.setValue(list)
    }
}
