/*
 * Edits the style of one home-screen widget row (type 1) stored in the Room database and previews
 * each change live. updateWidget loads the row on an IO coroutine, by item id or else by widget id
 * and type, and inserts an empty row if none exists. It parses the row's items and styles JSON
 * with Gson, then fills the seek bars, toggles and preview views on the main thread. Seek bars,
 * toggles and the colour dialog write into the shared style object through styleBean. save copies
 * every control back into that style, stores it as JSON, updates the row, broadcasts a refresh and
 * finishes. bgPath and hasChangeIcon track a picked background file in Glide's cache that has not
 * been saved yet, so it can be deleted when it is replaced, discarded or turned off.
 */
package com.renravik.quickpay.act

import util.dpToPx
import util.showView

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.content.DialogInterface
import androidx.constraintlayout.widget.ConstraintLayout
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.gson.Gson
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.service.ConversionUtils
import app.ui.binding.QuickSettingsBinding
import app.handler.ViewFinder2
import app.ui.binding.WidgetEditBinding2
import app.helper.AppHelper.Companion.showToastRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.FileNameUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import preference.PreferenceChangeListener
import app.transform.RadiusTransformation
import app.util.AppUtils
import util.applyGiteeHeaders
import util.deleteCachedFile
import util.hideView
import util.loadImage
import util.loadUrlRequest
import util.setViewVisibleOrGone
import java.io.File

/**
 * Registered as the click listener for the toolbar and preview views, so onClick dispatches every
 * click by view id.
 */
class EditWidgetSingleActivity : BaseActivity(), View.OnClickListener {

    /**
     * Must be set in initView before anything reads it, commonBtm included.
     */
    internal lateinit var binding: WidgetEditBinding2
    /**
     * Comes from the "widget_id" extra, or the "appWidgetId" extra when that is 0; it stays 0 if
     * neither is present.
     */
    @JvmField
    internal var widgetId: Int = 0
    /**
     * Fixed type used for DAO lookups, the refresh broadcast action and the intents for the list
     * and binding screens.
     */
    private val widgetType = 1
    /**
     * Primary key of the edited row. It is -1 without an "id" extra, which makes updateWidget look
     * the row up by widget id instead. It is reassigned after an insert.
     */
    private var itemId = 0
    /**
     * True while a newly picked background sits in the cache unsaved; saveFile, save and
     * onBackPressed use it to decide which file to delete or move.
     */
    @JvmField
    internal var hasChangeIcon: Boolean = false
    /**
     * Row last loaded by updateWidget and null until that finishes; save and the 560 result write
     * into this object.
     */
    private var bean: WidgetBean? = null
    /**
     * Style being edited. It is null until loaded, or until styleBean first creates defaults.
     */
    @JvmField
    internal var style: WidgetStyleBean? = null
    /**
     * URI string of the background shown in the preview; refreshBgFile and refreshIcon prefer it
     * over style.bgFile.
     */
    @JvmField
    internal var bgPath: String? = null
    /**
     * Parsed items of the row; only the first entry's name and icon are shown.
     */
    private var items: WidgetItems? = null

    /**
     * Binds a new QuickSettingsBinding over the same root on every access, so the views are shared
     * even though the binding objects differ.
     */
    internal val commonBtm: QuickSettingsBinding
        get() = QuickSettingsBinding.bind(binding.root)

    override fun initStateBar() {
        darkBar()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Inflated first because updateWidget, initData and commonBtm all read binding.
        binding = WidgetEditBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        AppUtils.setClickListeners(
            this, binding.statusBar.toolbarHolder.btnBack, binding.ivIcon,
            binding.statusBar.toolbarHolder.tvSave, binding.tvTextColor,
            commonBtm.valueView, binding.statusBar.titleView
        )
        binding.statusBar.toolbarHolder.tvToolbarTitle.setText(R.string.edit_balance)
        widgetId = intent.getIntExtra("widget_id", 0)
        // Falls back to the standard app-widget extra only when "widget_id" gave nothing.
        if (widgetId == 0 && intent.hasExtra("appWidgetId")) {
            widgetId = intent.getIntExtra("appWidgetId", 0)
        }
        itemId = intent.getIntExtra("id", -1)

        binding.statusBar.toolbarHolder.tvSave.showView()
        binding.statusBar.toolbarHolder.tvSave.setText(R.string.save)

        commonBtm.tvIconStyle.hideView()
        commonBtm.iconStyleGroup.hideView()
        // Re-anchors the auto-rotate toggle's right edge to the right-padding seek bar.
        val params2 = commonBtm.autoRotateToggle.layoutParams as ConstraintLayout.LayoutParams
        params2.rightToRight = R.id.paddingRightSeek
        commonBtm.autoRotateToggle.layoutParams = params2

        commonBtm.floatingToggle.setBackgroundResource(R.drawable.bg_pres)
        val params3 = commonBtm.floatingToggle.layoutParams as ConstraintLayout.LayoutParams
        // 12 dp is converted to pixels for the margin.
        params3.topMargin = 12.dpToPx(this)
        commonBtm.floatingToggle.layoutParams = params3

        // The load runs in a coroutine, and its main-thread part cannot run until this method
        // returns. initData therefore attaches the listeners first, and the progress values set by
        // updateWidget then pass through barListener into styleBean.
        updateWidget()
        initData()
    }

