/*
 * Shows the saved items as a grid, either as one flat list or under collapsible group headers, and
 * starts an item when it is tapped. onCreate sets up the toolbar, applies display preferences and
 * wires the adapter. It then calls refreshData, which reads items, and groups if enabled, from the
 * Room database on the IO dispatcher. It fills list and groups on the main thread and hands the
 * adapter either list or the rows built by handleFlatList. By default, a launch or a jump to
 * another screen finishes this activity. When the settings screen returns with request code 834,
 * the data is reloaded, and each onResume checks the clipboard for share links.
 */
package com.renravik.quickpay.act

import app.handler.ViewFinder2

import helper.hasOverlayPermission

import app.adapters.NodeListAdapter
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.BaseNode
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.NotificationService
import com.renravik.quickpay.service.OverlayService
import com.renravik.quickpay.view.MenuPop
import app.helper.AppHelper
import databinding.MainFullBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.AppUtils
import app.util.BackupManager
import app.util.ItemLauncher
import app.util.LinkRouter
import util.dpToPx
import util.hideView
import util.setViewVisibleOrGone
import util.showView

class MainFullActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: MainFullBinding
    private var menu: MenuPop? = null
    /**
     * Holds the items from the last refreshData, in query order; it is cleared and refilled on the
     * main thread only.
     */
    val list = ArrayList<BaseItem?>()
    private val adapter: NodeListAdapter by lazy {
        NodeListAdapter(this@MainFullActivity, null, false)
    }
    /**
     * Filled by refreshGroup only when the "use_group" preference is non-zero; otherwise it stays
     * empty.
     */
    val groups: ArrayList<Group> = ArrayList()

    // Group headers fill the whole row, items take a single cell
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Kept equal to the grid's span count, so a header takes exactly one full row; for
        // example, "main_grid" 1 gives 5 columns and a header span of 5.
        var span = 4
        override fun getSpanSize(position: Int): Int {
            return if (position in 0 until adapter.items.size && adapter.items[position] is Group) {
                span
            } else 1
        }
    }

    // Groups shown on the main screen, each followed by its items when expanded;
    // the group sorted last also collects the items that have no group
    fun handleFlatList(): List<BaseNode> {
        val flat = ArrayList<BaseNode>()
        for (group in groups) {
            if (!group.isShowAtMain) continue
            flat.add(group)
            if (!group.isExpanded) continue
            // The group with sort Int.MAX_VALUE is the catch-all for items with a null group.
            val showUnclassified = group.sort == Int.MAX_VALUE
            // Item groups are stored as strings, so a group with id 3 matches items whose group is
            // "3". A hidden group adds no rows, and a collapsed group adds only its header.
            val idStr = group.id.toString()
            for (item in list) {
                if (item == null) continue
                if (item.group == idStr || (item.group == null && showUnclassified)) {
                    flat.add(item)
                }
            }
        }
        return flat
    }

    private fun davBackup() {
        // Runs only when auto backup is on and the "dav_need_backup" flag is set. The flag is
        // cleared right after the backup starts, so later calls skip it until something sets the
        // flag again.
        if (AppUtils.getBooleanPref("webdavAutoBackup", false)) {
            if (AppUtils.getBooleanPref("dav_need_backup", false)) {
                BackupManager.startBackupToDav(false)
                AppUtils.saveBoolean("dav_need_backup", false)
            }
        }
    }

    private fun initAdapter() {
        binding.recycler.apply {
            // The column count is the "main_grid" preference plus 4, so the default of 0 gives 4
            // columns.
            val spanCount = AppUtils.getIntPref(0, "main_grid") + 4
            layoutManager = GridLayoutManager(context, spanCount).apply {
                this@MainFullActivity.spanSizeLookup.span = spanCount
                spanSizeLookup = this@MainFullActivity.spanSizeLookup
            }
            adapter = this@MainFullActivity.adapter
        }

        adapter.itemClickListener = OnItemClickListener { _, holder, position, data ->
            when (data) {
                is BaseItem -> onItemClick(data, position)
                is Group -> {
                    // The group is toggled first, so the saved row and the rebuilt rows both read
                    // the state after the tap. The database write runs on IO while the adapter is
                    // refreshed at once.
                    adapter.toggleGroup(data, holder)
                    scope.launch(Dispatchers.IO) { ItemDatabase.getInstance(this@MainFullActivity).groupDao.update(data) }
                    adapter.setData(handleFlatList())
                }
            }
        }
        adapter.itemLongClickListener = OnItemLongClickListener { _, _, _, data ->
            if (data is BaseItem) {
                // A positive longPressConnect sends the press through ItemLauncher, using that
                // value as pendingDelay. Otherwise the long press opens the item through toEdit.
                if (data.longPressConnect > 0) {
                    ItemLauncher.attachContext(this)
                    ItemLauncher.pendingDelay =
                        data.longPressConnect
                    ItemLauncher.pendingState = 2
                    ItemLauncher.resume()
                    if (AppUtils.getBooleanPref("main_auto_close", true)) {
                        showCloseAnim()
                    }
                } else toEdit(data)
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
        refreshData()
    }

    private fun initView() {
        binding.toolbar.tvTitle.setText(R.string.app_name)
        hideView(binding.toolbar.ivBack)
        binding.toolbar.rightIcon.setImageResource(R.drawable.ic_prompt_add)
        binding.toolbar.ivRight.setImageResource(R.drawable.ic_search)
        binding.toolbar.ivRight.setPadding(0, 0, 0, 0)
        showView(binding.toolbar.rightIcon)
        showView(binding.toolbar.ivRight)
    }

    private fun onItemClick(item: BaseItem?, position: Int): Boolean {
        if (item == null) return false
        ItemLauncher.attachContext(this)
        ItemLauncher.pendingDelay = item.id
        ItemLauncher.pendingState = 2
        // Unlike the long-click path, a tap also sets shellMode to false before resuming.
        ItemLauncher.shellMode = false
        ItemLauncher.resume()
        if (AppUtils.getBooleanPref("main_auto_close", true).not()) {
            // Type 7 items flip isSwitchOn in memory, and only that cell is redrawn. The change is
            // not written to the database here. This happens only when the screen stays open after
            // a launch.
            if (item.type == 7) {
                item.isSwitchOn = item.isSwitchOn.not()
                adapter.notifyItemChanged(position)
            }
        } else showCloseAnim()
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshData() {
        scope.launch(Dispatchers.IO) {
            // The sort order depends on grouping: findBySort for a flat grid, findByGroup for
            // grouped rows.
            val useGroup = AppUtils.getIntPref(0, "use_group") != 0
            val dao = ItemDatabase.getInstance(this@MainFullActivity).baseDao
            var items: List<BaseItem>? = null
            if (useGroup.not()) {
                items = dao.findBySort()
            } else {
                items = dao.findByGroup()
            }
            // Fallback chain: if the query is empty and the whole table is empty too, the table is
            // seeded with initAllItems and queried again. If the table has rows but none matched,
            // items stays empty.
            if (items.isNullOrEmpty()) {
                val allItems = dao.findAll()
                if (allItems.isNullOrEmpty()) {
                    val initItems = initAllItems()
                    ItemDatabase.getInstance(this@MainFullActivity).baseDao.insert(initItems)
                    initItems.clear()
                    items = if (useGroup) dao.findByGroup() else dao.findBySort()
                }
            }
            val finalUseGroup = useGroup
            // Called from the IO coroutine, so refreshGroup takes its Unconfined branch.
            refreshGroup(useGroup)
            val newList = ArrayList<BaseItem?>()
            // After seeding, items holds the rows just inserted, with their ids.
            if (items.isNullOrEmpty()) {
                // Still empty after the fallback chain, so initDefItems is shown without being
                // saved.
                newList.addAll(initDefItems())
            } else {
                newList.addAll(items)
            }
            withContext(Dispatchers.Main) {
                list.clear()
                list.addAll(newList)
                val layoutManager = binding.recycler.layoutManager
                // The preference is read again, so a column change made in settings reaches the
                // layout manager, the span lookup and the adapter together.
                val spanCount = AppUtils.getIntPref(0, "main_grid") + 4
                if (layoutManager is GridLayoutManager) {
                    layoutManager.spanCount = spanCount
                }
                spanSizeLookup.span = spanCount
                adapter.spanCount = spanCount
                if (spanCount != 2) adapter.bgAlpha = 0xff
                if (finalUseGroup) {
                    val flat = handleFlatList()
                    adapter.setData(flat)
                } else {
                    adapter.setData(list)
                }
                val showText =
                    AppUtils.getIntPref(
                        0,
                        "main_show_text"
                    )
                // A change in "main_show_text" forces a full redraw. "main_tvStyle" is compared
                // only when showText is unchanged.
                if (adapter.showText != showText) {
                    adapter.showText = showText
                    adapter.notifyDataSetChanged()
                } else {
                    if (adapter.textStyle != AppUtils.getIntPref(
                            0,
                            "main_tvStyle"
                        )
                    ) {
                        adapter.textStyle =
                            AppUtils.getIntPref(0, "main_tvStyle")
                        adapter.notifyDataSetChanged()
                        AppUtils.logError("updateTextStyle----------")
                    }
                }
            }
        }
    }

    /**
     * The default argument lets callers omit the flag and read the preference themselves.
     */
    private fun refreshGroup(useGroup: Boolean = AppUtils.getIntPref(0, "use_group") != 0) {
        if (useGroup.not()) {
            return
        }
        val inMain = Looper.myLooper() == Looper.getMainLooper()
        // On the main thread the query moves to IO. Elsewhere Unconfined starts it on the calling
        // thread until it first suspends. Either way, the groups field is replaced on the main
        // thread.
        scope.launch(if (inMain) Dispatchers.IO else Dispatchers.Unconfined) {
            val groups = ItemDatabase.getInstance(this@MainFullActivity).groupDao.findAll()
            withContext(Dispatchers.Main) {
                this@MainFullActivity.groups.clear()
                // If the query gives null or no rows, groups is left empty rather than keeping
                // stale entries.
                if (groups.isNullOrEmpty().not()) this@MainFullActivity.groups.addAll(groups)
            }
        }
    }

    private fun showCloseAnim() {
        finish()
    }

    private fun showFloat() {
        // The overlay service starts only when the preference is on and overlay permission is
        // granted. A failure to start is printed and does not stop the activity.
        if (AppUtils.getBooleanPref("enable_float", false)) {
            if (hasOverlayPermission(this)) {
                try {
                    startService(Intent(this, OverlayService::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showPopMenu(v: View?) {
        // The popup is created once with a 15 dp horizontal offset and reused on later calls.
        if (menu == null) {
            menu = MenuPop(this).also { it.setOffsetX(dpToPx(15, this@MainFullActivity)) }
        }
        if (menu != null) {
            menu!!.showPopupWindow(v)
        }
    }

    private fun updateMainColor() {
        adapter.textSize = AppUtils.getIntPref(14, "main_tvSize")
        setViewVisibleOrGone(
            binding.toolbar.ivRight,
            AppUtils.getBooleanPref("main_show_search", true)
        )
    }

    override fun initStateBar() {
        super.initStateBar()
        // Only the hide-navigation bit is cleared; every other flag set by super.initStateBar is
        // kept.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv()
    }

    override fun toActivity(targetClz: Class<out Activity>?) {
        super.toActivity(targetClz)
        // Every navigation through toActivity closes this screen afterwards.
        showCloseAnim()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 834 is the request code used when opening SettingsActivity from add_icon.
        if (resultCode == Activity.RESULT_OK && (requestCode == 834)) {
            // Text size and search icon visibility are applied before the reload, so the refreshed
            // rows use the new settings.
            updateMainColor()
            refreshData()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A pending WebDAV backup is started before the screen is left, whichever branch follows.
        davBackup()
        // Only when this activity is the task root and "remove_recent" is on is the task also
        // removed from recents.
        if (isTaskRoot && AppUtils.getBooleanPref("remove_recent", false)) {
            finishAndRemoveTask()
        } else {
            super.onBackPressed()
            superFinish()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_icon -> startActivityForResult(
                Intent(
                    this@MainFullActivity,
                    SettingsActivity::class.java
                ), 834
            )

            R.id.search_icon, R.id.search_layout -> {
                // The search screen is started in a new task, and this activity then finishes
                // through superFinish.
                startActivity(Intent(this, AllDataActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                superFinish()
            }

            R.id.auto_close -> {
                showCloseAnim()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainFullBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())

        initView()
        updateMainColor()
        initAdapter()
        AppUtils.setClickListeners(
            this,
            binding.toolbar.rightIcon,
            binding.toolbar.ivRight
        )
        try {
            startService(Intent(this, NotificationService::class.java))
        } catch (ignored: Exception) {
        }
        davBackup()
        showFloat()
    }

    override fun onDestroy() {
        super.onDestroy()
        val layoutManager = binding.recycler.layoutManager
        (layoutManager as? GridLayoutManager)?.spanSizeLookup = null
        list.clear()
        binding.toolbar.rightIcon.setOnClickListener(null)
        binding.toolbar.ivRight.setOnClickListener(null)
        adapter.items.clear()
    }

    override fun onResume() {
        super.onResume()
        // When the check is skipped, enabled is set back to true, so only the next resume reads
        // the clipboard.
        if (AppUtils.enabled && AppUtils.getBooleanPref("detect_clip", true)) {
            AppUtils.readClipboard(this) { text ->
                if (text.startsWith("quickshort://share")) {
                    val clip = Uri.parse(text)
                    // If no handler resolves the link, the callback stops with no toast and the
                    // clipboard is left as it is.
                    val handler = LinkRouter.getInstance().resolve(clip) ?: return@readClipboard
                    AppHelper.showToastRes(R.string.is_jump)
                    handler.handle(this, clip)
                    // Empty the clipboard so the same link is not handled again
                    val clipboard =
                        getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
                    val clip1 = ClipData.newPlainText(getString(R.string.app_name), "")
                    clipboard?.setPrimaryClip(clip1)
                }
            }
        } else {
            AppUtils.enabled = true
        }
        // When auto close is off, the activity survives launches and edits, so it reloads on every
        // resume.
        if (AppUtils.getBooleanPref("main_auto_close", true).not()) {
            refreshData()
        }
    }
}
