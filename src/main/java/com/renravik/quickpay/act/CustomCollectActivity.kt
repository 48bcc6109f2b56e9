/*
 * Edits one panel item that holds an ordered grid of task entries and a style. When the screen
 * opens, initIntent parses the entry JSON from the link field and the style JSON from the "param1"
 * extra on an IO coroutine, loads each entry's item from the database, and then fills the grid on
 * the main thread. The last list element is always an "add" placeholder with taskId 0. New entries
 * are inserted just before it, from the picker results that arrive with request code 294. The seek
 * bars, the preferences and the group dialog all write into styleBean, and beforeSave serializes
 * the list into item.path and styleBean into item.param1.
 */
package com.renravik.quickpay.act

import util.setViewVisibleOrGone

import app.adapters.DragTouchCallback
import app.adapters.FlowListAdapter
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.CollectStyleBean
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import app.ui.binding.CollectStyleBinding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import preference.Preference2
import app.util.AppUtils
import util.setDialogTitleColor
import util.showView

class CustomCollectActivity : BaseCusActivity() {

    /**
     * Seek bar progress 0 maps to 2 columns, so a progress of 3 gives a span of 5.
     */
    val spanOffset = 2
    private var styleBeanValue: CollectStyleBean? = null
    /**
     * Creates a default CollectStyleBean on first read and keeps it, so later writes all land on
     * the same object until initIntent replaces it with a parsed style.
     */
    val styleBean get() = styleBeanValue ?: CollectStyleBean().also { styleBeanValue = it }

    val list = ArrayList<FlowBean>()
    /**
     * Created lazily so that it wraps the same list that initIntent and the bindTaskResult methods
     * change in place; those callers then notify it by position.
     */
    private val adapter: FlowListAdapter by lazy {
        FlowListAdapter(this, list).apply {
            longPressDragEnabled = true
            dragEnabled = true
        }
    }
    private val layoutManager: GridLayoutManager by lazy {
        // The starting column count is the "main_grid" preference plus 4; initIntent overwrites it
        // with the style's spanCount once loading finishes.
        GridLayoutManager(this, AppUtils.getIntPref(0, "main_grid") + 4)
    }

    lateinit var extraBinding: CollectStyleBinding
    override val iconView get() = binding.ivIcon
    override val saveType get() = type
    private val type = 9
    override val etLinkView get() = binding.etContent
    override fun getDelayBinding() = binding.delay
    override val etPkgView: EditText? get() = null
    override val quickOpenBinding get() = binding.quickOpen

    override val etTitleView get() = binding.etTitle
    override val etSubTitleView get() = binding.etSubTitle
    override val shareView: ImageView? get() = null
    override fun supportWorkMode() = false
    override val defIcon get() = R.drawable.ic_nav_collect_s