    private fun initData() {
        // A single listener serves seven bars and picks the field to change by the bar's id.
        val barListener: SeekBar.OnSeekBarChangeListener =
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (seekBar == null) return
                    when (seekBar.id) {
                        R.id.seekTextSize -> {
                            // Text size is offset plus progress; progress 4 gives 10 + 4 = 14 sp.
                            binding.tvTextSize.text = getString(R.string.text_size, tvSizeOffset + seekBar.progress)
                            styleBean.textSizeSp = tvSizeOffset + seekBar.progress
                            val textSize = tvSizeOffset + seekBar.progress
                            binding.tvName.textSize = textSize.toFloat()
                        }
                        R.id.brightnessSeek -> {
                            commonBtm.titleView.text = getString(R.string.format_tran, seekBar.progress)
                            styleBean.itemAlpha = seekBar.progress
                            // Progress is a percentage mapped to 0..255 with integer division; 50
                            // gives 50 * 255 / 100 = 127.
                            binding.ivIcon.imageAlpha = seekBar.progress * 255 / 100
                            binding.tvName.alpha = seekBar.progress / 100f
                        }

                        R.id.contrastSeek -> {
                            commonBtm.summaryView.text = getString(R.string.format_padding_top, seekBar.progress)
                            styleBean.paddingTop = seekBar.progress
                        }
                        R.id.volumeSeek -> {
                            commonBtm.hintView.text = getString(R.string.format_padding_btm, seekBar.progress)
                            styleBean.paddingBtm = seekBar.progress
                        }
                        R.id.paddingLeftSeek -> {
                            binding.tvPaddingLeft.text = getString(R.string.format_padding_left, seekBar.progress)
                            styleBean.paddingLeft = seekBar.progress

                        }
                        R.id.paddingRightSeek -> {
                            binding.tvPaddingRight.text = getString(R.string.format_padding_right, seekBar.progress)
                            styleBean.paddingRight = seekBar.progress
                        }
                        R.id.saturationSeek -> {
                            commonBtm.footerView.text = getString(R.string.format_icon_radius, seekBar.progress)
                            styleBean.iconRadius = seekBar.progress
                            // styleBean was just written, so style is non-null and its iconRadius
                            // equals the new progress, which is converted to pixels here.
                            refreshIcon(
                                this@EditWidgetSingleActivity.items?.items?.firstOrNull()?.icon,
                                this@EditWidgetSingleActivity.style?.iconStyle ?: ViewFinder2.getIconStyle(),
                                this@EditWidgetSingleActivity.style?.iconRadius?.dpToPx(this@EditWidgetSingleActivity)
                                    ?: ViewFinder2.getIconRadius()
                            )
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            }
        commonBtm.saturationSeek.setOnSeekBarChangeListener(barListener)
        binding.seekTextSize.setOnSeekBarChangeListener(barListener)
        commonBtm.contrastSeek.setOnSeekBarChangeListener(barListener)
        commonBtm.volumeSeek.setOnSeekBarChangeListener(barListener)
        binding.seekPaddingLeft.setOnSeekBarChangeListener(barListener)
        binding.seekPaddingRight.setOnSeekBarChangeListener(barListener)
        commonBtm.brightnessSeek.setOnSeekBarChangeListener(barListener)

        // Shared handler for both toggles; it tells them apart by reference and returns true in
        // every case.
        val onChange = PreferenceChangeListener { preference, newValue ->
            if (preference == commonBtm.floatingToggle) {
                // Only a Boolean true counts as on; null or any other value turns the option off.
                styleBean.isUseBg = newValue == true
                commonBtm.valueView.isEnabled = newValue == true
                binding.ivBg.setViewVisibleOrGone(newValue == true)
                val path = items?.items?.firstOrNull()?.icon
                // Reloads the icon so refreshIcon also redraws ivBg, which it only does while
                // style.isUseBg is set.
                refreshIcon(
                    path,
                    style?.iconStyle ?: ViewFinder2.getIconStyle(),
                    style?.iconRadius?.dpToPx(this) ?: ViewFinder2.getIconRadius()
                )
            }

            if (preference == binding.toggleShowText){
                this.styleBean.isShowText = newValue == true
                binding.tvName.setViewVisibleOrGone(newValue == true)
            }
            true
        }
        commonBtm.floatingToggle.setOnPreferenceChangeListener(onChange)
        binding.toggleShowText.setOnPreferenceChangeListener(onChange)

        // Sent straight away, before the coroutine started by updateWidget has finished loading.
        broadcastRefreshWidget()
    }

    private fun pickLocal() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setType("image/*")
        // Request code 2166 routes the picked image to saveFile in onActivityResult.
        startActivityForResult(intent, 2166)
    }

