/*
 * Persists an item, then on the main thread moves it from the add list at position into the main
 * adapter and list.
 */
package com.renravik.quickpay.act

import android.view.View
import android.widget.FrameLayout
import app.util.AppUtils
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SortActivity.updateItemAndAdd(position: Int, o: Any) {
    // The cast throws if o is not a BaseItem.
    ItemDatabase.getInstance(this).baseDao.update(o as BaseItem)
    withContext(Dispatchers.Main) {
        (binding.overlay.root as FrameLayout).visibility = View.INVISIBLE
        AppUtils.removeItemAndNotify(adapterAdd, position, listAdd)
        adapter?.apply {
            // The item goes into the adapter's items here, and into list through addItemAndNotify.
            items?.add(o)
        }
        AppUtils.addItemAndNotify(adapter, list, o)
    }
}