    override fun loadingVisible(show: Boolean) {
        // INVISIBLE rather than GONE, so the loading view keeps its layout space while hidden.
        binding.loading.content.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    override fun initViewBind() {
        super.initViewBind()
        // Attaches the style controls to extraContainer; this must happen before the listeners
        // below are set and before initIntent touches extraBinding.
        extraBinding = CollectStyleBinding.inflate(layoutInflater, binding.extraContainer, true)
        binding.extraContainer.showView()
        binding.toolbar.tvTitle.setText(R.string.align_task)
        AppUtils.setClickListeners(
            this,
            binding.toolbar.ivBack,
            binding.tvSave,
            binding.toolbar.ivBack,
            binding.ivIcon,
            binding.tvTest,
            extraBinding.tvSort,
            extraBinding.llConnect
        )
        initIntent()
        // id == -1 marks a new item, and only a new item with an empty subtitle gets the default
        // subtitle.
        if (id == -1) {
            val subTitle = etSubTitleView.text?.toString()
            if (subTitle != null && subTitle.isEmpty()) {
                etSubTitleView.setText(R.string.flow_panel)
            }
        }
        binding.toolbar.tvTitle.setText(if (id == -1) R.string.flow_panel_add else R.string.edit)

        binding.common.root.setViewVisibleOrGone(false)
        binding.delay.root.setViewVisibleOrGone(false)
        binding.delay.root.setViewVisibleOrGone(false)
        extraBinding.rvList.layoutManager = layoutManager
        extraBinding.rvList.adapter = adapter

        adapter.itemClickListener = OnItemClickListener(this::onItemClick)
        adapter.itemLongClickListener = OnItemLongClickListener(this::onItemLongClick)
        // shared by the span and the alpha seek bar
        val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.apply {
                    when (this.id) {
                        R.id.sb_span -> {
                            val span = this.progress + spanOffset
                            extraBinding.tvSpan.text = getString(R.string.grid_content, span)
                            styleBean.spanCount = span
                            layoutManager.spanCount = span
                            // Every row depends on the column count, which is why the whole data
                            // set is refreshed instead of single items.
                            adapter.layoutMode = span
                            adapter.notifyDataSetChanged()
                        }

                        R.id.sb_alpha -> {
                            extraBinding.tvAlpha.text = getString(R.string.flow_alpha, this.progress)
                            styleBean.bgPos = this.progress
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }
        extraBinding.sbSpan.setOnSeekBarChangeListener(seekBarListener)
        extraBinding.sbAlpha.setOnSeekBarChangeListener(seekBarListener)

        extraBinding.menuMainText.setOnPreferenceChangeListener(this::onMainShowTextChanged)
        extraBinding.toggleBlur.setOnPreferenceChangeListener(this::onBgBlurChanged)
    }

    private fun onMainShowTextChanged(
        preference: Preference2,
        newValue: Any?,
    ): Boolean {
        // Ignores any value that is not an Int, and still returns true to accept the change.
        if (newValue is Int) {
            styleBean.mainShowText = newValue
        }
        return true
    }

    private fun onBgBlurChanged(
        preference: Preference2,
        newValue: Any?,
    ): Boolean {
        // Only a Boolean true turns blur on; null or any other value turns it off.
        styleBean.isBgBlur = newValue == true
        return true
    }

    override fun onSaveResult(result: Boolean) {
        super.onSaveResult(result)
    }

    override fun save() {
        super.save()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v ?: return
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.save -> save()
            R.id.btn_test -> test()
            R.id.iv_icon -> startPick()
            R.id.tv_sort -> {
                isSort = !isSort
                // The touch helper is made only the first time sorting is switched on; attaching
                // it to null on the next toggle detaches dragging again.
                if (isSort && adapter.itemTouchHelper == null) {
                    adapter.itemTouchHelper =
                        ItemTouchHelper(DragTouchCallback(adapter, 0))
                }
                adapter.itemTouchHelper?.attachToRecyclerView(if (isSort) extraBinding.rvList else null)
                extraBinding.tvSort.setText(if (isSort) R.string.btn_sort_ok else R.string.btn_sort)
            }

            // A connectGroup of -1 means no group is linked, so the same row either opens the
            // picker or asks to remove the link.
            R.id.ll_connect -> if (styleBean.connectGroup == -1) connectGroup() else cancelConnect()
        }
    }

    private var isSort = false
    private fun onItemClick(
        view: View?,
        holder: RecyclerView.ViewHolder?,
        position: Int,
        data: Any?,
    ) {
        // In sort mode taps are ignored so that they do not open the picker while the user is
        // dragging.
        if (!isSort)
            bindTask(position, data as FlowBean)
    }

    private fun onItemLongClick(
        view: View?,
        holder: RecyclerView.ViewHolder?,
        position: Int,
        data: Any?,
    ): Boolean {
        // Leaves out the last index so the placeholder can never be deleted. The method always
        // returns true, so the long press is consumed even when nothing happens.
        if (position in 0 until list.size - 1 && !isSort) {
            if (data !is FlowBean) return true
            val name = list[position].item?.name ?: ""
            sureDelete(name, position)
        }
        return true
    }

    private fun sureDelete(name: String, position: Int) {
        AlertDialogBuilder(this).apply {
            setTitle(R.string.tip)
            setMessage(getString(R.string.sure_del, name))
            setPositiveButton(R.string.fabric_delete) { _, _ -> delItem(position) }
            setNegativeButton(R.string.cancel, null)
        }.show().setDialogTitleColor()
    }

    private fun delItem(position: Int) {
        AppUtils.removeItemAndNotify(adapter, position, adapter.items)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reads back "pos" with a default of -1. "isMulti" chooses between a list of items and a
        // single item with its id.
        if (resultCode == Activity.RESULT_OK && requestCode == 294) {
            data ?: return
            val toPosition = data.getIntExtra("pos", -1)
            if (data.getBooleanExtra("isMulti", false)) {
                bindTaskResult(toPosition, data.getParcelableArrayListExtra("array_bean"))
            } else {
                bindTaskResult(
                    toPosition,
                    data.getIntExtra("id", 0),
                    data.getParcelableExtra("bean")
                )
            }
        }
    }

    private fun bindTaskResult(toPosition: Int, beans: java.util.ArrayList<BaseItem>?) {
        // Each pass reads the current size, so the placeholder keeps moving back: with 3 elements
        // the first bean goes in at 2, the next at 3, and the placeholder ends up last.
        if (beans.isNullOrEmpty()) return
        beans.forEach { task ->
            val bean = FlowBean()
            bean.item = task
            bean.taskId = task.id
            val last = list.size - 1
            list.add(last, bean)
            adapter.notifyItemInserted(last)
        }
        layoutManager.scrollToPosition(list.size - 1)
    }

    private fun bindTask(pos: Int = -1, bean: FlowBean) {
        val intent = Intent(this, ShortcutActivity::class.java)
        // Passes the item's own id as "exceptId" when editing, and sets "isMulti" only when the
        // tapped entry is the placeholder (taskId 0).
        intent.putExtra("select", true)
        if (id != -1) {
            intent.putExtra("exceptId", id)
        }
        if (pos != -1) {
            intent.putExtra("pos", pos)
        }
        if (bean.taskId == 0) {
            intent.putExtra("isMulti", true)
        }
        startActivityForResult(intent, 294)
    }

    private fun bindTaskResult(toPosition: Int, id: Int, bean: BaseItem?) {
        // && binds tighter than ||, so this inserts when there is no position or when the position
        // is the placeholder. For any other position inside the list, it replaces that entry.
        if (toPosition == -1 || toPosition == list.size - 1 && list[toPosition].taskId == 0) {
            val taskBean = FlowBean()
            taskBean.item = bean
            taskBean.taskId = id

            val last = list.size - 1
            list.add(last, taskBean)
            adapter.notifyItemInserted(last)
        } else if (toPosition < list.size) {
            // When replacing, a null bean leaves the entry unchanged.
            if (bean == null) return
            list[toPosition].taskId = bean.id
            list[toPosition].item = bean
            adapter.notifyItemChanged(toPosition)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the shared list that the adapter shows.
        list.clear()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun initIntent() {
        super.initIntent()
        // Stops when there is no link view, and also when the list already has entries, so a
        // second call cannot load the entries or the placeholder twice.
        val path = etLinkView?.text?.toString() ?: return
        if (list.isNotEmpty()) return
        val styleStr = intent.getStringExtra("param1")
        lifecycleScope.launch(Dispatchers.IO) {
            var data: List<FlowBean>? = null
            // Malformed JSON leaves data or style null and loading goes on. Only
            // JsonSyntaxException is caught.
            try {
                val type = object : TypeToken<List<FlowBean>>() {}.type
                data = Gson().fromJson(path, type)
            } catch (_: JsonSyntaxException) {
            }
            var style: CollectStyleBean? = null
            try {
                style = Gson().fromJson(styleStr, CollectStyleBean::class.java)
            } catch (_: JsonSyntaxException) {
            }
            var connectGroup: Int = -1
            style?.let {
                // The parsed style replaces the cached one from the IO thread, before the views
                // are updated on the main thread.
                styleBeanValue = it
                connectGroup = it.connectGroup
            }

            if (data != null) {
                val baseDao = ItemDatabase.getInstance(this@CustomCollectActivity).baseDao
                data?.forEach {
                    // Only entries with a positive taskId are looked up; beforeSave stores those
                    // without their item, so this is where the item comes back.
                    if (it.taskId > 0) {
                        it.item = baseDao.find(it.taskId)
                    }
                }
            }
            if (connectGroup != -1) {
                ItemDatabase.getInstance(this@CustomCollectActivity).groupDao
                    .find(connectGroup)?.let {
                        withContext(Dispatchers.Main) {
                            // UI changes go back to the main thread; a group that cannot be found
                            // leaves the label unchanged.
                            extraBinding.tvConnect.text = "[${it.name}]"
                        }
                    }
            }
            val bean = FlowBean()
            bean.taskId = 0
            bean.item =
                BaseItem(getString(R.string.add_hold), "", R.drawable.ic_add_empty.toImgUri(), "")
            withContext(Dispatchers.Main) {
                // fall back to the default style
                val current = style ?: styleBean
                val span = current.spanCount
                // Reverses the spanOffset mapping, so a saved span of 4 becomes a progress of 2.
                extraBinding.sbSpan.progress = span - spanOffset
                extraBinding.tvSpan.text = getString(R.string.grid_content, span)
                layoutManager.spanCount = span
                extraBinding.sbAlpha.progress = current.bgPos
                extraBinding.menuMainText.value = current.mainShowText
                extraBinding.toggleBlur.value = current.isBgBlur
                if (data != null) {
                    list.addAll(data!!)
                }
                // The placeholder is added after the loaded entries, which is what keeps it last.
                list.add(bean)
                adapter.notifyDataSetChanged()
            }

        }
    }

    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        val exeList = arrayListOf<FlowBean>()
        list.forEach {
            val copyBean = FlowBean(it)
            // Entries backed by the database are saved without their item, since initIntent
            // reloads that item from taskId.
            if (it.taskId > 0) {
                copyBean.item = null
            }
            exeList.add(copyBean)
        }
        if (exeList.isNotEmpty() && exeList.last().taskId == 0) {//去掉占位符
            exeList.removeLast()
        }
        item.path = Gson().toJson(exeList)
        // Saves the same styleBean object that the seek bars, preferences and group dialog have
        // been changing.
        item.param1 = Gson().toJson(styleBean)
        exeList.clear()
    }

    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        // Serializes the current list and style into the test item too, so a test runs the unsaved
        // edits.
        beforeSave(item)
    }

    private fun connectGroup() {
        // groups is kept after the first successful load, so the database is queried only while it
        // is empty.
        if (groups.isEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                val list = ItemDatabase.getInstance(this@CustomCollectActivity)
                    .groupDao.findAll()
                withContext(Dispatchers.Main) {
                    groups.clear()
                    list?.let { groups.addAll(it) }
                    if (groups.isEmpty()) {
                        AppHelper.showErrorRes(R.string.connect_task_empty)
                        // With no groups there is nothing to pick, so an error is shown and no
                        // dialog is opened.
                        return@withContext
                    }
                    showConnectGroupDialog()
                }
            }
        } else {
            showConnectGroupDialog()
        }
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    private fun showConnectGroupDialog() {
        val list = arrayListOf<String>()
        // Groups with no name are shown as "--" so that list indexes stay aligned with groups.
        groups.forEach { list.add(it.name ?: "--") }
        AlertDialogBuilder(this).apply {
            setTitle(R.string.dialog_title_select_group)
            // Passing -1 means no row is preselected; tapping a row closes the dialog before the
            // choice is stored.
            setSingleChoiceItems(list.toTypedArray(), -1) { di, index ->
                di.dismiss()
                if (index >= groups.size) {
                    return@setSingleChoiceItems
                }
                val group = groups[index]
                styleBean.connectGroup = group.id
                extraBinding.tvConnect.text = "[${group.name}]"
            }
        }.show()
    }

    private fun cancelConnect() {
        AlertDialogBuilder(this).apply {
            setTitle(R.string.tip)
            setMessage(R.string.sure_cancel_connect)
            setPositiveButton(R.string.fabric_delete) { _, _ ->
                styleBean.connectGroup = -1
                extraBinding.tvConnect.setText(R.string.connect_task)
            }
            setNegativeButton(R.string.cancel, null)
        }.show()
    }
}
