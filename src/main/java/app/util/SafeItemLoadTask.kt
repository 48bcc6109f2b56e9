/*
 * Loads an item by id, then updates it on the main thread.
 */
package app.util

import android.content.Context
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//安全加载

suspend fun safeLoadItem(mContext: Context, itemId: Int) {
    // Any null in this chain returns early.
    val item = ItemDatabase.getInstance(mContext)?.baseDao?.find(itemId) ?: return
    withContext(Dispatchers.Main) {
        updateItem(item)
    }
}