    /**
     * Sets the chosen image as the pending background. A file already inside Glide's disk cache is
     * used as is; any other URI is first copied into that cache as a PNG.
     */
    private fun saveFile(uri: Uri) {
        val pathCheck = uri.toString()
        val subDir = AppUtils.getGlideCacheDir(this, "image_manager_disk_cache")
        // Files already inside Glide's cache are used directly
        if (pathCheck.contains(subDir)) {
            // An earlier unsaved pick is deleted, so only the latest pick stays in the cache.
            if (hasChangeIcon) {
                deleteCachedFile(bgPath)
            }
            bgPath = uri.toString()
            refreshBgFile()
            hasChangeIcon = true
            return
        }

        scope.launch(Dispatchers.IO) {
            // The file name comes from the current time with a fixed prefix and suffix.
            val imgName = FileNameUtils.generateName(System.currentTimeMillis(), "widget_bg_", ".png")
            val dir = AppUtils.getGlideCacheDir(this@EditWidgetSingleActivity, "image_manager_disk_cache")
            val outPath = ConversionUtils.concatTwo(dir, imgName)
            val stream = contentResolver.openInputStream(uri)
            // When targetPath is null, bgPath and hasChangeIcon are not reassigned below.
            val targetPath = AppUtils.saveBitmap(stream, outPath)

            if (hasChangeIcon) {
                deleteCachedFile(bgPath)
            }
            // Fields and views are changed back on the main thread.
            withContext(Dispatchers.Main) {
                if (targetPath != null) {
                    val path = File(targetPath)
                    val fileUri = Uri.fromFile(path)
                    bgPath = fileUri.toString()
                    refreshBgFile()
                    hasChangeIcon = true
                    AppUtils.logError("bg path is-> $fileUri")
                }
            }
        }
    }

    private fun refreshBgFile() {
        val builder = Glide.with(this)
        // A picked bgPath wins; otherwise the stored bgFile is passed through applyGiteeHeaders.
        // With neither, Glide gets null.
        val any: Any? = bgPath ?: style?.bgFile?.let { applyGiteeHeaders(it) }
        builder.load(any)
            .transform(CenterCrop(), RadiusTransformation(style?.iconRadius?.dpToPx(this) ?: 0))
            .into(binding.ivBg)
        binding.ivBg.showView()
    }

    private fun selectColor() {
        val builder = ColorPickerDialog.Builder(this)
        val colorPickerView = builder.colorPickerView
        builder.setTitle(getString(R.string.select_icon_color))
        builder.setMessage(getString(R.string.select_text_color_tip))
        // The chosen colour goes to styleBean and the preview at once, but reaches the database
        // only through save.
        builder.setPositiveButton(getString(R.string.auto_fg_color), ColorEnvelopeListener { envelope: ColorEnvelope, _: Boolean ->
            styleBean.textColor = envelope.color
            val color = envelope.color
            binding.layoutTextColor.background?.mutate()?.setTint(color)
            binding.tvName.setTextColor(color)
        })
        builder.setNegativeButton(getString(R.string.close)) { di: DialogInterface, _: Int -> di.dismiss() }
        builder.attachAlphaSlideBar(true)
        builder.attachBrightnessSlideBar(true)
        builder.show()
        val textColor = styleBean.textColor
        // Preselects the current colour 100 ms after the dialog is shown.
        colorPickerView.postDelayed({
            colorPickerView.selectByHsvColor(textColor)
        }, 100)
    }

