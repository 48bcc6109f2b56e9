/*
 * Publishes activity.itemList to AppLiveData.items; assigning a LiveData value requires the main
 * thread.
 */
package app.main

import app.util.AppLiveData
import com.renravik.quickpay.MainActivity2

suspend fun setActivityValue(activity: MainActivity2) {
    AppLiveData.items.value = activity.itemList
}
