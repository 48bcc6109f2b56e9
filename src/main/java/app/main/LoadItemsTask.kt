/*
 * Reads the main list from the Room DAO, ordered by group or by sort depending on use_group, and
 * seeds default rows when the table is empty. It then applies the grid and text preferences to the
 * adapter on the main thread. The DAO reads before the final withContext run on the caller's
 * dispatcher. Groups are loaded by a separate coroutine on scope that this function does not wait
 * for.
 */
package app.main

import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import app.util.AppUtils
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun MainActivity.loadItems() {
    // use_group defaults to 0, so any nonzero value selects group ordering.
    val useGroup = AppUtils.getIntPref(0, "use_group") != 0
    val itemDao = ItemDatabase.getInstance(this).baseDao

    var newItems: Collection<BaseItem>? = null
    newItems = if (useGroup) {
        itemDao.findByGroup()
    } else {
        itemDao.findBySort()
    }

    // Defaults are inserted only when the table has no rows at all; newItems is then read again,
    // so the list below shows the inserted rows with their ids.
    if (newItems.isNullOrEmpty()) {
        val all = itemDao.findAll()
        if (all.isNullOrEmpty()) {
            val defItems = initAllItems()
            ItemDatabase.getInstance(this).baseDao.insert(defItems)
            // defItems is cleared after the insert; newItems comes from the second query, not from
            // this list.
            defItems.clear()
            newItems = if (useGroup) itemDao.findByGroup() else itemDao.findBySort()
        }
    }

    // Load groups if using group mode
    if (useGroup) {
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        // Called from the main thread, the group read moves to IO; from any other thread,
        // Unconfined runs it at once in the current thread until it first suspends.
        scope.launch(if (isMainThread) Dispatchers.IO else Dispatchers.Unconfined) {
            val groupDao = ItemDatabase.getInstance(this@loadItems).groupDao
            val groups = groupDao.findAll()
            withContext(Dispatchers.Main) {
                // Clearing and refilling groups happens on Main, so this list is only changed on
                // the main thread here.
                this@loadItems.groups.clear()
                if (!groups.isNullOrEmpty()) {
                    this@loadItems.groups.addAll(groups)
                }
            }
        }
    }

    // Update items
    items.clear()
    if (!newItems.isNullOrEmpty()) {
        items.addAll(newItems)
    } else {
        // Rows can exist while both queries return nothing. In that case initDefItems fills only
        // the in-memory list and nothing is inserted.
        items.addAll(initDefItems())
    }

    withContext(Dispatchers.Main) {
        val lm = binding.recycler.layoutManager
        // main_grid is added to a base of 4, so a stored 0 gives 4 columns and a stored 2 gives 6.
        val spanCount = 4 + AppUtils.getIntPref(0, "main_grid")
        (lm as? GridLayoutManager)?.spanCount = spanCount
        spanLookup.spanCount = spanCount

        adapter.run {
            this.spanCount = spanCount
            // 非两列时使用不透明
            if (spanCount != 2) bgAlpha = 255
            // In group mode the adapter receives visibleItems rather than items.
            val newItemList = if (useGroup) visibleItems else this@loadItems.items
            setData(newItemList)

            val showTextPref = AppUtils.getIntPref(0, "main_show_text")
            // 检查是否需要刷新全部（更新模式或样式变化）
            if (showText != showTextPref) {
                showText = showTextPref
                this.notifyDataSetChanged()
            } else if (textStyle != AppUtils.getIntPref(0, "main_tvStyle")) {
                textStyle = AppUtils.getIntPref(0, "main_tvStyle")
                this.notifyDataSetChanged()
                AppUtils.logError("updateTextStyle----------")
            }
        }
    }
}
