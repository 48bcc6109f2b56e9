/*
 * Fetches an item by id and dispatches it on the main thread.
 */
package app.util

import android.content.Context
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载Item
 */
suspend fun loadItem(mContext: Context, itemId: Int) {
    // A missing row ends the call with nothing launched.
    val item = ItemDatabase.getInstance(mContext).baseDao.find(itemId) ?: return
    withContext(Dispatchers.Main) {
        updateItem(item)
    }
}
