package app.main

import app.util.AppLiveData
import com.renravik.quickpay.MainActivity2
import com.renravik.quickpay.room.Group

suspend fun updateGroups(activity: MainActivity2, list: List<Group>?) {
    // A null or empty list clears pendingItems but leaves AppLiveData.groups unchanged.
    activity.pendingItems.clear()
    if (!list.isNullOrEmpty()) {
        activity.pendingItems.addAll(list)
        AppLiveData.groups.setValue(list)
    }
}
