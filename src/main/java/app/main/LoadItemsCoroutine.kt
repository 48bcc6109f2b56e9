/*
 * Loads items with the query chosen by the use_group preference, seeding initial rows when the
 * table is empty. Group mode also starts loadGroups, and sort mode clears the published groups.
 * The result replaces activity.itemList and is published on the main thread.
 */
package app.main

import android.os.Looper
import app.util.AppLiveData
import app.util.AppUtils
import com.renravik.quickpay.MainActivity2
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun loadItems(activity: MainActivity2) {
    val useGroup = AppUtils.getIntPref(0, "use_group") != 0

    val baseDao = ItemDatabase.getInstance(activity).baseDao
    var list: Collection<BaseItem>? = if (useGroup) {
        baseDao.findByGroup()
    } else {
        baseDao.findBySort()
    }

    // Initial items are inserted only when the whole table is empty; the list is then read
    // again, so it holds the inserted rows with their ids.
    if (list.isNullOrEmpty()) {
        val allItems: Collection<BaseItem>? = baseDao.findAll()
        if (allItems.isNullOrEmpty()) {
            val initItems = activity.initAllItems()
            ItemDatabase.getInstance(activity).baseDao.insert(initItems)
            initItems.clear()
            list = if (useGroup) baseDao.findByGroup() else baseDao.findBySort()
        }
    }

    if (useGroup) {
        // The launch is not awaited. Unconfined starts loadGroups in this thread until it first
        // suspends.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            activity.scope.launch(Dispatchers.IO) {
                loadGroups(activity)
            }
        } else {
            activity.scope.launch(Dispatchers.Unconfined) {
                loadGroups(activity)
            }
        }
    } else {
        // postValue works off the main thread, and it runs only when groups are non-empty.
        if (!AppLiveData.groups.value.isNullOrEmpty()) {
            AppLiveData.groups.postValue(listOf())
        }
    }

    activity.itemList.clear()
    // The list is still empty when the table has rows but none match the query, so default items
    // fill it.
    if (list.isNullOrEmpty()) {
        activity.itemList.addAll(activity.initDefItems())
    } else {
        activity.itemList.addAll(list)
    }

    withContext(Dispatchers.Main) {
        setActivityValue(activity)
    }
}
