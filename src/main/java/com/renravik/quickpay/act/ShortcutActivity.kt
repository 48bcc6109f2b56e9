/*
 * Shows the stored items in a grid, with optional group headers and a text filter, and either
 * makes a home-screen shortcut for the tapped item or returns one or several chosen items to the
 * calling activity. Launch extras set the mode in onCreate, and initRecycler then starts
 * refreshData. refreshData loads items and groups from the Room database on a background
 * dispatcher, fills each item's letters, and hands the result to the main thread, where
 * handleFlatList turns the shared list and groups into the adapter's flat node list. Typing in the
 * search field and tapping a group header both rebuild that node list from the data already in
 * memory.
 */
package com.renravik.quickpay.act

import app.adapters.ItemAdapter
import app.adapters.OnItemClickListener
import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.ItemClickListener
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.BaseNode
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.ConversionUtils
import app.ui.binding.SearchResultBinding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.main.DialogClickListener
import app.util.AppUtils
import app.util.ShortcutHelper
import util.invisibleView
import util.setViewVisibleOrGone
import util.showView

class ShortcutActivity : BaseActivity(), View.OnClickListener,
    ItemClickListener {
    private lateinit var binding: SearchResultBinding
    /**
     * Created lazily on first use, so onCreate can set multiSelect on the adapter before
     * initRecycler attaches it to the RecyclerView.
     */
    private val adapter: ItemAdapter by lazy { createAdapter(this) }
    /**
     * Filled only by refreshGroup on the main thread and read by handleFlatList, which emits each
     * group header in this list's order.
     */
    val groups = ArrayList<Group>()
    /**
     * Holds every loaded item, and is cleared and refilled on the main thread in refreshData; the
     * search filter never removes entries from it, it only narrows what handleFlatList emits.
     */
    private val list = ArrayList<BaseItem>()

    /**
     * The last text from the search field, kept so that a group toggle or a data refresh reapplies
     * the same filter.
     */
    private var filter: Editable? = null

    //是否是选择模式。。
    private var selectMode = false

    //是否是多选模式。。
    private var isMulti = false
    private var maxSelect: Int = 0
    /**
     * Number of grid columns, which group headers span in full; set in onCreate from the main_grid
     * preference plus 4.
     */
    private var spanCount: Int = 0

    //选择模式要排除的id
    private var exceptId: Int = 0

    /**
     * Stores in each item's letters the pinyin of its name joined with its subName, which the
     * filter can then match; null entries are skipped, and a null pinyin result becomes an empty
     * string.
     */
    private fun filledData(date: List<BaseItem?>) {
        for (item in date) {
            item ?: continue
            val name = item.name
            val subName = item.subName
            val pinyin: String? = AppUtils.toPinyin(ConversionUtils.concatTwo(name, subName) ?: "")
            item.letters = pinyin.orEmpty()
        }
    }

    /**
     * Builds the adapter's flat list, and in group mode each header comes directly before its own
     * items.
     */
    fun handleFlatList(): List<BaseNode> {
        val nodes = ArrayList<BaseNode>()
        //过滤
        val filterText = filter?.trim()?.toString().orEmpty()
        // Name and subName are matched against the trimmed text, while letters are matched with
        // apostrophes removed; for the text "ab'c", an item matches if its name contains "ab'c" or
        // its letters contain "abc".
        val letterFilter = filterText.replace("'", "")
        // Despite its name, this is true when there is a filter to apply.
        val isFilterEmpty = letterFilter.isNotEmpty()
        val useGroup = AppUtils.getIntPref(0, "use_group") != 0
        if (!useGroup) {
            for (item in list) {
                item ?: continue
                // In select mode the excluded item is dropped here too, because findByGroup and
                // findAll do not exclude it in the query.
                if (selectMode && item.id == exceptId) {
                    continue
                }
                if (isFilterEmpty) {
                    if (!(item.name.orEmpty().contains(filterText)
                                || item.subName.orEmpty().contains(filterText)
                                || item.letters.contains(letterFilter))
                    ) {
                        continue
                    }
                }
                nodes.add(item)
            }
        } else {
            //如果使用分组
            for (group in groups) {
                nodes.add(group)
                // A collapsed group with no letter filter keeps only its header, unless the raw
                // text was non-empty, for example only apostrophes, in which case the header is
                // dropped as well.
                if (!group.isExpanded && !isFilterEmpty) {
                    //折叠且没有过滤时只显示分组标题
                    if (filterText.isNotEmpty()) {
                        nodes.remove(group)
                    }
                    continue
                }
                //排序为最大值的分组也包含未分组的item
                val hasEmptyGroup = group.sort == Int.MAX_VALUE
                val groupId = group.id.toString()
                //在选择模式下，不显示排除的item
                var hasVisibleItem = false
                for (item in list) {
                    item ?: continue
                    if (selectMode && item.id == exceptId) {
                        continue
                    }
                    // Group ids are compared as strings, because item.group holds the id as text.
                    if (item.group == groupId || (item.group == null && hasEmptyGroup)) {
                        if (isFilterEmpty) {
                            if (!(item.name.orEmpty().contains(filterText)
                                        || item.subName.orEmpty().contains(filterText)
                                        || item.letters.contains(letterFilter))
                            ) {
                                continue
                            }
                        }
                        nodes.add(item)
                        hasVisibleItem = true
                    }
                }
                //如果此分组下面有可见的item，则显示
                if (!hasVisibleItem) {
                    // An expanded group, or a filtered one, is removed again when no item passed
                    // the checks, so empty headers never appear.
                    nodes.remove(group)
                }
            }
        }
        return nodes
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            val focus = currentFocus
            // With no focused view the elvis returns from the method before any hide call, so
            // nothing is hidden.
            imm.hideSoftInputFromWindow(focus?.windowToken ?: return, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initRecycler() {
        val recyclerView = binding.resultList
        val manager = GridLayoutManager(this, spanCount)
        // Group headers take the full row of spanCount cells and items take one cell; the bounds
        // check guards against positions outside the adapter's current items.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (if (position in 0 until adapter.items.size) adapter.items[position] is Group else false) {
                    spanCount
                } else {
                    1
                }
            }
        }
        recyclerView.layoutManager = manager

        adapter.spanCount = spanCount
        if (spanCount != 2) {
            adapter.bgAlpha = 255
        }
        recyclerView.adapter = adapter
        adapter.itemClickListener = OnItemClickListener { view, holder, position, obj ->
            handleItemClick(this, view, holder, position, obj)
        }
        refreshData()
    }

    private fun onFilter(s: Editable?) {
        filter = s
        adapter.setData(handleFlatList())
    }

    /**
     * Shows the loading overlay and then reloads items and groups; the overlay is hidden again on
     * the main thread once the list has been rebuilt.
     */
    private fun refreshData() {
        (binding.overlay.content as FrameLayout).visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val useGroup = AppUtils.getIntPref(0, "use_group") != 0
            val dao = ItemDatabase.getInstance(this@ShortcutActivity).baseDao
            // Group mode uses findByGroup, plain select mode excludes exceptId in the query, and
            // otherwise all items are loaded.
            val itemList = if (useGroup) dao.findByGroup()
            else if (selectMode) dao.findAllExceptId(exceptId) else dao.findAll()
            refreshGroup(useGroup)

            if (itemList != null) {
                filledData(itemList)
            }
            // list is changed only on the main thread, so handleFlatList, which also runs there
            // from the filter and group clicks, does not read it while it is being refilled.
            withContext(Dispatchers.Main) {
                list.clear()
                if (itemList != null) {
                    list.addAll(itemList)
                }
                (binding.overlay.content as FrameLayout).visibility = View.INVISIBLE
                adapter.setData(handleFlatList())
            }
        }
    }

    /**
     * Reloads groups from the database only when the use_group preference is non-zero, and
     * otherwise leaves groups untouched.
     */
    private fun refreshGroup(useGroup: Boolean = AppUtils.getIntPref(0, "use_group") != 0) {
        if (!useGroup) {
            return
        }

        val runOnMain = Looper.myLooper() == Looper.getMainLooper()
        // Called from the main thread, the query moves to IO. Otherwise Unconfined starts it on
        // the calling background thread, and only the update of groups switches to Main.
        scope.launch(if (runOnMain) Dispatchers.IO else Dispatchers.Unconfined) {
            val value = ItemDatabase.getInstance(this@ShortcutActivity)
                .groupDao.findAll()
            withContext(Dispatchers.Main) {
                groups.clear()
                // A null or empty query result leaves groups empty after the clear.
                if (!value.isNullOrEmpty()) {
                    groups.addAll(value)
                }
            }
        }
    }

    private fun showKeyboard() {
        binding.etSearch.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.etSearch, 0)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.etSearch.visibility == View.VISIBLE) {
            //强制回到普通模式，不保存搜索状态，搜索框清空
            hideKeyboard()
            binding.etSearch.setText("")
            binding.etSearch.visibility = View.INVISIBLE
            binding.backButton.setImageResource(R.drawable.cross_right)
            showView(binding.backButton)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchResultBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        binding.hintText.setText(R.string.hint_item_list)
        AppUtils.setClickListeners(this, binding.clearButton, binding.backButton)
        selectMode = intent.getBooleanExtra("select", false)
        isMulti = intent.getBooleanExtra("isMulti", false)
        // The span count is always main_grid plus 4, and in select mode it is also kept at 4 or
        // more.
        spanCount = AppUtils.getIntPref(0, "main_grid") + 4
        if (selectMode) {
            spanCount = spanCount.coerceAtLeast(4)
            exceptId = intent.getIntExtra("exceptId", 0)
            binding.countText.setText(R.string.title_select)
            binding.hintText.setText(if (isMulti) R.string.pin_to_multi else R.string.pin_to_list)
            if (isMulti) {
                // A max extra of 0, or no max extra at all, leaves multi-select without a limit.
                maxSelect = intent.getIntExtra("max", 0)
                adapter.multiSelect = true
                binding.headerText.setText(R.string.btn_ok)
                showView(binding.headerText)
                binding.headerText.setOnClickListener(this)
            }
        }
        showView(binding.backButton)
        binding.backButton.setImageResource(R.drawable.cross_right)
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The back button shows while there is text or while the field is hidden, so it is
                // hidden only on an empty, visible search field.
                setViewVisibleOrGone(
                    binding.backButton,
                    s.isNullOrEmpty().not() || binding.etSearch.isVisible.not()
                )
                onFilter(s)
            }
        })
        initRecycler()
    }

    /**
     * Clears the item list, the adapter's items and the selection so they do not keep the loaded
     * beans after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        list.clear()
        adapter.items.clear()
        adapter.selectedItems.clear()
    }

    override fun marqueeEnable(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_icon -> onBackPressed()
            // On the first tap the search field opens with the keyboard; while it is open, a tap
            // clears its text. Both paths then hide the back button until the text changes.
            R.id.iv_back -> {
                //显示
                if (binding.etSearch.isVisible) {
                    binding.etSearch.setText("")
                } else {
                    binding.etSearch.visibility = View.VISIBLE
                    binding.backButton.setImageResource(R.drawable.abc_ic_ab_back_material)
                    showKeyboard()
                }
                invisibleView(binding.backButton)
            }
            R.id.tv_action -> {
                if (selectMode && isMulti) {
                    val array = ArrayList<BaseItem>()
                    // Iterates a copy of the selection and keeps only BaseItem entries, then
                    // returns them under array_bean in this activity's own intent.
                    val cloneArray = ArrayList(adapter.selectedItems)
                    for (item in cloneArray) {
                        if (item is BaseItem) {
                            array.add(item)
                        }
                    }

                    intent.putParcelableArrayListExtra("array_bean", array)
                    setResult(Activity.RESULT_OK, intent)
                }
                onBackPressed()
            }
        }
    }

    companion object {
        @JvmStatic fun createAdapter(activity: ShortcutActivity): ItemAdapter {
            return ItemAdapter(activity, null, false)
        }

        /**
         * Routes a tap by the node type and mode: multi-select toggles the selection within
         * maxSelect, single-select returns the item and finishes, normal mode makes a home-screen
         * shortcut, and a group tap expands or collapses it.
         */
        @JvmStatic fun handleItemClick(
            activity: ShortcutActivity,
            view: View,
            holder: RecyclerView.ViewHolder,
            position: Int,
            obj: Any?
        ) {
            if (obj is BaseItem) {
                if (activity.selectMode) {
                    if (activity.isMulti) {
                        // maxSelect 0 means no limit. Deselecting an already selected item is
                        // always allowed. With maxSelect 3 and 3 selected, a fourth is refused and
                        // the toast appears.
                        if (activity.maxSelect == 0 || activity.adapter.selectedItems.size < activity.maxSelect
                            || activity.adapter.selectedItems.contains(obj)
                        ) {
                            activity.adapter.selectItem(obj)
                            activity.adapter.notifyItemChanged(position)
                        } else {
                            AppHelper.showErrorToast(
                                activity.getString(R.string.over_max_select, activity.maxSelect)
                            )
                        }
                    } else {
                        //单选
                        activity.intent.putExtra("id", obj.id)
                        activity.intent.putExtra("icon", obj.iconPath)
                        activity.intent.putExtra("name", obj.name)
                        activity.intent.putExtra("type", obj.type)
                        activity.intent.putExtra("sub", obj.subName)
                        activity.intent.putExtra("bean", obj as Parcelable)
                        activity.setResult(Activity.RESULT_OK, activity.intent)
                        activity.finish()
                    }
                } else {
                    //添加到桌面
                    if (AppUtils.isMiui() && AppUtils.getAppOpStatus(activity) == 1) {
                        //建议去添加后台弹出界面权限
                        val builder = AlertDialogBuilder(0, activity)
                        builder.setTitle(R.string.fix_miui_popup)
                        builder.setMessage(R.string.fix_miui_popup_message)
                        builder.setPositiveButton(R.string.btn_confirm, DialogClickListener(3, activity))
                        builder.setNegativeButton(R.string.btn_cancel, null)
                        builder.show()
                    } else {
                        ShortcutHelper.createShortcut(
                            activity.lifecycleScope,
                            obj,
                            0,
                            -1,
                            null
                        )
                        // The success toast is shown right after createShortcut returns, without
                        // waiting for any result.
                        Toast.makeText(
                            activity,
                            R.string.succ_shortcut,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else if (obj is Group) {
                // After the group's expanded state is toggled, the whole node list is rebuilt, so
                // the group's items are added or removed and the current filter stays applied.
                ItemAdapter.toggleGroup(obj, holder)
                activity.adapter.setData(activity.handleFlatList())
            }
        }
    }

}
