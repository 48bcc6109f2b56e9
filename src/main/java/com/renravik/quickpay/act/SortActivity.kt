/*
 * Lets the user reorder, group, multi-select, move and delete saved items kept in ItemDatabase,
 * shown in a grid RecyclerView. refreshData loads rows on an IO coroutine into list, listAdd and
 * groups, then on the main thread hands the adapter either the plain item list or handleFlatList's
 * output (each group header followed by its items when expanded). The flags isSort and
 * isMultiSelect are switched by sortItems and multiSelect, and they decide what taps, long presses
 * and the toolbar do. In ungrouped sort mode the list shows concatAdapter, which stacks sorted
 * items, a label row and unsorted items. Drag end calls saveSort to write positions back, and any
 * edit sets hasChange, which is reported when leaving.
 */
package com.renravik.quickpay.act

import util.showView

import app.adapters.BaseListAdapter
import app.adapters.ItemAdapter
import app.adapters.ItemViewHolder
import app.adapters.MenuEntry
import app.adapters.NodeAdapter
import app.adapters.OnItemChildClickListener
import app.adapters.OnItemClickListener
import app.adapters.OnItemDragListener
import app.adapters.OnItemLongClickListener
import app.adapters.StringAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.BaseNode
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.view.AutoArrowMenuPop
import com.renravik.quickpay.view.MenuPop
import app.ui.binding.DetailPanelBinding
import app.ui.binding.MoveGroupTitleBinding
import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.pop.PopItemClickListener
import app.main.DialogClickListener
import app.util.AppUtils
import util.getFirstChild
import app.util.ShortcutHelper
import util.invisibleView
import util.setDialogTitleColor
import util.hideView
import util.setViewVisibleOrGone

/**
 * Serves as its own listener for toolbar clicks, drag events, popup menus and the item popup, so
 * every callback routes through the methods below and shares the same mode flags and lists.
 */