    /**
     * With updateStyle false, the stored styles JSON is ignored and the in-memory styleBean is
     * kept, so unsaved edits survive reloading the items after the 547 result.
     */
    private fun updateWidget(updateStyle: Boolean = true) {
        scope.launch(Dispatchers.IO) {
            val widgetDao = ItemDatabase.getInstance(this@EditWidgetSingleActivity).widgetDao
            // A positive itemId selects by primary key; otherwise the row is matched on widget id
            // and type.
            var bean = if (itemId > 0) {
                widgetDao.find(this@EditWidgetSingleActivity.itemId)
            } else {
                widgetDao.findByWidgetId(widgetId, widgetType)
            }
            if (bean == null) {
                // Inserts an empty row and queries it again to learn its generated id. If it is
                // still missing, the coroutine ends with no UI update.
                val widgetBean = WidgetBean().setData(widgetId, "", widgetType)
                widgetDao.insert(widgetBean)
                bean = widgetDao.findByWidgetId(widgetId, widgetType) ?: return@launch
                itemId = bean.id
                MyWidgetsActivity.needRefresh = true
            }

            this@EditWidgetSingleActivity.bean = bean
            val gson = Gson()
            // Gson returns null for null or empty JSON, which the nullable checks below handle.
            val items: WidgetItems? = gson.fromJson(bean.items, WidgetItems::class.java)
            this@EditWidgetSingleActivity.items = items
            val widgetStyle: WidgetStyleBean? = if (updateStyle) {
                gson.fromJson(bean.styles, WidgetStyleBean::class.java)
            } else {
                this@EditWidgetSingleActivity.styleBean
            }

            withContext(Dispatchers.Main) {
                // titleView is shown only when there are no items; otherwise the first item's name
                // fills tvName.
                if (items?.items.isNullOrEmpty()){
                    binding.statusBar.titleView.showView()
                }else{
                    binding.tvName.text = items?.items!![0].name
                }

                // With no style the size is 14, so the bar is set to 14 - 10 = 4.
                val textSizeSp = widgetStyle?.textSizeSp ?: 14
                binding.tvTextSize.text = getString(
                    R.string.text_size,
                    textSizeSp
                )
                binding.seekTextSize.progress = textSizeSp - tvSizeOffset

                if (widgetStyle != null) {
                    style = widgetStyle
                    binding.toggleShowText.value = widgetStyle.isShowText
                    // A colour of 0 is treated as unset and leaves the text colour unchanged.
                    if (widgetStyle.textColor != 0) {
                        binding.tvName.setTextColor(widgetStyle.textColor)
                    }
                    binding.tvName.setViewVisibleOrGone(widgetStyle.isShowText)
                    binding.tvName.textSize = widgetStyle.textSizeSp.toFloat()
                    // Icon style 2 is always used here, which common1 turns into a rounded-corner
                    // transform.
                    updateStyles(
                        2,
                        widgetStyle.iconRadius,
                        items?.items?.firstOrNull()?.icon
                    )

                    binding.layoutTextColor.background?.mutate()?.setTint(widgetStyle.textColor)
                    commonBtm.autoRotateToggle.value = widgetStyle.isHeightMin

                    // A background picked during this session is kept instead of the stored one.
                    if (this@EditWidgetSingleActivity.bgPath == null) {
                        bgPath = widgetStyle.bgFile
                    }
                } else {
                    // With no stored style, the icon is loaded plainly and the radius comes from
                    // the "round_size" preference, 12 by default.
                    if (items != null) {
                        if (!items.items.isNullOrEmpty()) {
                            binding.ivIcon.loadImage(this@EditWidgetSingleActivity, items.items[0].icon)
                        }
                    }
                    updateStyles(
                        2,
                        AppUtils.getIntPref(12, "round_size"),
                        items?.items?.firstOrNull()?.icon
                    )
                }
                // Each bar and its label default to 0 when no style was loaded.
                binding.seekPaddingLeft.progress = widgetStyle?.paddingLeft ?: 0
                binding.tvPaddingLeft.text = getString(
                    R.string.format_padding_left,
                    widgetStyle?.paddingLeft ?: 0
                )
                binding.seekPaddingRight.progress = widgetStyle?.paddingRight ?: 0
                binding.tvPaddingRight.text = getString(
                    R.string.format_padding_right,
                    widgetStyle?.paddingRight ?: 0
                )

                commonBtm.contrastSeek.progress = widgetStyle?.paddingTop ?: 0
                commonBtm.summaryView.text = getString(
                    R.string.format_padding_top,
                    widgetStyle?.paddingTop ?: 0
                )
                commonBtm.volumeSeek.progress = widgetStyle?.paddingBtm ?: 0
                commonBtm.hintView.text = getString(
                    R.string.format_padding_btm,
                    widgetStyle?.paddingBtm ?: 0
                )
                // Opacity defaults to 100.
                commonBtm.brightnessSeek.progress = widgetStyle?.itemAlpha ?: 100
                commonBtm.titleView.text = getString(
                    R.string.format_tran,
                    widgetStyle?.itemAlpha ?: 100
                )
                // The value view and background preview are enabled only while the background
                // toggle is on, which defaults to off.
                commonBtm.floatingToggle.value = widgetStyle?.isUseBg ?: false
                commonBtm.valueView.isEnabled = commonBtm.floatingToggle.value
                binding.ivBg.setViewVisibleOrGone(commonBtm.floatingToggle.value)
            }
        }
    }

