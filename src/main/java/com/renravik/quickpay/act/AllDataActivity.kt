/*
 * Shows every stored item in a searchable grid that can be filtered, optionally split under group
 * headers. onCreate inflates the views, wires the click listeners and calls initAdapter, whose
 * refreshData loads groups and items on an IO coroutine and works out their pinyin letters. On the
 * main thread it then replaces list and rebuilds the adapter through handleFlatList. Each edit of
 * the search field stores the text in filter and rebuilds the flat list in the same way, so
 * groups, list and filter are shared state read on the main thread.
 */
package com.renravik.quickpay.act

import app.adapters.ItemAdapter
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.BaseNode
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.ConversionUtils
import app.ui.binding.SearchPanelBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listener.ItemClickListener
import util.dpToPx
import app.util.AppUtils
import util.hideView
import util.invisibleView
import util.setViewVisibleOrGone
import util.showView

class AllDataActivity : BaseActivity(), View.OnClickListener, ItemClickListener {

    /**
     * Last text of the search field; null or blank means every item matches.
     */
    private var filter: Editable? = null
    private val groups: MutableList<Group> = ArrayList()
    /**
     * Items keep the order the DAO returned; null entries are kept but skipped wherever the list
     * is read.
     */
    private val list: MutableList<BaseItem?> = ArrayList()// it has order
    lateinit var binding: SearchPanelBinding
    /**
     * Created on its first use, which is in initAdapter.
     */
    private val adapter: ItemAdapter by lazy { ItemAdapter(this, null, false) }
    /**
     * Read only when loaded data is shown; if true, a click on clearButton is simulated at that
     * point.
     */
    var autoShowKeyboard = true
    /**
     * When true, the activity closes after an item click.
     */
    private var autoFinish = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchPanelBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        binding.emptyText.setText(R.string.no_data)
        // A single listener serves all three views, and onClick tells them apart by id.
        AppUtils.setClickListeners(this, binding.clearButton, binding.backButton, binding.overlay.content as FrameLayout)
        initAdapter()
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The back button stays visible while there is text or while the search field is
                // hidden.
                setViewVisibleOrGone(
                    binding.backButton, !s.isNullOrEmpty() || !binding.etSearch.isVisible
                )
                onFilter(s)

            }
        })
        // An intent extra overrides the stored preference, and both default to true.
        if (this.intent.hasExtra("autoShowKeyboard")) {
            this.autoShowKeyboard = this.intent.getBooleanExtra("autoShowKeyboard", true)
        } else {
            this.autoShowKeyboard = AppUtils.getBooleanPref("search_show_keyboard", true)
        }
        this.autoFinish = this.intent.getBooleanExtra("autoFinish", true)
    }

    /**
     * Fills letters with the pinyin of name and subName combined, so a query typed in romanized
     * spelling can match.
     */
    private fun filledData(date: List<BaseItem?>) {
        for (item in date) {
            if (item == null) {
                continue
            }
            item.letters = AppUtils.toPinyin(ConversionUtils.concatTwo(item.name, item.subName).orEmpty()).orEmpty()
        }
    }

    /**
     * Builds the flat list of headers and items. For the input " ab'c ", filter becomes "ab'c",
     * which is tested against name and subName, while pinyin becomes "abc", which is tested
     * against letters. An empty filter matches every item because contains("") is true.
     */
    private fun handleFlatList(): List<BaseNode> {
        val list: MutableList<BaseNode> = mutableListOf()
        val filter = filter?.trim()?.toString().orEmpty()
        val pinyin = filter.replace("'", "")
        val filtering = pinyin.isNotEmpty()
        val isGroup = AppUtils.getIntPref(0, "use_group") != 0
        if (isGroup) {
            this.groups.forEach { g ->
                list.add(g)
                var added = false
                // The filter "'" gives an empty pinyin, so filtering is false while filter is
                // non-empty, and a collapsed header is then dropped.
                if (!g.isExpanded && !filtering) {
                    // Collapsed group without filtering: keep only its header when the filter is empty
                    added = filter.isEmpty()
                } else {
                    // A group whose sort is Int.MAX_VALUE also takes the items that have no group.
                    val allNums = g.sort == Int.MAX_VALUE
                    // Items hold their group id as a string, so the numeric id is converted before
                    // comparing.
                    val gid = g.id.toString()
                    this.list.forEach { item ->
                        if (item != null && (item.group == gid || (item.group == null && allNums))) {
                            val b1 = item.name?.contains(filter) == true
                            val b = item.subName?.contains(filter) == true
                            val b2 = item.letters.contains(pinyin)
                            if (b1 || b || b2) {
                                list.add(item)
                                added = true
                            }
                        }
                    }
                }
                // A header with no matching item is taken back out.
                if (!added) {
                    list.remove(g)
                }
            }
        } else {
            // Without grouping, only items are added, with no headers.
            this.list.forEach { item ->
                if (item == null) {
                    return@forEach
                }
                val b1 = (item.name?.contains(filter) == true)
                val b = (item.subName?.contains(filter) == true)
                val b2 = item.letters.contains(pinyin)
                if (b1 || b || b2) {
                    list.add(item)
                }
            }
        }
        return list
    }


    private fun onFilter(filter: Editable?) {
        // Keeps the raw Editable so later rebuilds, such as a group toggle, use the current text.
        this.filter = filter
        adapter.setData(handleFlatList())
    }

    private fun initAdapter() {
        val paddingS: Int = 4
        val paddingC = 10
        val layoutParams = binding.resultList.layoutParams as? ViewGroup.MarginLayoutParams
        if (null != layoutParams) {
            layoutParams.leftMargin = paddingC.dpToPx(this)
            layoutParams.rightMargin = (paddingS + 1).dpToPx(this)
        }
        // The column count is the preference plus 4, so the default is 4 columns; the span lookup
        // uses the same value.
        val span: Int = AppUtils.getIntPref(0, "main_grid") + 4
        val layoutManager = GridLayoutManager(this, span)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Group headers fill the whole row, items take one cell
                return if (position >= 0 && position < adapter.items.size && adapter.items[position] is Group) span else 1
            }
        }
        binding.resultList.layoutManager = layoutManager
        binding.resultList.adapter = adapter
        // A tap on a header toggles the group in the adapter and rebuilds the list, so items of
        // collapsed groups disappear.
        adapter.onItemClickListener = { view, holder, position, item ->
            if (item is BaseItem) {
                onItemClick(item)
            } else if (item is Group) {
                adapter.toggleGroup(item, holder)
                adapter.setData(handleFlatList())
            }
        }

        // A long press on an item opens the editor and consumes the event.
        adapter.onItemLongClickListener = { view, holder, position, item ->
            if (item is BaseItem) {
                toEdit(item)
                true
            } else {
                // Ignore click events.
                false
            }
        }
        refreshData()
    }

    override fun marqueeEnable(): Boolean {
        return false
    }

    /**
     * The base handling runs first, and its result is returned even when the activity finishes.
     */
    override fun onItemClick(item: BaseItem?, testMode: Boolean): Boolean {
        val super1 = super.onItemClick(item, testMode)
        if (autoFinish)
            finish()
        return super1
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The first back press only closes the search field. setText("") calls the watcher, which
        // restores the unfiltered list before the field becomes invisible.
        if (binding.etSearch.isVisible) {
            hideKeyboard()
            binding.etSearch.setText("")
            binding.etSearch.visibility = View.INVISIBLE
            binding.backButton.setImageResource(R.drawable.ic_back)
            showView(binding.backButton)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // add_icon behaves like the back key.
            R.id.add_icon -> {
                onBackPressed()
            }
            R.id.iv_back -> {
                // With the field open, this clears the text; otherwise it opens the field and the
                // keyboard. In both cases the button ends up invisible, so it keeps its layout
                // space.
                if (binding.etSearch.isVisible) {
                    binding.etSearch.setText("")
                } else {
                    binding.etSearch.isVisible = true
                    binding.backButton.setImageResource(R.drawable.ic_keyboard_hide)
                    showKeyboard()
                }
                invisibleView(binding.backButton)
            }
        }
    }

    /**
     * Database work and the pinyin step run off the main thread. The main-thread block is posted,
     * so it runs after onCreate has returned and sees the autoShowKeyboard value from the intent.
     */
    private fun refreshData() {
        scope.launch(Dispatchers.IO) {
            val isGroup = AppUtils.getIntPref(0, "use_group") != 0
            val baseDao = ItemDatabase.getInstance(this@AllDataActivity).baseDao
            refreshGroup(isGroup)
            val list = if (isGroup) {
                baseDao.findByGroup()
            } else {
                baseDao.findAll()
            }
            if (list != null) {
                filledData(list)
            }
            // The span count and showText are read again here, so preference changes take effect
            // on each load.
            withContext(Dispatchers.Main) {
                this@AllDataActivity.list.clear()
                if (list != null) {
                    this@AllDataActivity.list.addAll(list)
                }
                (binding.resultList.layoutManager as? GridLayoutManager)?.spanCount =
                    AppUtils.getIntPref(
                        0,
                        "main_grid"
                    ) + 4
                adapter.showText = AppUtils.getIntPref(0, "main_show_text")
                adapter.setData(handleFlatList())
                binding.backButton.isVisible = true
                (binding.overlay.content as FrameLayout).hideView()
                if (autoShowKeyboard) {
                    binding.clearButton.performClick()
                }
            }
        }
    }

    /**
     * Does nothing unless grouping is on. Called from the main thread, the query moves to IO;
     * called from a worker, Unconfined runs it at once on that thread. groups is then replaced on
     * the main thread.
     */
    private fun refreshGroup(isGroup: Boolean = AppUtils.getIntPref(0, "use_group") != 0) {
        if (isGroup.not()) {
            return
        }
        scope.launch(if (Looper.myLooper() == Looper.getMainLooper()) {
            Dispatchers.IO
        } else {
            Dispatchers.Unconfined
        }) {
            val findAll = ItemDatabase.getInstance(this@AllDataActivity).groupDao.findAll()
            withContext(Dispatchers.Main) {
                groups.clear()
                if (!findAll.isNullOrEmpty()) {
                    groups.addAll(findAll)
                }
            }
        }
    }

    private fun showKeyboard() {
        binding.etSearch.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            binding.etSearch, 0
        )
    }

    private fun hideKeyboard() {
        // The keyboard is closed through the window token of the focused view, and exceptions are
        // only printed.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            //关闭系统默认的输入法 | Close system default type method
            val currentFocus = currentFocus
            if (currentFocus != null) {
                val windowToken = currentFocus.windowToken
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(
                        windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Drops the text and clears the lists held by the activity and the adapter.
        super.onDestroy()
        this.filter = null
        this.groups.clear()
        this.list.clear()
        adapter.items.clear()
    }

}
