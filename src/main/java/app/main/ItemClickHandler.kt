/*
 * Routes taps and long presses on the main list. Tapping a BaseItem hands its id to ItemLauncher,
 * then either finishes the activity or flips a type-7 item's switch. Tapping a Group toggles it,
 * saves it and refreshes the adapter. A long press launches the linked item when longPressConnect
 * is positive and otherwise opens the editor.
 */
package app.main

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import app.util.AppUtils
import app.util.ItemLauncher
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ItemClickHandler(private val activity: MainActivity) : OnItemClickListener, OnItemLongClickListener {

    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        when (item) {
            is BaseItem -> {
                // 普通项：执行启动逻辑
                val actServerStartDelay = item.id
                // On each launch path the context is attached first, the pending fields are set
                // next, and resume is called last.
                ItemLauncher.attachContext(activity)
                ItemLauncher.pendingDelay = actServerStartDelay
                ItemLauncher.pendingState = 2
                ItemLauncher.shellMode = false
                ItemLauncher.resume()
                // If main_auto_close is unset, the default of true applies, so the activity
                // finishes and the switch flip below is skipped.
                if (AppUtils.getBooleanPref("main_auto_close", true)) {
                    activity.finish()
                } else {
                    // Only type-7 items flip isSwitchOn, and only while the activity stays open;
                    // notifyItemChanged(position) redraws just that cell.
                    if (item.type == 7) {
                        item.isSwitchOn = !item.isSwitchOn
                        activity.adapter.notifyItemChanged(position)
                    }
                }
            }
            is Group -> {
                activity.adapter.toggleGroup(item, viewHolder)
                // The DAO update runs on Dispatchers.IO in activity.scope. setData below runs at
                // once on the calling thread, so the list refreshes without waiting for the write.
                activity.scope.launch(Dispatchers.IO) {
                    ItemDatabase.getInstance(activity).groupDao.update(item)
                }
                activity.adapter.setData(activity.visibleItems)
            }
        }
    }

    override fun onItemLongClick(view: View, viewHolder: RecyclerView.ViewHolder, position: Int, item: Any?): Boolean {
        if (item is BaseItem) {
            // A longPressConnect of 0 or less opens the editor instead of launching anything.
            if (item.longPressConnect > 0) {
                // 长按关联：启动关联项
                val pendingDelay = item.longPressConnect
                ItemLauncher.attachContext(activity)
                ItemLauncher.pendingDelay = pendingDelay
                ItemLauncher.pendingState = 2
                // Unlike the tap path, shellMode is not set here, so it keeps whatever value it
                // already had.
                ItemLauncher.resume()
                if (AppUtils.getBooleanPref("main_auto_close", true)) {
                    activity.finish()
                }
            } else {
                activity.toEdit(item)
            }
        }
        // Returns true for every item, whether or not it is a BaseItem.
        return true
    }
}