    /**
     * Setting saturationSeek.progress also fires barListener, so the icon may be reloaded twice;
     * radius arrives in dp and is converted for refreshIcon.
     */
    private fun updateStyles(iconStyle: Int, radius: Int, url: String?) {
        styleBean.iconStyle = iconStyle
        commonBtm.footerView.text = getString(R.string.format_icon_radius, radius)
        commonBtm.saturationSeek.progress = radius
        refreshIcon(url, iconStyle, radius.dpToPx(this))
    }

    /**
     * radius is already in pixels. A null url skips the icon load, but the background is still
     * redrawn when enabled.
     */
    private fun refreshIcon(
        url: String?,
        iconStyle: Int,
        radius: Int
    ) {
        url?.let { loadUrlRequest(it) }?.common1(iconStyle = iconStyle, radius = radius)?.into(binding.ivIcon)
        if (style?.isUseBg == true) {
            Glide.with(this)
                .load(bgPath ?: style?.bgFile)
                .transform(BitmapTransform(), RadiusTransformation(radius))
                .into(binding.ivBg)
        }
    }

    /**
     * Maps the style to a transform: 0 is centre crop, 1 is centre crop plus circle, 2 is centre
     * crop plus rounded corners of radius pixels. Any other value leaves the request unchanged.
     */
    private fun <T> RequestBuilder<T>.common1(
        size: Int = 0,
        iconStyle: Int = ViewFinder2.getIconStyle(),
        radius: Int = ViewFinder2.getIconRadius()
    ): RequestBuilder<T> {
        return when (iconStyle) {
            0 -> centerCrop()
            1 -> centerCrop().circleCrop()
            2 -> transform(BitmapTransform(), RadiusTransformation(radius))
            else -> this
        }
    }

    private fun broadcastRefreshWidget() {
        // The action is derived from the widget type, and the broadcast is limited to the app's
        // own package.
        val intent = Intent(AppUtils.getAppWidgetAction(widgetType))
        intent.setPackage("com.renravik.quickpay")
        intent.putExtra("widget_id", widgetId)
        sendBroadcast(intent)
    }

    /**
     * Creates the defaults on first use, so handlers can write before loading finishes; the object
     * it returns is the same one held in style.
     */
    private val styleBean: WidgetStyleBean
        get() {
            if (style == null) {
                style = initStyleBean()
            }
            return style!!
        }

