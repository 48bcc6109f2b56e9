/*
 * Moves the adapter's selected entries into a group, then clears the selection and redraws on the
 * main thread. Each BaseItem gets the group id and a groupSort that continues past the group's
 * current maximum, and is written through the item DAO.
 */
package com.renravik.quickpay.act

import android.widget.FrameLayout
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SortActivity.moveSelectedToGroup(group: Group, id: String) {
    val list = adapter?.selectedItems ?: return
    var sort = getGroupMaxSort(group)
    // Copying the selection means the loop does not read the live list, which is cleared later on
    // the main thread.
    val list2 = ArrayList(list)
    val itemDao = ItemDatabase.getInstance(this).baseDao
    for (o in list2) {
        if (o is BaseItem) {
            o.group = id
            // Pre-increment: with a current max of 4, three items receive 5, 6 and 7.
            o.groupSort = ++sort
            itemDao.update(o)
        }
    }
    withContext(Dispatchers.Main) {
        adapter?.selectedItems?.clear()
        adapter?.let {
            val listView = binding.listView
            val count = it.itemCount
            listView.layoutManager?.let { layoutManager ->
                // clear the selection background of every item view
                for (i in 0 until count) {
                    val view = layoutManager.findViewByPosition(i)
                    if (view is FrameLayout && view.childCount >= 1) {
                        val child = view.getChildAt(0)
                        if (child.id == 2131296588) {
                            child.setBackgroundResource(0)
                        }
                    }
                }
            }
        }
        list2.clear()
        refreshData()
        hasChange = true
    }
}
