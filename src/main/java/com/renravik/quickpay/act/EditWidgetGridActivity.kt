/*
 * Edits one home-screen widget's grid of shortcut items and its look, backed by a WidgetBean row
 * in the Room database. updateWidget loads that row on the IO dispatcher, inserting an empty row
 * if none exists. It parses the JSON items into `list` and adds a trailing "add" entry, then
 * parses the JSON styles into the controls. Seek bars, toggles and color pickers all write into
 * one shared WidgetStyleBean held in `style`. Deleting and reordering items writes the row at once
 * through delItem and saveSort, but style changes are stored only when save runs. onActivityResult
 * folds results from picker screens back in, and broadcastRefreshWidget asks the widget receiver
 * to redraw.
 */
package com.renravik.quickpay.act

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.adapters.ItemDragCallback
import app.adapters.OnItemClickListener
import app.adapters.OnItemDragListener
import app.adapters.OnItemLongClickListener
import app.adapters.WidgetAdapter2
import app.helper.AppHelper
import app.ui.binding.QuickSettingsBinding
import app.ui.binding.WidgetEditBinding
import app.util.AppUtils
import util.applyGiteeHeaders
import util.deleteCachedFile
import util.dpToPx
import util.setDialogTitleColor
import util.showView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetItems.WidgetItem
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.service.ConversionUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import preference.Preference2
import preference.PreferenceChangeListener
import app.transform.RadiusTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import app.common.FileNameUtils
import dialog.AlertDialogBuilder
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener

/**
 * Acts as its own click, drag and global-layout listener; it is open so a subclass can supply
 * another widgetType and broadcast.
 */