    /**
     * Defaults: text shown at 14 sp, with the corner radius taken from the "round_size" preference
     * (12 if unset).
     */
    private fun initStyleBean(): WidgetStyleBean {
        return WidgetStyleBean().apply {
            isShowText = true
            textSizeSp = 14
            iconRadius = AppUtils.getIntPref(12, "round_size")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled; others are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Return from the binding screen: items are reloaded, but the current style edits
                // are kept.
                547 -> updateWidget(false)
                560 -> {
                    // Missing data or a missing extra yields -1, which is ignored.
                    val id = data?.getIntExtra("id", -1) ?: -1
                    if (id > -1) {
                        scope.launch(Dispatchers.IO) {
                            val widgetDao =
                                ItemDatabase.getInstance(this@EditWidgetSingleActivity).widgetDao
                            val selectBean = widgetDao.find(id) ?: return@launch
                            // The chosen row's data is copied into the current row and stored.
                            // With no current row nothing is copied, but the screen still reloads.
                            bean?.run {
                                importData(selectBean)
                                widgetDao.update(this)
                            }
                            withContext(Dispatchers.Main) {
                                MyWidgetsActivity.needRefresh = true
                                updateWidget()
                            }
                        }
                    }
                }

                2166 -> {
                    // Without a URI in the result, nothing happens.
                    saveFile(data?.data ?: return)
                }
            }
        }
    }

    /**
     * Two phases: the controls are copied into the style on the main thread, then an IO coroutine
     * settles the background file and updates the row.
     */
    private fun save() {
        val item =  (style ?: WidgetStyleBean().also {
            style = it
        }).apply {
            // Forcing style 2 makes the following check pass, so the radius is always taken from
            // the bar.
            iconStyle = 2
            if (iconStyle == 2){
                iconRadius = commonBtm.saturationSeek.progress
            }
            isShowText = binding.toggleShowText.value
            // Progress 4 is stored as 14 sp.
            textSizeSp = (binding.seekTextSize.progress + tvSizeOffset)
            paddingTop = commonBtm.contrastSeek.progress
            paddingBtm = commonBtm.volumeSeek.progress
            paddingLeft = binding.seekPaddingLeft.progress
            paddingRight = binding.seekPaddingRight.progress
            isHeightMin = commonBtm.autoRotateToggle.value
            itemAlpha = commonBtm.brightnessSeek.progress
            isUseBg = commonBtm.floatingToggle.value
            bean?.styles = Gson().toJson(this)
        }

        scope.launch(Dispatchers.IO) {
            val widgetDao = ItemDatabase.getInstance(this@EditWidgetSingleActivity)?.widgetDao
            val newBgPath = item.bgFile
            // When a newly picked background differs from the stored bgFile, the stored file is
            // deleted.
            if (hasChangeIcon && bgPath != null && bgPath != newBgPath) {
                deleteCachedFile(newBgPath)
            }
            if (item.isUseBg) {
                // A newly picked background is moved out of the cache before saving
                if (hasChangeIcon){
                    // The picked file is moved out of the cache, and the returned path becomes the
                    // stored bgFile.
                    bgPath = AppUtils.moveCachedImage(
                        this@EditWidgetSingleActivity, Uri.parse(bgPath ?: "")
                    )
                    styleBean.bgFile = bgPath
                }
            } else {
                // With the background off, both the stored and the pending files are deleted and
                // bgFile is cleared.
                deleteCachedFile(styleBean.bgFile)
                styleBean.bgFile = ""
                deleteCachedFile(bgPath)
            }
            // Serialized again because bgFile may have changed after the earlier toJson.
            bean?.styles = Gson().toJson(item)
            // ok is the number of rows updated, or 0 when the row or the DAO is null.
            val ok = bean?.let { widgetDao?.update(it) } ?: 0

            withContext(Dispatchers.Main){
                if (ok > 0){
                    // On success, the backup flag is set, widgets refresh and the widget id goes
                    // back to the caller. On failure the screen stays open.
                    AppUtils.saveBoolean("dav_need_backup", true)
                    broadcastRefreshWidget()
                    showToastRes(R.string.update_ok)
                    val resultIntent = Intent()
                    resultIntent.putExtra("appWidgetId", widgetId)
                    setResult(RESULT_OK, resultIntent)
                    hasChangeIcon = false
                    finish()
                }else{
                    showToastRes(R.string.update_fail)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id){
            R.id.iv_back -> finish()
            R.id.tv_action -> {
                save()
            }
            // Opens the widget list for the same type, excluding this row; the pick returns
            // through request code 560.
            R.id.more -> {
                val intent = Intent(this@EditWidgetSingleActivity, MyWidgetsActivity::class.java)
                intent.putExtra("widget_type", widgetType)
                intent.putExtra("from", 560)
                intent.putExtra("exceptId", bean?.id ?: -1)
                startActivityForResult(intent, 560)
            }
            R.id.fileValueView -> pickLocal()
            R.id.tvTextColor -> selectColor()
            R.id.ivIcon -> {
                // A null intent means no screen is opened; its result returns through 547.
                val intentApp = BindSingleWidgetsActivity.getStartIntent(this, widgetId, widgetType, 0, itemId)
                if (intentApp == null) return
                intentApp.flags = 0
                startActivityForResult(intentApp, 547)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // After the default back handling, an unsaved picked background is removed from the cache.
        super.onBackPressed()
        if (hasChangeIcon) {
            deleteCachedFile(bgPath)
        }
    }

    companion object {
        // Smallest text size in sp; the text size seek bar's progress is added to it
        val tvSizeOffset = 10
    }

}
