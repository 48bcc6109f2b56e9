/*
 * Edits one notification widget's row in Room, found by the "id" extra. updateWidget loads or
 * creates the row and turns its items JSON into `list`, with an "add" cell always at the end. It
 * also turns the styles JSON into the seek bars, toggles and colour preview. Item changes (adding,
 * deleting, reordering) are written to the row at once by saveSort and delItem. Style changes stay
 * in memory until save(). `list` is what is shown, `items` is the stored model without the add
 * cell, and `bean` is the loaded row. All three must stay in step so a later save() does not
 * overwrite newer item changes.
 */
package com.renravik.quickpay.act

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.adapters.ItemDragCallback
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import app.adapters.OnItemDragListener
import app.adapters.WidgetAdapter2
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import app.ui.binding.EditNotiBinding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import preference.Preference2
import preference.PreferenceChangeListener
import app.util.AppUtils
import util.setDialogTitleColor
import util.showView

import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.service.NotificationService

import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditNotiActivity : BaseActivity(), View.OnClickListener ,OnItemDragListener{
    /**
     * Type code passed to WidgetBean.setData when a new row is inserted and to
     * BindSingleWidgetsActivity when one cell is edited.
     */
    private val widgetType = 8
    /**
     * Starts as the "id" extra (-1 if absent); updateWidget replaces it with the new row id when
     * no row was found and the insert returned a non-zero id.
     */
    private var itemId = -1
    /**
     * Shown cells: the stored items followed by one add cell with itemId 0, so index list.size - 1
     * is treated as the add cell throughout.
     */
    val list = ArrayList<WidgetItems.WidgetItem>()
    /**
     * The adapter shares this exact `list` instance, so every change to it must be followed by a
     * notify call on the main thread.
     */
    val adapter: WidgetAdapter2 by lazy { WidgetAdapter2(this, list) }
    /**
     * Starts with spanOffset columns; the span seek bar and the loaded style then set spanCount
     * directly.
     */
    val layoutManager: GridLayoutManager by lazy { GridLayoutManager(this, spanOffset) }

    /**
     * Set when items are written to the row or a cell editor returns OK; onBackPressed then
     * reports RESULT_OK.
     */
    private var hasChange = false
    /**
     * True while drag-sort mode is on; the click and long-click handlers do nothing in that mode.
     */
    private var isSort = false
    private var bean: WidgetBean? = null
    /**
     * Stays null when the row has no items JSON; onActivityResult creates it before saveSort so
     * added items have somewhere to go.
     */
    private var items: WidgetItems? = null

    lateinit var binding: EditNotiBinding
    var style: WidgetStyleBean? = null
    /**
     * Removes the item at the same index from both `items` and `list`. This works because `list`
     * is `items` plus the trailing add cell. For example, with 3 items the size is 4, so pos 3
     * (the add cell) or more returns at once.
     */
    private fun delItem(pos: Int) {
        if (pos >= list.size - 1) {
            return
        }
        val bean = items
        bean?.items?.removeAt(pos)
        AppUtils.removeItemAndNotify(adapter, pos, list)
        // Reads the row again by itemId and writes the new JSON. It then copies that JSON into
        // `bean` so a later save(), which updates the whole `bean`, keeps the deletion.
        scope.launch {
            val dao = ItemDatabase.getInstance(this@EditNotiActivity)?.widgetDao ?: return@launch
            val widgetBean = dao.find(itemId)
            if (widgetBean != null) {
                widgetBean.items = Gson().toJson(items)
                dao.update(widgetBean)
                this@EditNotiActivity.bean?. items = widgetBean.items
                hasChange = true
            }
        }
    }

    /**
     * Creates the style on first use and hands it to the adapter on every call, so the seek bars
     * and toggles always edit the object the adapter draws from.
     */
    private fun getStyleBean(): WidgetStyleBean {
        if (style == null) {
            style = WidgetStyleBean()
        }
        adapter.style = style
        return style!!
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initData() {
        // Tapping the add cell opens ShortcutActivity in multi-select mode (request 545). Any
        // other cell opens BindSingleWidgetsActivity for that position (request 547). Both results
        // are handled in onActivityResult.
        adapter.itemClickListener = OnItemClickListener { _, _, position, item ->
            if (!isSort) {
                if (item == null || item is WidgetItems.WidgetItem) {
                    // the last cell is the "add" placeholder
                    if (position == list.size - 1 && (item as WidgetItems.WidgetItem).itemId == 0) {
                        val intent = Intent(this, ShortcutActivity::class.java)
                        intent.putExtra("select", true)
                        intent.putExtra("pos", position)
                        intent.putExtra("isMulti", true)
                        startActivityForResult(intent, 545)
                    } else {
                        val intent = BindSingleWidgetsActivity.getStartIntent(this, 0, widgetType, position, itemId)
                        if (intent != null) {
                            intent.flags = 0
                            startActivityForResult(intent, 547)
                        }
                    }
                }
            }
        }
        // Only real cells outside sort mode can be deleted, and only after sureDelete confirms;
        // the handler returns true whatever happens.
        adapter.itemLongClickListener = OnItemLongClickListener { _, _, position, item ->
            if (position >= 0 && position < list.size - 1 && !isSort) {
                val widgetItem = item as? WidgetItems.WidgetItem
                if (widgetItem != null) {
                    sureDelete(widgetItem.name ?: "", position)
                }
            }
            true
        }
        // Text size = progress + tvSizeOffset, so progress 2 gives 12 sp. Like the other two bars,
        // this only changes the in-memory style and redraws.
        binding.seekTextSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar ?: return
                binding.tvTextSize.text = getString(R.string.pattern_int, seekBar.progress + tvSizeOffset)
                getStyleBean().textSizeSp = seekBar.progress + tvSizeOffset
                adapter.notifyDataSetChanged()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Columns = progress + spanOffset, so progress 0 gives 4 columns; the grid takes the
        // change at once through layoutManager.
        binding.seekSpan.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar ?: return
                binding.tvSpan.text =
                    getString(R.string.pattern_int_span, seekBar.progress + spanOffset)
                getStyleBean().spanCount = seekBar.progress + spanOffset
                layoutManager.spanCount = seekBar.progress + spanOffset
                adapter.notifyDataSetChanged()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // Icon size = progress + 20, so progress 20 gives 40.
        binding.seekIconSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar ?: return
                binding.tvIconSize.text = getString(R.string.pattern_icon_size, seekBar.progress + 20)
                getStyleBean().iconSize = seekBar.progress + 20
                adapter.notifyDataSetChanged()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // One listener serves all three toggles and tells them apart by identity. `value == true`
        // turns null or any non-Boolean into false.
        val listener = PreferenceChangeListener { preference: Preference2, value: Any? ->
            if (preference == binding.toggleShowText) {
                val showText = value == true
                getStyleBean().isShowText = showText
                adapter.showText = showText
                adapter.notifyDataSetChanged()
            } else if (preference == binding.toggleShowAtLock) {
                getStyleBean().isShowAtLock = value == true
            } else if (preference == binding.toggleExpandable) {
                getStyleBean().isExpandable = value == true
            }
            true
        }
        binding.toggleShowText.setOnPreferenceChangeListener(listener)
        binding.toggleShowAtLock.setOnPreferenceChangeListener(listener)
        binding.toggleExpandable.setOnPreferenceChangeListener(listener)
        broadcastRefreshWidget()
    }

    /**
     * Runs on IO. It replaces the stored items with the current display order and removes the add
     * cell. It then writes the JSON to the row and copies it into `bean` for the same reason as
     * delItem.
     */
    private fun saveSort() {
        scope.launch(IO) {
            this@EditNotiActivity.items?.items?.let {
                it.clear()
                it.addAll(this@EditNotiActivity.list)
                // drop the trailing "add" placeholder before persisting
                if (it.last()?.itemId == 0) {
                    it.removeAt(it.lastIndex)
                }
            }
            val dao = ItemDatabase.getInstance(this@EditNotiActivity).widgetDao
            val bean = dao.find(itemId) ?: return@launch
            bean.items = Gson().toJson(this@EditNotiActivity.items)
            dao.update(bean)
            this@EditNotiActivity.bean?.items = bean.items
            hasChange = true
        }
    }

    /**
     * Reads every control again instead of relying only on the listeners, so the stored style
     * matches what is on screen. It then serializes the style into `bean.styles` and updates the
     * row.
     */
    private fun save() {
        val bean = getStyleBean()
        bean.isShowText = binding.toggleShowText.getValue()
        bean.isShowAtLock = binding.toggleShowAtLock.getValue()
        bean.isExpandable = binding.toggleExpandable.getValue()
        bean.textSizeSp = binding.seekTextSize.progress + tvSizeOffset
        bean.iconSize = binding.seekIconSize.progress + 20
        bean.spanCount = binding.seekSpan.progress + spanOffset
        this.bean?.styles = Gson().toJson(bean)
        scope.launch(IO) {
            val dao = ItemDatabase.getInstance(this@EditNotiActivity).widgetDao
            // A null `bean` counts as zero rows updated and takes the failure branch, so the
            // screen stays open.
            val update = this@EditNotiActivity.bean?.let { dao.update(it) } ?: 0
            withContext(Main) {
                // On success it sets the backup flag, asks the notification service to refresh and
                // closes with RESULT_OK.
                if (update > 0) {
                    AppUtils.saveBoolean("dav_need_backup", true)
                    broadcastRefreshWidget()
                    AppHelper.showToastRes(R.string.msg_save_success)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    AppHelper.showToastRes(R.string.msg_save_failed)
                }
            }
        }
    }

    /**
     * The chosen colour goes into the style and the preview. mutate() keeps the tint from changing
     * other views that share the same drawable state.
     */
    private fun selectColor() {
        val builder = ColorPickerDialog.Builder(this)
        val view = builder.colorPickerView
        builder.setTitle(getString(R.string.title_select_color))
        builder.setMessage(getString(R.string.desc_select_color))
        builder.setPositiveButton(getString(R.string.ok), ColorEnvelopeListener { envelope, _ ->
            getStyleBean().textColor = envelope.color
            binding.colorPreview.background?.mutate()?.setTint(envelope.color)
            adapter.notifyDataSetChanged()
        })
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.dismiss() }
        builder.attachAlphaSlideBar(true)
        builder.attachBrightnessSlideBar(true)
        builder.show()
        val textColor = getStyleBean().textColor
        // The current text colour is selected 100 ms after show(), so the dialog has been shown
        // before the selection is applied.
        view.postDelayed({ view.selectByHsvColor(textColor) }, 100)
    }

    /**
     * Only rows whose ext1 is "1" trigger a refresh. The intent carries type 0 and the current
     * itemId.
     */
    fun broadcastRefreshWidget() {
        if (bean?.ext1 == "1") {
            val service = Intent(this, NotificationService::class.java)
            service.putExtra("type", 0)
            service.putExtra("id", itemId)
            startService(service)
        }

    }

    /**
     * The confirm button deletes the position captured at long-press time.
     */
    private fun sureDelete(name: String, pos: Int) {
        val builder = AlertDialogBuilder(0, this)
        builder.setTitle(R.string.title_confirm)
        builder.setMessage(getString(R.string.msg_sure_delete_item, name))
        builder.setPositiveButton(R.string.ok) { _, _ -> delItem(pos) }
            .setNegativeButton(R.string.cancel, null)
        val show = builder.show()
        show.setDialogTitleColor()

    }

    /**
     * Loads the row (or inserts an empty one), rebuilds `list` with the add cell and, if
     * updateStyle is true, loads the stored style into the controls. Request 547 passes false so
     * unsaved style edits survive the reload.
     */
    private fun updateWidget(updateStyle: Boolean = true) {
        scope.launch(IO) {
            val widgetDao = ItemDatabase.getInstance(this@EditNotiActivity).widgetDao
            var widgetBean = widgetDao.find(itemId)
            // A missing row, for example id -1 with no "id" extra, gets a new row. If the insert
            // returns 0 or the new row cannot be read back, the method stops before touching the
            // list.
            if (widgetBean == null) {
                widgetBean = WidgetBean().setData(0, "", widgetType)
                val insert = widgetDao.insert(widgetBean)
                if (insert != 0L) {
                    itemId = insert.toInt()
                }
                widgetBean = widgetDao.find(insert)
                if (widgetBean == null) {
                    return@launch
                }
            }
            bean = widgetBean
            val gson = Gson()
            // Gson returns null for null or empty JSON. `items` then stays null and the list ends
            // up holding only the add cell.
            val newItems = gson.fromJson(widgetBean.items, WidgetItems::class.java)
            items = newItems
            // `list` is changed on Main because the adapter reads it while drawing.
            withContext(Main) {
                list.clear()
                newItems?.items?.let {
                    if (it.isNotEmpty()) {
                        list.addAll(it)
                    }

                }
                list.add(
                    WidgetItems.WidgetItem(
                        0,
                        AppUtils.getResourceUri(R.drawable.ic_add_black_24dp, this@EditNotiActivity),
                        getString(R.string.title_add)
                    )
                )
                adapter.notifyDataSetChanged()
                // Scrolls to the add cell.
                binding.recyclerView.scrollToPosition(list.size - 1)
            }

            if (updateStyle) {
                val styles = widgetBean.styles
                val styleBean = gson.fromJson(styles, WidgetStyleBean::class.java)
                withContext(Main) {
                    // With no stored style the text size defaults to 12, which sets the progress
                    // to 12 - 10 = 2.
                    val textSize = styleBean?.textSizeSp ?: 12
                    binding.tvTextSize.text = getString(R.string.pattern_int, textSize)
                    binding.seekTextSize.progress = textSize - tvSizeOffset
                    if (styleBean != null) {
                        style = styleBean
                        adapter.style = styleBean
                        binding.colorPreview.background?.mutate()?.setTint(styleBean.textColor)
                        binding.toggleShowText.setValue(styleBean.isShowText)
                        binding.toggleShowAtLock.setValue(styleBean.isShowAtLock)
                        binding.toggleExpandable.setValue(styleBean.isExpandable)
                        adapter.showText = styleBean.isShowText
                        // coerceAtLeast keeps the label and the grid at spanOffset or more
                        // columns.
                        binding.tvSpan.text = getString(R.string.pattern_int_span, styleBean.spanCount.coerceAtLeast(
                            spanOffset)
                        )
                        binding.seekSpan.progress = styleBean.spanCount - spanOffset
                        binding.tvIconSize.text =
                            getString(R.string.pattern_icon_size, styleBean.iconSize)
                        // An icon size of 40 maps back to progress 20.
                        binding.seekIconSize.progress = styleBean.iconSize - 20

                        style = styleBean
                        layoutManager.spanCount = styleBean.spanCount.coerceAtLeast(spanOffset)
                        adapter.notifyDataSetChanged()
                    } else {
                        // With no stored style a fresh WidgetStyleBean is used, and the labels
                        // show spanOffset columns and icon size 40.
                        style = WidgetStyleBean()
                        binding.tvSpan.text = getString(R.string.pattern_int_span, spanOffset
                        )
                        binding.tvIconSize.text = getString(R.string.pattern_icon_size, 40)
                        adapter.style = styleBean
                    }
                }

            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Each returned item goes in just before the add cell. The index is recomputed
                // each time, so the order is kept. For example, with size 3 the first item goes in
                // at 2 and the next at 3.
                545 -> {
                    val arrayList =
                        data?.getParcelableArrayListExtra<BaseItem>("array_bean")
                    if (arrayList.isNullOrEmpty()) return
                    arrayList.forEach {
                        val item = WidgetItems.WidgetItem(it.id, it.iconPath, it.name)
                        item.type = it.type
                        val i = list.size - 1
                        list.add(i, item)
                        adapter.notifyItemInserted(i)
                    }
                    if (this.items == null) {
                        this.items = WidgetItems().also { it.items = ArrayList() }
                    }
                    saveSort()
                }
                547 -> {
                    // The cell editor wrote the row itself, so only the items are reloaded.
                    hasChange = true
                    updateWidget(false)
                }
            }
        }
    }

    override fun initStateBar() {
        darkBar()
    }

    /**
     * binding must be inflated, itemId read and the RecyclerView wired before updateWidget starts.
     * This is because its coroutine notifies the adapter and sets the controls.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding = EditNotiBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppUtils.setClickListeners(
            this,
            binding.statusBar.toolbarHolder.ivBack,
            binding.statusBar.toolbarHolder.actionText, binding.menuSelectColor, binding.statusBar.subtitleView
        )
        binding.statusBar.subtitleView.showView()
        binding.statusBar.toolbarHolder.tvTitle.setText(R.string.title_edit_noti)
        binding.statusBar.balanceView.setText(R.string.menu_edit)
        itemId = intent.getIntExtra("id", -1)
        binding.statusBar.toolbarHolder.actionText.showView()
        binding.statusBar.toolbarHolder.actionText.setText(R.string.save)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        adapter.showText = true
        updateWidget()
        initData()
    }

    /**
     * Back and Save are matched by the binding views' ids, and colour by its resource id.
     */
    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            binding.statusBar.toolbarHolder.actionText.id -> save()
            R.id.menu_select_color -> selectColor()
            binding.statusBar.toolbarHolder.ivBack.id -> onBackPressed()
            // Turning sort mode off saves the new order through saveSort; drag moves reach storage
            // only then. The ItemTouchHelper is created once and attached or detached as the mode
            // changes.
            binding.statusBar.subtitleView.id -> {
                isSort = !isSort
                if (isSort) {
                    if (adapter.touchHelper == null) {
                        adapter.touchHelper = ItemTouchHelper(ItemDragCallback(adapter))
                    }
                } else {
                    saveSort()
                }
                binding.statusBar.balanceView.setText(if (isSort) R.string.title_save else R.string.menu_edit)
                adapter.touchHelper?.attachToRecyclerView(if (isSort) binding.recyclerView else null)
                binding.statusBar.subtitleView.setText(if (isSort) R.string.slide_to_sort_dialog else R.string.desc_bind_widget)
            }
        }
    }

    /**
     * Reports RESULT_OK and sets the backup flag when items changed, even if the style was never
     * saved.
     */
    override fun onBackPressed() {
        if (hasChange) {
            AppUtils.saveBoolean("dav_need_backup", true)
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

    }

    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {

    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {

    }

    companion object {
        /**
         * Progress 0 on the seek bars maps to 10 sp text and 4 columns.
         */
        val tvSizeOffset = 10
        val spanOffset = 4
    }

}
