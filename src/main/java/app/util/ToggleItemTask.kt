/*
 * Flips an item's on/off state stored in param2, saves the item and launches the flow described by
 * JSON for the state it was leaving. If the item has a positive id, its shortcut is rebuilt
 * afterwards. The rebuild reuses the rank of any existing dynamic shortcut with the same id.
 */
package app.util

import android.content.pm.ShortcutManager
import android.os.Build
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.google.gson.Gson
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase

class ToggleItemTask(private val item: BaseItem) {

    @Suppress("deprecation")
    fun run() {
        // When param2 is "1", the JSON comes from path and param2 becomes "0". Any other value
        // uses appId and sets param2 to "1".
        var path = item.param2
        var booleanVal = path == "1"
        path = if (booleanVal) item.path else item.appId
        booleanVal = !booleanVal
        item.param2 = if (booleanVal) "1" else "0"
        val context = ItemLauncher.getContext()
        // The flipped state is saved before parsing, so it stays even if the JSON is invalid and
        // the method returns early.
        if (context != null) ItemDatabase.getInstance(context)?.baseDao?.update(item)
        var flowEntity: FlowBean? = null
        try {
            flowEntity = Gson().fromJson(path, FlowBean::class.java)
        } catch (e: Exception) {
        }

        // Unparsable JSON leaves flowEntity null, which skips both the launch and the shortcut
        // refresh.
        if (flowEntity == null) {
            return
        }
        // A positive taskId launches a stored task by id; otherwise the item embedded in the flow
        // is launched.
        if (flowEntity.taskId > 0) {
            ItemLauncher.launchById(flowEntity.taskId)
        } else {
            ItemLauncher.launchByType(flowEntity.item)
        }

        if (item.id > 0) {
            val context2 = ItemLauncher.getContext()
            var keepRank = -1
            if (context2 != null) {
                // Shortcut ids are compared as strings, so item id 42 matches the shortcut id
                // "42".
                val currentId = item.id.toString() + ""
                val trusts = ArrayList<ShortcutInfoCompat>()
                // On API 25 and later, shortcuts are read from the platform ShortcutManager and
                // wrapped; older versions use the compat call, and any failure there is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    val shortcutManager = context2.getSystemService(
                        ShortcutManager::class.java
                    )
                    for (shortcutInfo in shortcutManager.dynamicShortcuts) {
                        val appEntity: ShortcutInfoCompat =
                            ShortcutInfoCompat.Builder(context2, shortcutInfo).build()
                        trusts.add(appEntity)
                    }
                } else {
                    try {
                        trusts.addAll(ShortcutManagerCompat.getDynamicShortcuts(context2))
                    } catch (e: Exception) {
                    }
                }
                val found = trusts.firstOrNull { it.id == currentId }
                if (found != null) {
                    keepRank = found.rank
                }
            }
            // keepRank stays -1 when no matching shortcut was found or no context was available.
            ShortcutHelper.createShortcut(ItemLauncher.scope, item, 2, keepRank, null)
        }
    }
}