open class EditWidgetGridActivity : BaseActivity(), View.OnClickListener, OnItemDragListener,
    ViewTreeObserver.OnGlobalLayoutListener {
    lateinit var binding: WidgetEditBinding
    /**
     * Rounded-rectangle preview shown when no background image is used; updateBg rewrites its
     * radius and color in place rather than building a new drawable.
     */
    var defDrawable: GradientDrawable? = null
    /**
     * Set once items have been written to the database; onBackPressed then returns RESULT_OK and
     * raises the backup flag.
     */
    private var hasChange = false
    /**
     * True while drag-reordering is on; item clicks and long-presses are ignored then.
     */
    private var isSort = false
    /**
     * Either made lazily by getStyleBean or replaced by the stored styles in updateWidget; every
     * control writes into this one object.
     */
    private var style: WidgetStyleBean? = null
    private var widgetId = 0
    /**
     * Primary key of the WidgetBean row, -1 when not passed; lookups use it when it is above 0 and
     * otherwise fall back to widgetId plus widgetType.
     */
    private var itemId = 0
    /**
     * Row loaded by updateWidget; save serialises the style into it and updates it, so its items
     * string must be kept current by delItem and saveSort.
     */
    private var bean: WidgetBean? = null
    /**
     * True while bgPath points at a freshly picked image in the cache directory; it decides
     * whether the older cached pick is deleted on replace or back, and whether save moves the
     * file.
     */
    private var hasChangeIcon = false
    /**
     * URI string of the background image in the preview; it is seeded from the stored bgFile
     * unless a new pick is pending.
     */
    private var bgPath: String? = null
    /**
     * Parsed form of bean.items; unlike `list` it never holds the add entry.
     */
    private var items: WidgetItems? = null
    /**
     * Adapter data: the entries of items.items in the same order, plus one final add entry with
     * itemId 0, so every index except the last is the same in both lists.
     */
    private val list = ArrayList<WidgetItem>()
    private val adapter: WidgetAdapter2 by lazy {
        WidgetAdapter2(this, list)
    }
    /**
     * Rebound from the root view on each access, so nothing is cached between reads.
     */
    private val commonBtm: QuickSettingsBinding
        get() = QuickSettingsBinding.bind(binding.rootView)
    /**
     * Starts with one column; the span seek bar and the stored spanCount change it later.
     */
    private val layoutManager: GridLayoutManager by lazy {
        GridLayoutManager(this, 1)
    }

    /**
     * Type key used in database lookups, in the broadcast action and when opening
     * MyWidgetsActivity.
     */
    open val widgetType: Int = 7

    override fun initStateBar() {
        darkBar()
    }

    /**
     * binding must be inflated before commonBtm is read, since commonBtm binds from
     * binding.rootView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding = WidgetEditBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        AppUtils.setClickListeners(
            this,
            binding.statusBar.toolbarHolder.iconView, binding.statusBar.toolbarHolder.menuView,
            binding.actionButton, commonBtm.subtitleView, binding.statusBar.subtitleView, commonBtm.valueView, binding.statusBar.titleView
        )
        showView(binding.statusBar.subtitleView)
        // Default preview background with a 12 dp radius, the same radius updateWidget falls back
        // to when no style is stored.
        defDrawable = getShapeDrawable(-637534209, dpToPx(12, this).toFloat())
        (binding.statusBar.toolbarHolder.titleView as TextView).setText(2131820816)
        binding.statusBar.balanceView.setText(2131820818)
        // The "widget_id" extra wins; EXTRA_APPWIDGET_ID is read only when that extra is absent or
        // invalid.
        widgetId = getIntent().getIntExtra("widget_id", AppWidgetManager.INVALID_APPWIDGET_ID)
        itemId = intent.getIntExtra("id", -1)
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                widgetId =
                    intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            }
        }
        showView(binding.statusBar.toolbarHolder.menuView)
        (binding.statusBar.toolbarHolder.menuView as TextView).setText(2131820692)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.setAdapter(adapter)
        // Labels are shown until a stored style says otherwise.
        adapter.showText = true
        (commonBtm.autoRotateToggle.layoutParams as ConstraintLayout.LayoutParams).apply {
            rightToRight = 2131296885
            commonBtm.autoRotateToggle.setLayoutParams(this)
        }
        binding.previewBg.setBackgroundResource(2131231071)
        commonBtm.dividerView.setBackgroundResource(2131230860)
        // Lets onGlobalLayout redraw the preview once the image view is laid out; onDestroy
        // removes this listener.
        binding.previewImage.getViewTreeObserver().addOnGlobalLayoutListener(this)
        // Loads the row asynchronously; initData then wires the listeners.
        updateWidget()
        initData()
    }

    private fun getShapeDrawable(color: Int, radius: Float): GradientDrawable {
        val gd = GradientDrawable()
        gd.setCornerRadius(radius)
        gd.setColor(color)
        return gd
    }

    /**
     * Makes a default style on first use and points adapter.style at it on every call, so callers
     * that go through here keep the adapter and the activity sharing one object.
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
        // Clicks go to the companion's onItemClick4, which opens the add or edit screen.
        adapter.itemClickListener = (OnItemClickListener { view, viewHolder, pos, o ->
            onItemClick4(this, view, viewHolder, pos, o)
        })
        // Rejects positions outside the list, the final add entry and any press during sort mode;
        // it returns true in every case, so the press is always consumed.
        adapter.itemLongClickListener = (OnItemLongClickListener { _, _, i, o ->
            if (i < 0 || i >= list.size - 1 || isSort) {
                return@OnItemLongClickListener true
            }
            // Takes the third component of a WidgetItem as the name shown in the dialog; any other
            // payload is ignored.
            val (_, _, name) = (o as? WidgetItem) ?: return@OnItemLongClickListener true
            sureDelete(name ?: "", i)
            true
        })
        // One listener serves all nine seek bars and dispatches on view id; each branch turns raw
        // progress into a stored value by adding a fixed offset.
        val tmpSeekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) {
                    return
                }
                when (seekBar.getId()) {
                    // Size is progress plus tvSizeOffset, so progress 4 gives 14 sp.
                    2131296889 -> {
                        binding.textSizeText.setText(
                            getString(
                                2131821282,
                                tvSizeOffset + seekBar.getProgress()
                            )
                        )
                        getStyleBean().textSizeSp = tvSizeOffset + seekBar.getProgress()
                        adapter.notifyDataSetChanged()
                    }
                    // Columns are progress plus one, so progress 0 still gives one column; the
                    // layout manager follows at once.
                    2131296878 -> {
                        binding.spanText.setText(getString(2131821277, seekBar.getProgress() + 1))
                        getStyleBean().spanCount = seekBar.getProgress() + 1
                        layoutManager.setSpanCount(seekBar.getProgress() + 1)
                        adapter.notifyDataSetChanged()
                    }
                    // Icon size is progress plus 20, so progress 20 gives 40, the default shown
                    // when no style is stored.
                    2131296880 -> {
                        binding.iconSizeText.setText(getString(2131820865, seekBar.getProgress() + 20))
                        getStyleBean().iconSize = seekBar.getProgress() + 20
                        adapter.notifyDataSetChanged()
                    }

                    2131296884 -> {
                        // the style is created here without handing it to the adapter
                        val styleBean = style ?: WidgetStyleBean().also { style = it }
                        // With LrPaddingOffset at -50, progress 0 stores -50 and progress 50
                        // stores 0, so this padding can be negative.
                        styleBean.paddingLeft = LrPaddingOffset + seekBar.getProgress()
                        binding.leftPaddingText.setText(
                            getString(
                                2131821065,
                                LrPaddingOffset + seekBar.getProgress()
                            )
                        )
                    }

                    2131296885 -> {
                        val styleBean = style ?: WidgetStyleBean().also { style = it }
                        styleBean.paddingRight = LrPaddingOffset + seekBar.getProgress()
                        binding.rightPaddingText.setText(
                            getString(
                                2131821066,
                                LrPaddingOffset + seekBar.getProgress()
                            )
                        )
                    }
                    2131296886 -> {
                        val styleBean = style ?: WidgetStyleBean().also { style = it }
                        // Top and bottom padding use raw progress with no offset.
                        styleBean.paddingTop = seekBar.progress
                        commonBtm.summaryView.setText(getString(2131821067, seekBar.progress))
                    }

                    2131296883 -> {
                        val styleBean = style ?: WidgetStyleBean().also { style = it }
                        styleBean.paddingBtm = seekBar.progress
                        commonBtm.hintView.setText(getString(2131821064, seekBar.progress))
                    }

                    2131296888 -> {
                        // Radius goes through updateStyles, which also moves this same seek bar;
                        // its setProgress with an unchanged value raises no further callback, so
                        // the loop stops there.
                        getStyleBean().bgRadius = seekBar.progress
                        updateStyles(progress, style?.bgColor ?: -1)
                    }

                    2131296876 -> {
                        val styleBean = style ?: WidgetStyleBean().also { style = it }
                        styleBean.itemAlpha = seekBar.progress
                        commonBtm.titleView.setText(getString(2131820884, seekBar.progress))
                        // itemAlpha is a percent scaled to 0..255 with integer division, so 50
                        // gives 12750 / 100 = 127.
                        adapter.alpha = seekBar.progress * 255 / 100
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        }
        // The contrast, volume, saturation and brightness seek bars hold top padding, bottom
        // padding, background radius and item alpha, as save reads them back.
        binding.textSizeSeek.setOnSeekBarChangeListener(tmpSeekListener)
        binding.spanSeek.setOnSeekBarChangeListener(tmpSeekListener)
        binding.iconSizeSeek.setOnSeekBarChangeListener(tmpSeekListener)
        commonBtm.contrastSeek.setOnSeekBarChangeListener(tmpSeekListener)
        commonBtm.volumeSeek.setOnSeekBarChangeListener(tmpSeekListener)
        commonBtm.saturationSeek.setOnSeekBarChangeListener(tmpSeekListener)
        commonBtm.brightnessSeek.setOnSeekBarChangeListener(tmpSeekListener)
        binding.leftPaddingSeek.setOnSeekBarChangeListener(tmpSeekListener)
        binding.rightPaddingSeek.setOnSeekBarChangeListener(tmpSeekListener)
        // one listener serves both toggles
        val preferenceListener = PreferenceChangeListener { preference: Preference2, o: Any? ->
            if (preference == commonBtm.floatingToggle) {
                // Turning the background image on enables valueView and disables subtitleView, and
                // turning it off does the reverse, so only one of the two is active; the preview
                // is then redrawn.
                getStyleBean().isUseBg = o == true
                commonBtm.valueView.setEnabled(o == true)
                commonBtm.subtitleView.setEnabled(o != true)
                updateStyles(getStyleBean().bgRadius, getStyleBean().bgColor)
            } else if (preference == binding.showTextToggle) {
                getStyleBean().isShowText = o == true
                adapter.showText = o == true
                adapter.notifyDataSetChanged()
            }
            true
        }
        commonBtm.floatingToggle.setOnPreferenceChangeListener(preferenceListener)
        binding.showTextToggle.setOnPreferenceChangeListener(preferenceListener)
        // Asks the widget to redraw as soon as the editor opens.
        broadcastRefreshWidget()
    }

    /**
     * Removes the entry at pos from items.items and from list; the guard keeps the add entry, and
     * the shared indexes make one pos valid for both.
     */
    private fun delItem(pos: Int) {
        if (pos >= list.size - 1) {
            return
        }
        items?.items?.removeAt(pos)

        AppUtils.removeItemAndNotify(adapter, pos, list)
        scope.launch {
            // Fetches the row again instead of trusting the in-memory bean, then writes the new
            // items JSON to it.
            val db = ItemDatabase.getInstance(this@EditWidgetGridActivity).widgetDao
            val bean: WidgetBean? = if (itemId > 0) {
                db.find(itemId)
            } else {
                db.findByWidgetId(widgetId, widgetType)
            }
            if (bean == null) {
                return@launch
            }
            bean.setItems(Gson().toJson(items))
            db.update(bean)
            // Copies the items into the in-memory bean as well, so a later save, which updates the
            // whole row, cannot bring the deleted item back.
            this@EditWidgetGridActivity.bean?.setItems(bean.getItems())
            hasChange = true
        }
    }

    /**
     * A URI that already lies inside the Glide disk-cache directory is used directly; any other
     * URI is copied into that directory as a PNG first. The stored bgFile is never deleted here,
     * only an earlier unsaved pick.
     */
    private fun saveFile(uri: Uri) {
        val path = uri.toString()
        if (path.contains(
                AppUtils.getGlideCacheDir(
                    this,
                    "image_manager_disk_cache"
                )
            )
        ) {
            if (hasChangeIcon) {
                deleteCachedFile(this, bgPath)
            }
            bgPath = uri.toString()
            Glide.with(this)
                .load(bgPath?.let { applyGiteeHeaders(it) })
                .transform(
                    BitmapTransform(),
                    RadiusTransformation(if (style == null) 0 else dpToPx(style!!.bgRadius, this))
                )
                .into(binding.previewImage)
            hasChangeIcon = true
            return
        }
        scope.launch(Dispatchers.IO) {
            // The file name is built from the current time with the "widget_bg_" prefix and ".png"
            // suffix.
            val fileName: String =
                FileNameUtils.generateName(System.currentTimeMillis(), "widget_bg_", ".png")
            val filePath: String = ConversionUtils.concatTwo(
                AppUtils.getGlideCacheDir(this@EditWidgetGridActivity, "image_manager_disk_cache"),
                fileName
            )
            val outPath =
                AppUtils.saveBitmap(contentResolver.openInputStream(uri), filePath)
            // The previous pick is deleted only after the copy succeeds, so a failed copy keeps
            // the preview unchanged.
            if (hasChangeIcon && outPath != null) {
                deleteCachedFile(this@EditWidgetGridActivity, bgPath)
            }
            // Glide and view changes have to run back on the main thread.
            withContext(Dispatchers.Main) {
                if (outPath != null) {
                    val fileUri = Uri.fromFile(File(outPath))
                    bgPath = fileUri.toString()
                    Glide.with(this@EditWidgetGridActivity)
                        .asDrawable()
                        .load(bgPath?.let { applyGiteeHeaders(it) })
                        .transform(
                            BitmapTransform(),
                            RadiusTransformation(
                                if (style == null) 0 else dpToPx(
                                    style!!.bgRadius,
                                    this@EditWidgetGridActivity
                                )
                            )
                        )
                        .into(binding.previewImage)
                    hasChangeIcon = true
                    AppUtils.logError("bg path is-> $fileUri")
                }
            }
        }
    }

    /**
     * Copies the on-screen order into items, drops the add entry and writes the row; nothing is
     * copied when items is null, which is why the 545 result path creates it first.
     */
    private fun saveSort() {
        scope.launch(Dispatchers.IO) {
            items?.items?.clear()
            items?.items?.addAll(list)
            items?.items?.let {
                // drop the trailing "add" entry
                if (it.last()?.itemId == 0) {
                    items?.items?.removeLast()
                }
            }
            val dao = ItemDatabase.getInstance(this@EditWidgetGridActivity).widgetDao
            val bean = if (itemId > 0) dao.find(itemId) else dao.findByWidgetId(
                widgetId,
                widgetType
            )
            if (bean == null) {
                return@launch
            }
            // The in-memory bean gets the same items string, for the reason given in delItem.
            bean.setItems(Gson().toJson(items))
            dao.update(bean)
            this@EditWidgetGridActivity.bean?.setItems(bean.getItems())
            hasChange = true
        }
    }

    /**
     * Picks the item text color; the content frame's background is tinted as a swatch of the
     * chosen color.
     */
    private fun selectColor() {
        val builder = ColorPickerDialog.Builder(this)
        val colorPickerView = builder.colorPickerView
        builder.setTitle(
            getString(2131820725)
        )
            .setMessage(getString(2131821118))
            .setPositiveButton(
                getString(2131821057),
                ColorEnvelopeListener { envelope, _ ->
                    getStyleBean().textColor = envelope.color
                    binding.contentFrame.background?.mutate()?.setTint(envelope.color)
                    adapter.notifyDataSetChanged()
                })
            .setNegativeButton(getString(2131820704), DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            .attachAlphaSlideBar(true)
            .attachBrightnessSlideBar(true)
            .show()
        // The current color is read now but applied to the picker 100 ms later, after show() has
        // returned.
        val textColor = getStyleBean().textColor
        colorPickerView.postDelayed(
            {
                colorPickerView.selectByHsvColor(textColor)
            },
            100
        )
    }

    /**
     * Picks the background color, keeping the current radius or falling back to 12 when no style
     * exists.
     */
    fun selectBgColor() {
        val builder = ColorPickerDialog.Builder(this)
        val colorPickerView = builder.colorPickerView
        builder.setTitle(
            getString(2131820725)
        )
            .setMessage(getString(2131821118))
            .setPositiveButton(
                getString(2131821057),
                ColorEnvelopeListener { envelope, _ ->
                    updateStyles(style?.bgRadius ?: 12, envelope.color)
                })
            .setNegativeButton(getString(2131820704), DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
            .attachAlphaSlideBar(true)
            .attachBrightnessSlideBar(true)
            .show()
        val bgColor = getStyleBean().bgColor
        colorPickerView.postDelayed({
            colorPickerView.selectByHsvColor(
                bgColor
            )
        }, 100)
    }

    /**
     * The result comes back through onActivityResult with request code 2166 and goes to saveFile.
     */
    private fun pickLocal() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setType("image/*")
        startActivityForResult(
            intent,
            2166
        )
    }

    /**
     * Reads every control back into the style, so values never written by a listener, such as the
     * height toggle, are still stored; the offsets match those the seek-bar listener adds.
     */
    private fun save() {
        getStyleBean()
        getStyleBean().isShowText = binding.showTextToggle.value
        getStyleBean().textSizeSp = binding.textSizeSeek.progress + tvSizeOffset
        getStyleBean().iconSize = binding.iconSizeSeek.progress + 20
        getStyleBean().bgRadius = commonBtm.saturationSeek.progress
        getStyleBean().paddingTop = commonBtm.contrastSeek.progress
        getStyleBean().paddingBtm = commonBtm.volumeSeek.progress
        getStyleBean().itemAlpha = commonBtm.brightnessSeek.progress
        getStyleBean().paddingLeft = binding.leftPaddingSeek.progress + LrPaddingOffset
        getStyleBean().paddingRight = binding.rightPaddingSeek.progress + LrPaddingOffset
        getStyleBean().isHeightMin = commonBtm.autoRotateToggle.value
        getStyleBean().isUseBg = commonBtm.floatingToggle.getValue()
        scope.launch(Dispatchers.IO) {
            val db = ItemDatabase.getInstance(this@EditWidgetGridActivity).widgetDao

            // When a background differing from the stored one is pending, the stored file is
            // deleted first; on a plain reload bgPath equals bgFile and nothing is removed.
            if (bgPath != null && bgPath != getStyleBean().bgFile) {
                deleteCachedFile(this@EditWidgetGridActivity, getStyleBean().bgFile)
            }
            if (getStyleBean().isUseBg) {
                if (hasChangeIcon) {
                    // A new pick is moved out of the cache, and the path returned becomes the
                    // stored bgFile.
                    bgPath = AppUtils.moveCachedImage(this@EditWidgetGridActivity, Uri.parse(bgPath ?: ""))
                    getStyleBean().bgFile = bgPath
                }
            } else {
                // With the background image off, both the stored file and any pending pick are
                // deleted and bgFile is cleared.
                deleteCachedFile(this@EditWidgetGridActivity, getStyleBean().bgFile)
                getStyleBean().bgFile = ""
                deleteCachedFile(this@EditWidgetGridActivity, bgPath)
            }
            bean?.setStyles(Gson().toJson(getStyleBean()))
            // A missing bean counts as zero updated rows and ends in the failure toast.
            val count = if (bean == null) 0 else db.update(bean!!)
            withContext(Dispatchers.Main) {
                if (count > 0) {
                    AppUtils.saveBoolean("dav_need_backup", true)
                    AppHelper.showToastRes(2131821099)
                    broadcastRefreshWidget()
                    val intent = android.content.Intent()
                    intent.putExtra("appWidgetId", widgetId)
                    setResult(RESULT_OK, intent)
                    // Cleared so the moved file is no longer handled as a disposable cache file.
                    hasChangeIcon = false
                    finish()
                } else {
                    AppHelper.showToastRes(2131821097)
                }
            }
        }
    }

    /**
     * Deletion runs only when the positive button is pressed.
     */
    private fun sureDelete(name: String, pos: Int) {
        val dialog: AlertDialog = AlertDialogBuilder(0, this)
            .setTitle(2131821224)
            .setMessage(getString(2131821200, name))
            .setPositiveButton(2131821057) { _, _ -> delItem(pos) }
            .setNegativeButton(2131820704, null)
            .show()
        dialog.setDialogTitleColor(
        )
    }

    /**
     * Converts the dp radius to pixels and updates defDrawable; with the background image on it
     * loads the pending pick, or failing that the stored bgFile, instead of the flat drawable.
     */
    private fun updateBg(radius: Int, color: Int) {
        val bgRadius = dpToPx(radius, this).toFloat()
        defDrawable?.cornerRadius = bgRadius
        defDrawable?.setColor(color)
        if (style != null && style!!.isUseBg) {
            val path = bgPath ?: style?.bgFile
            Glide.with(this).load(path)
                .transform(
                    BitmapTransform(),
                    RadiusTransformation(bgRadius.toInt())
                )
                .into(binding.previewImage)
        } else {
            binding.previewImage.setImageDrawable(defDrawable)
        }
    }

    /**
     * Single place where background radius and color reach the style, the radius label, the radius
     * seek bar, the swatch tint and the preview.
     */
    fun updateStyles(bgRadius: Int, color: Int) {
        getStyleBean().bgColor = color
        if (style != null) {
            style!!.bgRadius = bgRadius
        }
        commonBtm.footerView.text = getString(2131820675, bgRadius)
        commonBtm.saturationSeek.setProgress(bgRadius)
        commonBtm.contentFrame.background?.mutate()?.setTint(color)
        updateBg(bgRadius, color)
    }

    /**
     * With updateStyle false only the items are reloaded, which is how returns from the item
     * editor avoid resetting the controls.
     */
    private fun updateWidget(updateStyle: Boolean = true) {
        scope.launch(Dispatchers.IO) {
            val db = ItemDatabase.getInstance(this@EditWidgetGridActivity).widgetDao
            var tmpBean: WidgetBean? = if (itemId > 0) {
                db.find(itemId)
            } else {
                db.findByWidgetId(widgetId, widgetType)
            }
            // No row yet: an empty one is inserted and read back by widgetId and type to learn its
            // generated id, and later lookups then use that id.
            if (tmpBean == null) {
                db.insert(
                    WidgetBean().setData(widgetId, "", widgetType)!!
                )
                tmpBean = db.findByWidgetId(widgetId, widgetType)
                if (tmpBean == null) {
                    return@launch
                }
                itemId = tmpBean.id
                MyWidgetsActivity.needRefresh = true
            }
            this@EditWidgetGridActivity.bean = tmpBean
            val bean: WidgetBean = tmpBean

            val gson = Gson()
            // An empty items string gives no WidgetItems here, and both `items` and the grid stay
            // empty apart from the add entry.
            val widgetItems = gson.fromJson(bean.items, WidgetItems::class.java)
            items = widgetItems
            withContext(Dispatchers.Main) {
                list.clear()
                if (widgetItems?.items.isNullOrEmpty()) {
                    showView(binding.statusBar.titleView)
                } else {
                    widgetItems?.items?.let { list.addAll(it) }
                }
                // The add entry, with itemId 0, is appended after each reload, keeping it last.
                list.add(
                    WidgetItem(0, AppUtils.getResourceUri(2131230888, this@EditWidgetGridActivity), getString(2131820612))
                )
                adapter.notifyDataSetChanged()
                // Scrolls to the end so the add entry is in view.
                binding.recyclerView.scrollToPosition(list.size - 1)
            }
            if (!updateStyle) {
                return@launch
            }
            val styleBean: WidgetStyleBean? = gson.fromJson(bean.styles, WidgetStyleBean::class.java)
            withContext(Dispatchers.Main) {
                val textSizeSp = styleBean?.textSizeSp ?: 12
                binding.textSizeText.setText(getString(2131821282, textSizeSp))
                // With no stored style the size is 12, so the seek bar sits at 12 - 10 = 2.
                binding.textSizeSeek.setProgress(textSizeSp - tvSizeOffset)
                if (styleBean != null) {
                    adapter.style = styleBean
                    style = styleBean
                    binding.showTextToggle.value = (styleBean.isShowText)
                    adapter.showText = styleBean.isShowText
                    binding.spanText.text = getString(
                        2131821277,
                        styleBean.spanCount
                    )
                    // A stored spanCount of 3 puts the seek bar at 2, the reverse of the
                    // listener's plus one.
                    binding.spanSeek.setProgress(styleBean.spanCount - 1)
                    binding.iconSizeText.setText(getString(2131820865, styleBean.iconSize))
                    binding.iconSizeSeek.setProgress(styleBean.iconSize - 20)
                    updateStyles(styleBean.bgRadius, styleBean.bgColor)
                    binding.contentFrame.background?.mutate()?.setTint(styleBean.textColor)
                    layoutManager.setSpanCount(styleBean.spanCount)
                    commonBtm.autoRotateToggle.value = (styleBean.isHeightMin)
                    adapter.notifyDataSetChanged()
                    // A pending picked image survives a reload.
                    if (!hasChangeIcon) {
                        bgPath = styleBean.bgFile
                    }
                } else {
                    // Defaults with no stored style: one column, 40 for the icon label, and a 12
                    // radius with the default color.
                    style = WidgetStyleBean()
                    binding.spanText.text = getString(
                        2131821277,
                        1
                    )
                    binding.iconSizeText.setText(
                        getString(
                            2131820865,
                            40
                        )
                    )
                    adapter.style = styleBean
                    updateStyles(12, -637534209)
                }
                // Padding is turned back into progress by removing the offset, so a stored 0 gives
                // progress 50.
                binding.leftPaddingSeek.progress = (styleBean?.paddingLeft ?: 0) - LrPaddingOffset
                binding.leftPaddingText.text =
                    getString(2131821065, (styleBean?.paddingLeft ?: 0))
                binding.rightPaddingSeek.progress =
                    (styleBean?.paddingRight ?: 0) - LrPaddingOffset
                binding.rightPaddingText.text =
                    getString(2131821066, (styleBean?.paddingRight ?: 0))
                commonBtm.contrastSeek.progress = styleBean?.paddingTop ?: 0
                commonBtm.summaryView.text = getString(
                    2131821067,
                    (styleBean?.paddingTop ?: 0)
                )
                commonBtm.volumeSeek.progress = styleBean?.paddingBtm ?: 0
                commonBtm.hintView.text =
                    getString(2131821064, (styleBean?.paddingBtm ?: 0))
                // Alpha defaults to 100 percent, which the adapter scales to 255.
                commonBtm.brightnessSeek.progress = styleBean?.itemAlpha ?: 100
                commonBtm.titleView.text =
                    getString(2131820884, (styleBean?.itemAlpha ?: 100))
                // Applies the same enable pairing as the toggle listener, here for the loaded
                // value.
                val use = styleBean?.isUseBg ?: false
                commonBtm.floatingToggle.setValue(use)
                commonBtm.valueView.setEnabled(commonBtm.floatingToggle.getValue())
                commonBtm.subtitleView.setEnabled(!commonBtm.floatingToggle.getValue())
            }
        }
    }

    /**
     * The action depends on widgetType, and the explicit package keeps the broadcast within this
     * app.
     */
    open fun broadcastRefreshWidget() {
        val intent = Intent(AppUtils.getAppWidgetAction(widgetType))
        intent.setPackage("com.renravik.quickpay")
        intent.putExtra("widget_id", widgetId)
        sendBroadcast(intent)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        // 547 is a return from editing one item, 2166 a picked image, 545 newly chosen shortcuts
        // and 560 a row to copy from.
        when (requestCode) {
            547 -> {
                hasChange = true
                updateWidget(false)
            }
            2166 ->
                data?.data?.let {
                    saveFile(it)
                }
            // Each new item goes in just before the add entry: [A, add] plus B and C becomes [A,
            // B, add] and then [A, B, C, add]; saveSort then stores the order.
            545 -> {
                val categories: ArrayList<BaseItem>? = data?.getParcelableArrayListExtra("array_bean")
                if (!categories.isNullOrEmpty()) {
                    for (now in categories) {
                        val widgetItem = WidgetItem(now.id, now.iconPath, now.name)
                        widgetItem.type = now.type
                        val end = list.size - 1
                        list.add(end, widgetItem)
                        adapter.notifyItemInserted(end)
                    }
                    // Creates items when missing so that saveSort has a list to fill.
                    if (items == null) {
                        items = WidgetItems().also { it.items = ArrayList() }
                    }
                    saveSort()
                }
            }
            560 -> {
                // Id of another widget row chosen in MyWidgetsActivity; importData copies it into
                // this bean, and the whole editor, styles included, is then reloaded.
                val id = data?.getIntExtra("id", -1) ?: -1
                if (id <= -1) {
                    return
                }
                scope.launch(Dispatchers.IO) {
                    val oldBean =
                        ItemDatabase.getInstance(this@EditWidgetGridActivity).widgetDao
                            .find(id) ?: return@launch
                    bean?.let {
                        it.importData(oldBean)
                        ItemDatabase.getInstance(this@EditWidgetGridActivity).widgetDao
                            .update(
                                it
                            )
                    }
                    withContext(Dispatchers.Main) {
                        MyWidgetsActivity.needRefresh = true
                        updateWidget()
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Unsaved item changes still report RESULT_OK; after super, an image picked but never saved is
     * deleted from the cache.
     */
    override fun onBackPressed() {
        if (hasChange) {
            AppUtils.saveBoolean("dav_need_backup", true)
            setResult(RESULT_OK)
        }
        super.onBackPressed()
        if (hasChangeIcon) {
            deleteCachedFile(this, bgPath)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // Opens MyWidgetsActivity for this widget type, excluding the current row, to choose a
            // row to import.
            2131297073 -> {
                val name =
                    Intent(this@EditWidgetGridActivity, MyWidgetsActivity::class.java)
                name.putExtra("widget_type", widgetType)
                name.putExtra(
                    "from",
                    560
                )
                name.putExtra("exceptId", bean?.id ?: -1)
                startActivityForResult(name, 560)
            }

            // Flips sort mode. The touch helper is built once, attached to the grid while sorting
            // and detached afterwards, and leaving sort mode writes the new order.
            2131297099 -> {
                isSort = !isSort
                if (isSort) {
                    if (adapter.touchHelper == null) {
                        adapter.touchHelper = ItemTouchHelper(ItemDragCallback(adapter))
                    }
                } else {
                    saveSort()
                }
                binding.statusBar.balanceView.setText(
                    if (isSort) 2131820819 else 2131820818
                )
                adapter.touchHelper?.attachToRecyclerView(if (isSort) binding.recyclerView else null)
                binding.statusBar.subtitleView.setText(
                    if (isSort) 2131820726 else 2131821245
                )
            }

            2131297093 -> {
                save()
            }

            2131297052 -> {
                pickLocal()
            }

            2131297051 -> {
                selectBgColor()
            }

            2131297106 -> {
                selectColor()
            }

            2131296606 -> {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the layout listener that initView registered.
        binding.previewImage.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }

    /**
     * Drag callbacks do nothing; the order is stored only when sort mode ends.
     */
    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
    }

    override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
    }

    /**
     * With the background image on, it loads the preview twice in a row, first with radius plus
     * one and then with the stored radius, and the second load is the one left on screen.
     */
    override fun onGlobalLayout() {
        if (getStyleBean().isUseBg) {
            updateBg(getStyleBean().bgRadius + 1, getStyleBean().bgColor)
            updateBg(getStyleBean().bgRadius, getStyleBean().bgColor)
        }
    }

    companion object {
        /**
         * Stored text size = seek progress + 10.
         */
        val tvSizeOffset = 10
        /**
         * Stored side padding = seek progress - 50.
         */
        val LrPaddingOffset = -50

        /**
         * Does nothing in sort mode or for a payload that is not a WidgetItem. The last position
         * with itemId 0 opens ShortcutActivity for multi-select, with result 545. Any other item
         * opens BindSingleWidgetsActivity for that position, with result 547, unless no intent is
         * returned.
         */
        private fun onItemClick4(
            ctx: EditWidgetGridActivity,
            view: View,
            viewHolder: RecyclerView.ViewHolder,
            pos: Int,
            o: Any?
        ) {
            if (ctx.isSort) {
                return
            }
            if (o != null && o !is WidgetItem) {
                return
            }
            if (pos == ctx.list.size - 1 && (o as WidgetItem).itemId == 0) {
                val intent =
                    Intent(ctx, ShortcutActivity::class.java)
                        .putExtra("select", true)
                        .putExtra("pos", pos)
                        .putExtra(
                            "isMulti",
                            true
                        )
                ctx.startActivityForResult(intent, 545)
                return
            }
            val intent =
                (BindSingleWidgetsActivity.getStartIntent(
                    ctx,
                    ctx.widgetId,
                    ctx.widgetType,
                    pos,
                    ctx.itemId
                ) ?: return).setFlags(
                    0
                )
            ctx.startActivityForResult(
                intent,
                547
            )
        }
    }
}
