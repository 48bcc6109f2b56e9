/*
 * Handles taps and long presses on the main grid for a MainFragment. A tapped item goes to the
 * host BaseActivity; a tapped group header is toggled, saved on the IO dispatcher and the display
 * list rebuilt. A long press hands the item to ItemLauncher or opens it for editing.
 */
package app.backup

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import app.util.AppUtils
import app.util.ItemLauncher
import com.renravik.quickpay.App
import com.renravik.quickpay.act.BaseActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainItemListener(val host: MainFragment) : OnItemLongClickListener,
    OnItemClickListener {
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        when(item) {
            is BaseItem -> (host.activity as? BaseActivity)?.onItemClick(item)
            is Group -> {
                host.adapter.toggleGroup(item, holder)
                // With no context the application instance is used; if both are null the group is
                // not saved, yet the list still rebuilds.
                val ctx = host.context ?: App.instance
                if (ctx != null) {
                    host.lifecycleScope.launch(Dispatchers.IO) {
                        ItemDatabase.getInstance(ctx).groupDao.update(item)
                    }
                }
                // The rebuild reads the toggled state at once, without waiting for the database
                // write.
                host.adapter.setData(host.buildDisplayList())
            }
        }
    }
    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder, position: Int, item: Any?) : Boolean {
        when(item) {
            is BaseItem -> {
                val longPressConnect = (item).longPressConnect
                // A positive longPressConnect becomes ItemLauncher's pending delay with state 2;
                // the activity then finishes unless main_auto_close is false, which defaults to
                // true.
                if (longPressConnect > 0) {
                    ItemLauncher.attachContext(host.activity)
                    ItemLauncher.pendingDelay = item.longPressConnect
                    ItemLauncher.pendingState = 2
                    ItemLauncher.resume()
                    if (AppUtils.getBooleanPref("main_auto_close", true))
                        (host.activity as? BaseActivity)?.finish()
                } else {
                    (host.activity as? BaseActivity)?.toEdit(item)
                }
            }
        }
        // Every long press is reported as consumed, including those on groups, which do nothing.
        return true
    }
}
