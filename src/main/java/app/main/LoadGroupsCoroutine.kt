/*
 * Reads the main groups from the database on the caller's dispatcher, then applies them through
 * updateGroups on Main.
 */
package app.main

import com.renravik.quickpay.MainActivity2
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadGroups(activity: MainActivity2) {
    val list = ItemDatabase.getInstance(activity).groupDao.findMain()
    withContext(Dispatchers.Main) {
        updateGroups(activity, list)
    }
}