class SortActivity : BaseActivity(), View.OnClickListener, OnItemDragListener,
    PopupMenu.OnMenuItemClickListener, PopItemClickListener {

    /**
     * Assigned in onCreate before initRecycler runs, because every later method reads views
     * through it.
     */
    lateinit var binding: DetailPanelBinding

    /**
     * Built once by showOptions and reused; the enable_group handler edits its menu in place
     * instead of rebuilding it.
     */
    private var pop: PopupMenu? = null
    /**
     * Built once on first use; onDestroy clears its activity reference.
     */
    private var itemMenu: AutoArrowMenuPop? = null
    /**
     * Kept so the add-group button in this dialog's custom title can dismiss it before addGroup
     * opens its own dialog.
     */
    private var moveDialog: AlertDialog? = null
    private var menu: MenuPop? = null

    var isSort = false
    var isMultiSelect = false

    val groups = ArrayList<Group>()
    /**
     * Rows from the last load, in the order the chosen query returned them; null rows are kept
     * here but dropped before reaching the ungrouped adapter.
     */
    val list = ArrayList<BaseItem?>()
    /**
     * Only filled in ungrouped sort mode, with rows from findNoSort; adapterAdd was built over
     * this list, so changes must be followed by notify calls on adapterAdd.
     */
    val listAdd = ArrayList<BaseNode>()
    var adapter: ItemAdapter? = null
    var adapterAdd: ItemAdapter? = null
    private var concatAdapter: ConcatAdapter? = null
    var hasChange = false
    /**
     * Index into adapter.items of the row last long-pressed or opened through more_opt, read later
     * by deleteGroup, renameGroup and onPopItemClick; -1 means none, and only the rename dialog's
     * cancel resets it.
     */
    var currentPos = -1

    /**
     * Asks for a name and, when it is not empty, inserts a new Group on IO and reloads on the main
     * thread; an empty name closes the dialog with no change.
     */
    private fun addGroup() {
        val contentLayout = layoutInflater.inflate(R.layout.dialog_input, null)
        val editText = contentLayout.findViewById<EditText>(R.id.diEditText)
        editText.setHint(R.string.group_name)

        val dialog = MaterialAlertDialogBuilder(this).apply {
            setTitle(R.string.add_group)
            setView(contentLayout)
            setPositiveButton(R.string.ok) { _, _ ->
                AppUtils.hideKeyboard(editText)
                val name = editText.text.toString()
                if (name.isEmpty()) return@setPositiveButton
                lifecycleScope.launch(Dispatchers.IO) {
                    ItemDatabase.getInstance(this@SortActivity).groupDao.insert(Group(name))
                    withContext(Dispatchers.Main) {
                        refreshData()
                    }
                }
            }
            setNegativeButton(R.string.cancel) { _, _ -> AppUtils.hideKeyboard(editText) }
        }.show()
        // Keeps the soft keyboard open while the dialog shows, so the user can type at once.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Posted so focus is requested after the dialog's views are attached; requesting it
        // earlier may not take.
        editText.post {
            if (!editText.hasFocus()) {
                editText.requestFocus()
            }
        }
    }

    /**
     * Builds the main adapter and the adapter for unsorted rows, wires their callbacks and picks a
     * layout manager for grouped or ungrouped mode, then loads data. The concatAdapter is prepared
     * here but only attached when sortItems enters ungrouped sort mode.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRecycler() {
        // A nonzero use_group pref means grouped mode; the pref is read again at each use rather
        // than cached.
        val useGroup = AppUtils.getIntPref(0, "use_group") != 0
        adapter = ItemAdapter(this, null, true).apply {
            dragListener = this@SortActivity
        }
        if (!useGroup) {
            val layoutManager = GridLayoutManager(this, spanCount)
            // In ungrouped sort mode the StringAdapter label row fills the whole width (spanCount
            // cells, e.g. 4), while every other row takes one cell.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // getWrappedAdapterAndPosition is only meaningful while concatAdapter is the
                    // attached adapter, so other states fall through to one cell.
                    if (isSort && binding.listView.adapter == concatAdapter) {
                        if (concatAdapter?.getWrappedAdapterAndPosition(position)?.first is StringAdapter) {
                            return spanCount
                        }
                    }
                    return 1
                }
            }
            binding.listView.layoutManager = layoutManager
        } else {
            setGroupLayoutManager()
        }

        adapter!!.itemClickListener = OnItemClickListener { view, holder, position, data ->
            onRecyclerItemAction(view, holder, position, data)
        }
        adapter?.itemLongClickListener = OnItemLongClickListener { view, holder, position, data ->
            onRecyclerItemLongClick(view, holder, position, data)
        }
        adapter?.childClickListener = OnItemChildClickListener { listAdapter, view, position, data ->
            onRecyclerItemTap(listAdapter, view, position, data)
        }
        // Rows in this lower section are appended to the sorted list on tap and offered for
        // deletion on long press.
        adapterAdd = NodeAdapter(this, listAdd, false)
        adapterAdd!!.itemClickListener = OnItemClickListener { view, holder, position, data ->
            onRecyclerItemSortTap(view, holder, position, data)
        }
        adapterAdd?.itemLongClickListener = OnItemLongClickListener { view, holder, position, data ->
            onRecyclerItemDeleteClick(view, holder, position, data)
        }
        // The order matters: sorted items first, then the label row, then unsorted items; the span
        // lookup above relies on the label being the StringAdapter.
        concatAdapter = ConcatAdapter().apply {
            addAdapter(adapter!!)
        }
        concatAdapter?.addAdapter(StringAdapter(this, mutableListOf(getString(R.string.add_sort))))
        concatAdapter?.addAdapter(adapterAdd!!)
        // Starts with the plain adapter; sortItems swaps in concatAdapter when needed.
        binding.listView.adapter = adapter

        refreshData()
    }

    private fun deleteGroup() {
        // Copied into a local so the confirmed action uses the position chosen when the dialog
        // opened. The group with sort Int.MAX_VALUE is the default group and is never offered for
        // deletion.
        val currentPos = this.currentPos
        if (currentPos == -1) return
        val group = adapter?.items?.get(currentPos) as? Group ?: return
        if (group.sort == Int.MAX_VALUE) return
        val dialog = MaterialAlertDialogBuilder(this).apply {
            setTitle(R.string.verify_to_delete)
            setMessage(getString(R.string.sure_remove_group, group.name))
            setPositiveButton(R.string.delete) { _, _ ->
                binding.overlay.content.visibility = View.VISIBLE
                hasChange = true
                scope.launch(Dispatchers.IO) {
                    // Also moves the group's items out of it, so they stay in the list.
                    deleteGroupTask(this@SortActivity, group)
                }
            }
            setNegativeButton(R.string.cancel, null)
        }.show()
        dialog.setDialogTitleColor()
    }

    /**
     * Works only in multi-select outside sort mode and only with at least one selection; the
     * dialog shows the selection count.
     */
    private fun deleteSelects() {
        if (!isMultiSelect || isSort) return
        val size = adapter?.selectedItems?.size ?: 0
        if (size == 0) return
        MaterialAlertDialogBuilder(this).apply {
            setTitle(R.string.verify_to_delete)
            setMessage(getString(R.string.sure_remove_item, size))
            setPositiveButton(R.string.delete) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    val dao = ItemDatabase.getInstance(this@SortActivity).baseDao
                    // Only BaseItem entries among the selections are deleted; any other selected
                    // node is ignored.
                    adapter?.selectedItems?.filterIsInstance<BaseItem>()?.forEach { dao.delete(it) }
                    withContext(Dispatchers.Main) {
                        hasChange = true
                        // Leaving multi-select clears the selection before the reload rebuilds the
                        // rows.
                        multiSelect(false)
                        refreshData()
                    }
                }
            }
            setNegativeButton(R.string.cancel, null)
        }.show()
    }

    /**
     * Returns the highest groupSort among loaded items whose group string equals this group's id,
     * or 0 when none match. Example: items in the group with groupSort 1, 3 and 2 give 3.
     */
    fun getGroupMaxSort(group: Group): Int {
        val gid = group.id.toString()
        var maxSort = 0
        list.forEach {
            if (it != null && it.group == gid && it.groupSort > maxSort) {
                maxSort = it.groupSort
            }
        }
        return maxSort
    }

    /**
     * Builds the grouped display list: each group header in groups order, followed only when
     * expanded by its items in list order. Items with a null group are listed under the default
     * group (sort Int.MAX_VALUE). Example: expanded A with id 1 and collapsed B, items x in "1"
     * and y in "2", gives [A, x, B].
     */
    fun handleFlatList(): List<BaseNode> {
        val flatList = ArrayList<BaseNode>()
        for (group in groups) {
            flatList.add(group)
            if (group.isExpanded) {
                val isDef = group.sort == Int.MAX_VALUE
                val gid = group.id.toString()
                list.forEach {
                    if (it != null && (it.group == gid || (it.group == null && isDef))) {
                        flatList.add(it)
                    }
                }
            }
        }
        return flatList
    }

    /**
     * For an ACTION_SEND share, takes the URI from the intent data or else from the first clip
     * item, and starts CustomImgActivity only when the MIME type begins with image/. The request
     * code matches the one checked in onActivityResult, which reloads on success.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) return
        if (Intent.ACTION_SEND == intent.action) {
            var imageUri: Uri? = intent.data
            if (imageUri == null) imageUri = intent.clipData?.let {
                if (it.itemCount > 0) it.getItemAt(0)?.uri else null
            }
            imageUri?.let {
                if (intent.type?.startsWith("image/") == true) {
                    val intent = Intent(this, CustomImgActivity::class.java)
                    intent.putExtra("image", it.toString())
                    startActivityForResult(intent, 834)
                }
            }
        }
    }

    /**
     * Offers the groups by name (with -- for a null name) and moves each selected item into the
     * picked group. The dialog's custom title holds an add-group button that is handled in
     * onClick.
     */
    private fun moveSelects() {
        if (!isMultiSelect || isSort) return
        val size = adapter?.selectedItems?.size ?: 0
        if (size == 0) return
        val items = ArrayList<String>()
        groups.forEach {
            items.add(it.name ?: "--")
        }
        val moveBinding = MoveGroupTitleBinding.inflate(layoutInflater)
        moveBinding.addGroup.setOnClickListener(this)
        val builder = MaterialAlertDialogBuilder(this)
        builder.setCustomTitle(moveBinding.root)
        builder.setSingleChoiceItems(items.toTypedArray(), -1) { dialog, which ->
            dialog.dismiss()
            // Guards against a choice index beyond the current groups list.
            if (which >= groups.size) return@setSingleChoiceItems
            val group = groups[which]
            val gid = group.id.toString()
            scope.launch(Dispatchers.IO) {
                val dao = ItemDatabase.getInstance(this@SortActivity).baseDao
                // Numbering continues after the group's highest groupSort: with a maximum of 3,
                // two moved items get 4 and 5. Items already in the group are skipped and keep
                // their place.
                var nextSort = getGroupMaxSort(group)
                adapter?.selectedItems?.filterIsInstance<BaseItem>()?.forEach { item ->
                    if (item.group != gid) {
                        item.group = gid
                        item.groupSort = ++nextSort
                        dao.update(item)
                    }
                }
                withContext(Dispatchers.Main) {
                    hasChange = true
                    // Move is only shown in grouped mode, where leaving multi-select also reloads
                    // data, so moved items then appear under their new group.
                    multiSelect(false)
                }
            }
        }
        moveDialog = builder.show()
    }

    /**
     * Switches multi-select on or off and updates the toolbar; calling it with the current state
     * does nothing. On: title hidden, delete subtitle and finish action shown, plus the move
     * footer in grouped mode. Off: selection cleared and rows redrawn, and grouped mode reloads
     * data.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun multiSelect(target: Boolean) {
        if (isMultiSelect == target) return
        isMultiSelect = target
        adapter?.multiSelect = target
        val useGroup = AppUtils.getIntPref(0, "use_group") != 0
        binding.titleView.setViewVisibleOrGone(!target)
        binding.statusText.setText(if (target) R.string.multi_select else R.string.drag_to_sort)
        if (target) {
            if (useGroup) binding.footerText.showView()
            binding.subtitleView.showView()
            binding.toolbarInclude.actionText.setText(R.string.action_finish)
            binding.toolbarInclude.actionText.showView()
            binding.toolbarInclude.rightIcon.invisibleView()
        } else {
            adapter?.selectedItems?.clear()
            adapter?.notifyDataSetChanged()
            binding.subtitleView.hideView()
            binding.footerText.hideView()
            binding.toolbarInclude.rightIcon.showView()
            binding.toolbarInclude.actionText.invisibleView()
            if (useGroup) {
                refreshData()
            }
        }
    }

    /**
     * Shows the overlay and loads rows on IO, then swaps the shared lists and updates both
     * adapters on the main thread. In sort mode, grouped uses findByGroup and ungrouped uses
     * findBySort plus findNoSort for the lower section; otherwise it uses findByGroup or findAll.
     * refreshAll=false skips reloading groups unless none are loaded.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshData(refreshAll: Boolean = true) {
        binding.overlay.content.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val loaded = ArrayList<BaseItem?>()
            val loadedAdd = ArrayList<BaseNode>()
            val useGroup = AppUtils.getIntPref(0, "use_group") != 0
            val db = ItemDatabase.getInstance(this@SortActivity)
            // Called from the IO coroutine, so refreshGroup runs its query here on this thread
            // instead of launching onto IO again.
            if (refreshAll || groups.isEmpty()) refreshGroup(useGroup)
            if (isSort) {
                db.baseDao.let {
                    val values = if (useGroup) it.findByGroup() else it.findBySort()
                    if (values != null) loaded.addAll(values)
                    if (!useGroup) {
                        val add = db.baseDao.findNoSort()
                        if (add != null) loadedAdd.addAll(add)
                    }
                }
            } else db.baseDao.run {
                val values = if (useGroup) findByGroup() else findAll()
                if (values != null) loaded.addAll(values)
            }
            withContext(Dispatchers.Main) {
                list.clear()
                list.addAll(loaded)
                listAdd.clear()
                listAdd.addAll(loadedAdd)
                // Grouped mode needs handleFlatList and so depends on groups being current;
                // ungrouped mode drops null rows.
                adapter?.setData(if (useGroup) handleFlatList() else list.filterNotNull())
                adapterAdd?.notifyDataSetChanged()
                binding.overlay.content.visibility = View.GONE
            }
        }
    }

    /**
     * Does nothing when grouping is off, so groups keeps whatever it held before.
     */
    private fun refreshGroup(useGroup: Boolean = AppUtils.getIntPref(0, "use_group") != 0) {
        if (!useGroup) return
        // From the main thread the query moves to IO, otherwise it runs on the calling thread
        val onMain = Looper.myLooper() == Looper.getMainLooper()
        scope.launch(if (onMain) Dispatchers.IO else Dispatchers.Unconfined) {
            val values = ItemDatabase.getInstance(this@SortActivity).groupDao.findAll()
            withContext(Dispatchers.Main) {
                // Replaced only on the main thread, where handleFlatList reads it.
                groups.clear()
                if (values != null) groups.addAll(values)
            }
        }
    }

    /**
     * Writes the adapter's current on-screen order back to the database on IO. Ungrouped: each
     * BaseItem gets sort = index + 1, so the third row gets 3. Grouped: the flat list is walked
     * once, numbering group headers and the items under each header. Afterwards groups takes the
     * on-screen order and the flat list is rebuilt.
     */
    fun saveSort() {
        binding.overlay.content.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val db = ItemDatabase.getInstance(this@SortActivity)
            val dao = db.baseDao
            val entries = adapter?.items ?: arrayListOf<Any?>()
            val useGroup = AppUtils.getIntPref(0, "use_group") != 0
            val sortedGroups = ArrayList<Group>()
            if (!useGroup) {
                entries.forEachIndexed { index, baseNode ->
                    val item = baseNode as? BaseItem
                    item?.run {
                        sort = index + 1
                        dao.update(this)
                    }
                }
            } else {
                val groupDao = db.groupDao
                // The groups are collected in on-screen order from the flat list.
                var itemSort = 1
                var groupSort = 1
                var gid: String? = null
                entries.forEach {
                    if (it is Group) {
                        sortedGroups.add(it)
                        gid = it.id.toString()
                        // The default group keeps Int.MAX_VALUE and is not written, but it still
                        // takes its place in sortedGroups.
                        if (it.sort != Int.MAX_VALUE) {
                            it.sort = groupSort++
                            val group = groupDao.find(it.id)
                            group?.run {
                                sort = it.sort
                                groupDao.update(this)
                            }
                        }
                        // Item numbering restarts under each header. Example: [A, x, y, B, z]
                        // gives A sort 1, x and y groupSort 1 and 2 in A, B sort 2, z groupSort 1
                        // in B.
                        itemSort = 1
                    } else if (it is BaseItem) {
                        it.groupSort = itemSort
                        // Each item is assigned to the nearest header above it, so dragging an
                        // item under another header moves it into that group.
                        it.group = gid
                        dao.update(it)
                        itemSort++
                    }
                }
            }
            withContext(Dispatchers.Main) {
                binding.overlay.content.visibility = View.GONE
                if (useGroup) {
                    groups.clear()
                    groups.addAll(sortedGroups)
                    adapter?.setData(handleFlatList())
                }
            }
        }
    }

    /**
     * Marks the adapter as grid-based and makes group headers span the full row while items take
     * one cell each.
     */
    fun setGroupLayoutManager() {
        adapter?.isGridLayout = true
        val layoutManager = GridLayoutManager(this, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                if (position >= 0) {
                    if (adapter?.items?.get(position) is Group) {
                        return spanCount
                    }
                }
                return 1
            }
        }
        binding.listView.layoutManager = layoutManager
    }

    /**
     * Builds a fresh group menu each time. The default group cannot be deleted, and when it also
     * carries the un_group name it cannot be renamed. Sorting groups is hidden while sort or
     * multi-select is active.
     */
    @SuppressLint("RestrictedApi")
    private fun showGroupOptions(view: View, item: Group?) {
        val pop = PopupMenu(this, view)
        val menu = pop.menu
        menuInflater.inflate(R.menu.group_menu, menu)
        // setOptionalIconsVisible is restricted API, hence the suppression; it makes the menu
        // icons show.
        if (menu is MenuBuilder) menu.setOptionalIconsVisible(true)
        if (item != null && item.sort == Int.MAX_VALUE) {
            menu.removeItem(R.id.delete_group)
            if (item.name == getString(R.string.un_group)) {
                menu.removeItem(R.id.rename_group)
            }
        }
        if (isSort || isMultiSelect) {
            menu.removeItem(R.id.sort_group)
        }
        pop.setOnMenuItemClickListener(this@SortActivity)
        pop.show()
    }

    /**
     * Builds the item popup once; the entry ids, not their display order, are what onPopItemClick
     * switches on: 0 shortcut, 1 delete, 2 select, 3 send to bottom.
     */
    private fun showItemMenu(clickView: View?) {
        if (clickView == null) return
        if (itemMenu == null) {
            val options = arrayListOf(
                MenuEntry(2, getString(R.string.select)),
                MenuEntry(0, getString(R.string.shortcut)),
                MenuEntry(3, getString(R.string.send_to_bottom)),
                MenuEntry(1, getString(R.string.delete))
            )
            itemMenu = AutoArrowMenuPop(this, options).apply {
                activity = this@SortActivity
            }
        }
        itemMenu?.showPopupWindow(clickView)
    }

    /**
     * Builds the toolbar menu once, anchored to the right icon. When grouping is off, add_group is
     * hidden; when it is on, enable_group is removed. Because the menu is cached, the enable_group
     * handler updates it in place.
     */
    @SuppressLint("NotifyDataSetChanged", "RestrictedApi")
    private fun showOptions(anchor: View) {
        if (pop == null) {
            val popup = PopupMenu(this, binding.toolbarInclude.rightIcon)
            val menu = popup.menu
            menuInflater.inflate(R.menu.sort_menu, menu)
            if (AppUtils.getIntPref(0, "use_group") == 0) {
                menu.findItem(R.id.add_group).isVisible = false
            } else menu.removeItem(R.id.enable_group)
            if (menu is MenuBuilder) menu.setOptionalIconsVisible(true)
            popup.setOnMenuItemClickListener(this@SortActivity)
            pop = popup
        }
        pop?.show()
    }

    /**
     * Creates the title popup on first use and reuses it after that.
     */
    private fun showPopMenu() {
        if (menu == null) {
            menu = MenuPop(this@SortActivity)
        }
        menu?.showPopupWindow(binding.titleView)
    }

    /**
     * Enters or leaves sort mode; calling it with the current state does nothing. Expansion is
     * disabled and the drag helper attached only while sorting, and the status hint follows the
     * mode. refreshAll = !target keeps the loaded groups when entering and reloads them when
     * leaving.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun sortItems(target: Boolean) {
        if (target == isSort) return
        val useGroup = AppUtils.getIntPref(0, "use_group") != 0
        isSort = target
        adapter?.useExpand = useGroup
        adapter?.expandDisabled = target
        binding.titleView.setViewVisibleOrGone(target.not())
        // Passing null detaches the touch helper, which turns dragging off.
        adapter?.itemTouchHelper?.attachToRecyclerView(if (target) binding.listView else null)
        var hintText = R.string.drag_to_sort
        if (target) hintText = if (useGroup) R.string.hint_sort else R.string.real_time_drag
        binding.statusText.setText(hintText)
        if (target) {
            binding.toolbarInclude.actionText.setText(R.string.action_finish)
            binding.toolbarInclude.actionText.showView()
            binding.toolbarInclude.rightIcon.invisibleView()
        } else {
            binding.toolbarInclude.rightIcon.showView()
            binding.toolbarInclude.actionText.invisibleView()
        }
        // In ungrouped mode the old rows are cleared before the adapter swap, so stale rows do not
        // briefly show under the other adapter.
        if (!useGroup) {
            list.clear()
            listAdd.clear()
            adapter?.items?.clear()
            adapter?.notifyDataSetChanged()
            adapterAdd?.notifyDataSetChanged()
            binding.listView.adapter = (if (target) concatAdapter else adapter)
        }
        refreshData(refreshAll = target.not())
    }

    /**
     * Confirms and deletes one item on IO, then reloads without reloading groups.
     */
    private fun sureDelete(item: BaseItem?, currentPosition: Int) {
        item ?: return
        val dialog = MaterialAlertDialogBuilder(this).apply {
            setTitle(R.string.verify_to_delete)
            setMessage(getString(R.string.sure_remove_bookmark, item.name))
            setPositiveButton(R.string.delete) { _, _ ->
                binding.overlay.content.visibility = View.VISIBLE
                hasChange = true
                scope.launch(Dispatchers.IO) {
                    ItemDatabase.getInstance(this@SortActivity).baseDao.delete(item)
                    withContext(Dispatchers.Main) {
                        refreshData(false)
                    }
                }
            }
            setNegativeButton(R.string.cancel, null)
        }.show()
        dialog.setDialogTitleColor()
    }

    /**
     * Handles a tap on a main-list row. Items: ungrouped sort mode moves the item to the unsorted
     * section, grouped sort mode does nothing, multi-select toggles selection, otherwise the
     * editor opens. Groups: expansion toggles and the flat list is rebuilt.
     */
    private fun onRecyclerItemAction(view: View?, holder: RecyclerView.ViewHolder, currentPosition: Int, data: Any?) {
        if (data is BaseItem) {
            if (isSort) {
                if (AppUtils.getIntPref(0, "use_group") == 0) {
                    // sort 0 plus insertion at the top of listAdd moves the item to the lower
                    // section in place without a reload; only this row is written to the database.
                    data.sort = 0
                    hasChange = true
                    binding.overlay.content.visibility = View.VISIBLE
                    adapter?.items?.removeAt(currentPosition)
                    AppUtils.removeItemAndNotify(adapter, currentPosition, list)
                    listAdd.add(0, data)
                    adapterAdd?.notifyItemInserted(0)
                    // Rebinds the rows after the insert so positions shown in the lower section
                    // stay current.
                    adapterAdd?.notifyItemRangeChanged(0, listAdd.size)
                    scope.launch(Dispatchers.IO) {
                        ItemDatabase.getInstance(this@SortActivity).baseDao.update(data)
                        withContext(Dispatchers.Main) {
                            binding.overlay.content.visibility = View.GONE
                        }
                    }
                }
            } else if (isMultiSelect) {
                adapter?.selectItem(data)
                adapter?.notifyItemChanged(currentPosition)
            } else {
                toEdit(data)
            }
        } else if (data is Group) {
            hasChange = true
            if (adapter != null) ItemAdapter.toggleGroup(data, holder)
            if (!data.isShowAtMain) {
                scope.launch(Dispatchers.IO) {
                    ItemDatabase.getInstance(this@SortActivity).groupDao.update(data)
                }
            }
            adapter?.setData(handleFlatList())
        }
    }

    /**
     * Records the position and opens the item popup or the group menu; both are ignored in sort or
     * multi-select mode. It always returns true, so the long press is consumed.
     */
    private fun onRecyclerItemLongClick(view: View?, holder: RecyclerView.ViewHolder, currentPos: Int, data: Any?): Boolean {
        if (data is BaseItem) {
            if (!isSort && !isMultiSelect) {
                this.currentPos = currentPos
                showItemMenu(view.getFirstChild().getFirstChild())
            }
        } else if (data is Group && !isSort && !isMultiSelect) {
            this.currentPos = currentPos
            showGroupOptions(view!!, data)
        }
        return true
    }

    /**
     * Handles clicks on child views of a row: more_opt opens the group menu, and switch_btn flips
     * the group's isShowAtMain, saves it on IO and redraws the row, with a toast only when it is
     * turned off.
     */
    private fun onRecyclerItemTap(listAdapter: BaseListAdapter, view: View?, currentPos: Int, data: Any?) {
        if (view == null) return
        when (view.id) {
            R.id.more_opt -> {
                this.currentPos = currentPos
                showGroupOptions(view, data as? Group)
            }
            R.id.switch_btn -> {
                val groupItem = data as? Group
                groupItem ?: return
                groupItem.isShowAtMain = groupItem.isShowAtMain.not()
                scope.launch(Dispatchers.IO) {
                    ItemDatabase.getInstance(this@SortActivity).groupDao.update(groupItem)
                }
                listAdapter.notifyItemChanged(currentPos)
                hasChange = true
                if (!groupItem.isShowAtMain)
                    AppHelper.showSuccessRes(R.string.save_ok)
            }
        }
    }

    /**
     * A tap in the lower section appends the item after the last sorted row: if the last row has
     * sort 7 the item gets 8, and with no sorted rows it gets 1. The reload skips groups.
     */
    private fun onRecyclerItemSortTap(view: View?, holder: RecyclerView.ViewHolder, currentPos: Int, data: Any?) {
        if (data is BaseItem && isSort) {
            hasChange = true
            var sort = 1
            if (list.size != 0) {
                sort = 1 + (list.last()?.sort ?: 0)
            }
            data.sort = sort
            binding.overlay.content.visibility = View.VISIBLE
            scope.launch(Dispatchers.IO) {
                ItemDatabase.getInstance(this@SortActivity).baseDao.update(data)
                withContext(Dispatchers.Main) {
                    refreshData(false)
                }
            }
        }
    }

    /**
     * Only offers deletion in sort mode; it always returns true so the long press is consumed.
     */
    private fun onRecyclerItemDeleteClick(view: View?, holder: RecyclerView.ViewHolder, pos: Int, data: Any?): Boolean {
        if (isSort) sureDelete(data as? BaseItem, pos)
        return true
    }

    /**
     * Column count is the main_grid pref plus 4, read once on first use: a pref of 0 gives 4
     * columns and 1 gives 5.
     */
    private val spanCount: Int by lazy { AppUtils.getIntPref(0, "main_grid") + 4 }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // onActivityResult runs before onResume, so clearing needUpdate here keeps onResume from
        // reloading a second time.
        if (requestCode == 834 && resultCode == Activity.RESULT_OK) {
            refreshData()
            hasChange = true
            needUpdate = false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Any change flags dav_need_backup and reports RESULT_OK to the caller; with no change the
        // result is left as it was.
        if (hasChange) {
            AppUtils.saveBoolean("dav_need_backup", true)
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    /**
     * Routes the toolbar, title, subtitle, footer and dialog-title clicks. tv_action finishes
     * whichever mode is active, checking sort before multi-select.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_panel_title -> showPopMenu()
            R.id.tv_panel_subtitle -> deleteSelects()
            R.id.tv_panel_footer -> moveSelects()
            R.id.iv_back -> onBackPressed()
            R.id.add_icon -> showOptions(view)
            // Comes from the move dialog's title button, so that dialog is dismissed before the
            // add-group dialog opens.
            R.id.addGroup -> {
                moveDialog?.dismiss()
                addGroup()
            }
            R.id.tv_action -> {
                if (isSort) sortItems(false)
                else if (isMultiSelect) multiSelect(false)
            }
        }
    }

    /**
     * Inflates the binding before anything reads it, wires the click listeners, then builds the
     * list and loads data. The shared intent is handled last, once the list is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DetailPanelBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        binding.toolbarInclude.tvTitle.setText(R.string.bookmark_settings)
        binding.toolbarInclude.rightIcon.showView()
        AppUtils.setClickListeners(
            this@SortActivity,
            binding.overlay.content,
            binding.titleView,
            binding.toolbarInclude.ivBack,
            binding.toolbarInclude.actionText,
            binding.toolbarInclude.rightIcon,
            binding.subtitleView,
            binding.footerText
        )
        needUpdate = false

        initRecycler()
        // The subtitle and finish action stay hidden until sort or multi-select shows them.
        arrayOf<View>(
            binding.subtitleView,
            binding.toolbarInclude.actionText
        ).forEach {
            it.visibility = View.GONE
        }
        handleIntent(intent)
    }

    /**
     * Drops the item popup's activity reference and empties the lists and selections.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onDestroy() {
        super.onDestroy()
        itemMenu?.activity = null
        list.clear()
        listAdd.clear()
        adapter?.selectedItems?.clear()
        adapter?.items?.clear()
    }

    /**
     * Every finished drag saves the whole current order, not only the moved row.
     */
    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
        hasChange = true
        saveSort()
    }

    override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
    }

    /**
     * Dragging an expanded group collapses it first, so its items leave the flat list and the
     * header moves alone; the arrow is reset to 0 rotation to match the collapsed state.
     */
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        if (pos < 0 || pos >= (adapter?.items?.size ?: 0)) return
        val node = adapter?.items?.get(pos)
        if (node is Group) {
            if (node.isExpanded) {
                node.setExpand(false)
                adapter?.setData(handleFlatList())
                if (viewHolder is ItemViewHolder) {
                    viewHolder.findView<ImageView>(R.id.group_arrow).setRotation(0f)
                }
            }
        }
    }

    /**
     * Handles both the toolbar menu and the group menu. enable_group stores use_group=1, adjusts
     * the cached toolbar menu, and when no group exists inserts a default group (named un_group,
     * sort Int.MAX_VALUE) before switching to the group layout and reloading. Returns false only
     * for a null item.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        item ?: return false
        when (item.itemId) {
            R.id.add_group -> addGroup()
            R.id.delete_group -> deleteGroup()
            R.id.enable_group -> {
                hasChange = true
                AppUtils.saveInt(1, "use_group")
                binding.overlay.content.visibility = View.VISIBLE
                pop?.menu?.findItem(R.id.add_group)?.isVisible = true
                pop?.menu?.removeItem(R.id.enable_group)
                lifecycleScope.launch(Dispatchers.IO) {
                    val groupDao = ItemDatabase.getInstance(this@SortActivity).groupDao
                    val groups = groupDao.findAll()
                    if (groups.isNullOrEmpty()) {
                        val defGroup = Group(getString(R.string.un_group))
                        defGroup.sort = Int.MAX_VALUE
                        groupDao.insert(defGroup)
                        withContext(Dispatchers.Main) {
                            setGroupLayoutManager()
                            refreshData()
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            setGroupLayoutManager()
                            refreshData()
                        }
                    }
                }
            }
            R.id.select_items -> multiSelect(true)
            R.id.rename_group -> renameGroup()
            R.id.sort_items -> sortItems(true)
            // Group sorting uses the same sort mode as items; the hint is shown because dragging
            // collapses expanded groups.
            R.id.sort_group -> {
                sortItems(true)
                AppHelper.showSuccessRes(R.string.drag_hint_hide_group)
            }
        }
        return true
    }

    /**
     * Handles a new share while the activity is already open.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Acts on the row at currentPos and returns when that row is not a BaseItem. 0: when
     * AppUtils.isMiui() holds and getAppOpStatus returns 1, a permission guide dialog opens;
     * otherwise a shortcut is created with a toast. 1: confirm delete. 2: enter multi-select with
     * this item selected. 3: insert a new row built from the item and reload.
     */
    override fun onPopItemClick(pos: Int, item: MenuEntry?) {
        val data = adapter?.items?.get(currentPos) as? BaseItem
        data ?: return
        item ?: return
        when (item.itemId) {
            0 -> {
                if (AppUtils.isMiui() && AppUtils.getAppOpStatus(this@SortActivity) == 1) {
                    MaterialAlertDialogBuilder(this).apply {
                        setTitle(R.string.title_permission)
                        setMessage(R.string.guide_permission)
                        setPositiveButton(R.string.goto_enable, DialogClickListener(3, this@SortActivity))
                        setNegativeButton(R.string.cancel, null)
                    }.show()
                } else {
                    ShortcutHelper.createShortcut(lifecycleScope, data, 0, -1, null)
                    App.instance?.let { ctx ->
                        val message = ctx.getString(R.string.add_successed)
                        // Exceptions from showing the toast are caught and printed, so they do not
                        // break the shortcut flow.
                        try {
                            AppHelper.showToast(ctx, 3, message, 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            1 -> {
                sureDelete(data, pos)
            }
            2 -> {
                multiSelect(true)
                adapter?.selectItem(data)
                adapter?.notifyItemChanged(currentPos)
            }
            3 -> {
                scope.launch(Dispatchers.IO) {
                    val returnId = ItemDatabase.getInstance(this@SortActivity).baseDao.insert(BaseItem(data))
                    AppUtils.logError("result=$returnId")
                    withContext(Dispatchers.Main) {
                        refreshData()
                    }
                }
            }
        }
    }

    /**
     * needUpdate is shared through the companion, so a flag set from elsewhere makes the next
     * resume reload once, clear it and count it as a change.
     */
    override fun onResume() {
        super.onResume()
        if (needUpdate) {
            needUpdate = false
            refreshData()
            hasChange = true
        }
    }

    /**
     * Edits the name of the group at currentPos and, when the new name is not empty, saves it on
     * IO and reloads. Cancel resets currentPos to -1.
     */
    private fun renameGroup() {
        val currentPos = this.currentPos
        if (currentPos == -1) return
        val item = adapter?.items?.get(currentPos) as? Group
        item ?: return
        val contentLayout = layoutInflater.inflate(R.layout.dialog_input, null)
        val editText = contentLayout.findViewById<EditText>(R.id.diEditText).apply {
            setHint(R.string.group_name)
            setText(item.name)
            item.name?.let {
                setSelection(it.length)
            }
        }
        val dialog = MaterialAlertDialogBuilder(this@SortActivity).apply {
            setTitle(R.string.move_to_group)
            setView(contentLayout)
            setPositiveButton(R.string.ok) { _, _ ->
                AppUtils.hideKeyboard(editText)
                val name = editText.text.toString()
                if (name.isEmpty()) return@setPositiveButton
                hasChange = true
                lifecycleScope.launch(Dispatchers.IO) {
                    // The name is set on the shared Group object itself before the update, so the
                    // in-memory list already shows it even before the reload finishes.
                    item.name = name
                    ItemDatabase.getInstance(this@SortActivity).groupDao.update(item)
                    withContext(Dispatchers.Main) {
                        refreshData()
                    }
                }
            }
            setNegativeButton(R.string.cancel) { _, _ ->
                this@SortActivity.currentPos = -1
                AppUtils.hideKeyboard(editText)
            }
        }.show()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        editText.post {
            if (!editText.hasFocus()) {
                editText.requestFocus()
            }
        }
    }

    companion object {

        /**
         * A flag held in the companion and shared by all instances; when true, the next onResume
         * reloads and clears it, and onCreate and onActivityResult reset it.
         */
        var needUpdate = false

    }

}
