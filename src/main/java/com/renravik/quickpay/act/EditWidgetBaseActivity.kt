/*
 * Provides the shared base for screens that edit a home-screen widget's look, backed by a
 * WidgetBean row in ItemDatabase. initView reads the widget and row ids from the intent;
 * updateWidget then loads or creates the row on the IO dispatcher and fills the icons and style
 * controls on the main thread, and initData attaches the control listeners. Seek bars, toggles and
 * the color picker write into the shared style object and redraw through updateStyles. A picked
 * background image sits in Glide's disk cache under bgPath, with hasChangeIcon marking it, until
 * save moves it or back press deletes it. save serializes the style into the bean, updates the row
 * and broadcasts a refresh.
 */
package com.renravik.quickpay.act

import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.service.ConversionUtils
import app.common.FileNameUtils
import app.ui.binding.QuickSettingsBinding
import app.ui.binding.StatusBarBinding
import app.helper.AppHelper
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import preference.PreferenceChangeListener
import app.transform.RadiusTransformation
import app.util.AppUtils
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import util.applyGiteeHeaders
import util.deleteCachedFile
import util.dpToPx
import util.loadImageWithPlaceholder
import util.showView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses supply the binding type, the background and icon views, the two common control
 * bindings, the widget type and the default corner radius; this class owns loading, editing and
 * saving.
 */
abstract class EditWidgetBaseActivity<T : androidx.viewbinding.ViewBinding> : BaseBindingActivity<T>(), View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Taken from the "widget_id" extra, or from EXTRA_APPWIDGET_ID when that extra is 0; sent with
     * the refresh broadcast and the save result.
     */
    var widgetId =
        AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * Database row id from the "id" extra (default -1); updateWidget looks the row up by it only
     * when it is above 0, and sets it after inserting a new row.
     */
    private var itemId: Int = 0
    /**
     * Created on demand by getStyleBean, so listeners can write into it even before updateWidget
     * has loaded the stored style.
     */
    var style: WidgetStyleBean? = null
    var items: WidgetItems? = null
    /**
     * The loaded row; delItem rewrites its items JSON and save its styles JSON, and only save
     * writes it back to the database.
     */
    var bean: WidgetBean? = null
    /**
     * URI string of the background image shown now; when null, drawing falls back to style.bgFile.
     */
    private var bgPath: String? = null
    /**
     * Shape shown instead of an image when the background option is off; updateStyles recolors and
     * reshapes it in place.
     */
    var defDrawable: GradientDrawable? = null
    /**
     * True once an image has been copied into the cache during this session, so a later pick, a
     * back press or an unsaved exit deletes it and save moves it out of the cache.
     */
    private var hasChangeIcon = false

    /**
     * Empty by default, so icon clicks, long presses, alpha changes and icon loading do nothing
     * unless a subclass overrides it; index i matches position i of WidgetItems.items.
     */
    open val iconArray: Array<ImageView>
        get() = emptyArray()

    abstract fun getBgView(): ImageView

    abstract fun getCommonBtm(): QuickSettingsBinding

    abstract fun getCommonTop(): StatusBarBinding

    abstract fun getDefBgRadius(): Int

    /**
     * Defaults to the widget action that AppUtils derives from the subclass's widget type.
     */
    open fun getUpdateAction(): String =
        AppUtils.getAppWidgetAction(getWidgetType())

    abstract fun getWidgetType(): Int

    /**
     * Setting the package limits delivery of the broadcast to receivers in this app; runs once
     * when the editor opens and again after a successful save.
     */
    fun broadcastRefreshWidget() {
        sendBroadcast(Intent(getUpdateAction()).apply {
            `package` =
                "com.renravik.quickpay"
            putExtra("widget_id", widgetId)
        })
    }

    /**
     * Reparses the bean's items JSON, empties slot pos with WidgetItem(0, "", ""), reloads that
     * icon with ic_add as the placeholder and stores the JSON back in the bean only; the items
     * field keeps its old value because the local variable shadows it.
     */
    private fun delItem(pos: Int) {
        val gson = Gson()
        val items = gson.fromJson(bean?.items, WidgetItems::class.java)
        items?.items?.set(
            pos,
            WidgetItems.WidgetItem(0, "", "")
        )
        iconArray[pos].loadImageWithPlaceholder(items?.items?.get(pos)?.icon, R.drawable.ic_add)
        bean?.items = gson.toJson(items)
    }

    /**
     * When getStartIntent returns null nothing starts; clearing flags drops any that
     * getStartIntent set. Request code 547 makes onActivityResult call updateWidget(false), which
     * reloads the icons without touching the style controls.
     */
    fun gotoBind(index: Int) {
        val intent = BindSingleWidgetsActivity.getStartIntent(
            this,
            widgetId, getWidgetType(), index, itemId
        ) ?: return
        intent.flags = 0
        startActivityForResult(intent, 547)
    }

    private fun getShapeDrawable(color: Int, radius: Float): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setCornerRadius(radius)
        gradientDrawable.setColor(color)
        return gradientDrawable
    }

    /**
     * Returns the style field, first creating and storing an empty WidgetStyleBean when it is
     * null.
     */
    private fun getStyleBean(): WidgetStyleBean {
        var styleBean = style
        if (styleBean == null) {
            styleBean = WidgetStyleBean()
            style = styleBean
        }
        return styleBean
    }

    override fun initStateBar() {
        darkBar()
    }

    /**
     * One listener serves all four seek bars and tells them apart by view id; each branch writes
     * one style field and refreshes its label.
     */
    private fun initData() {
        val scBListener = object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (seekBar == null) {
                        return
                    }
                    when (seekBar.id) {
                        R.id.volumeSeek -> {
                            // volumeSeek sets paddingBtm, saturationSeek sets bgRadius,
                            // contrastSeek sets paddingTop and brightnessSeek sets itemAlpha.
                            getStyleBean().paddingBtm =
                                seekBar.progress
                            getCommonBtm().hintView.text =
                                getString(R.string.min_height, seekBar.progress)
                        }

                        R.id.saturationSeek -> {
                            getStyleBean().bgRadius =
                                seekBar.progress
                            // The radius change is redrawn at once through updateStyles, with
                            // white as the color when no style color exists yet.
                            updateStyles(
                                progress,
                                this@EditWidgetBaseActivity.style?.bgColor ?: Color.WHITE
                            )
                        }

                        R.id.contrastSeek -> {
                            getStyleBean().paddingTop =
                                seekBar.progress
                            getCommonBtm().summaryView.text =
                                getString(R.string.min_height_tip, seekBar.progress)
                        }

                        R.id.brightnessSeek -> {
                            getStyleBean().itemAlpha =
                                seekBar.progress
                            getCommonBtm().titleView.text =
                                getString(R.string.alpha, seekBar.progress)
                            iconArray.filterNotNull().forEach {
                                // Progress is treated as a percent and scaled to the 0–255
                                // imageAlpha range with integer division: 50 gives 50 * 255 / 100
                                // = 127.
                                it.imageAlpha = seekBar.progress * 255 / 100
                            }
                        }
                    }
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {
                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                }

            }
        getCommonBtm().saturationSeek.setOnSeekBarChangeListener(scBListener)
        getCommonBtm().volumeSeek.setOnSeekBarChangeListener(scBListener)
        getCommonBtm().contrastSeek.setOnSeekBarChangeListener(scBListener)
        getCommonBtm().brightnessSeek.setOnSeekBarChangeListener(scBListener)

        // Turning the background option on sets isUseBg, enables valueView and disables
        // subtitleView, and off does the reverse, so only one of the two views can be used; the
        // background is then redrawn with the current radius and color.
        getCommonBtm().floatingToggle.onPreferenceChangeListener =
            PreferenceChangeListener { preference, newValue ->
                if (preference == getCommonBtm().floatingToggle) {
                    getStyleBean().isUseBg = newValue == true
                    getCommonBtm().valueView.isEnabled = newValue == true
                    getCommonBtm().subtitleView.isEnabled = newValue != true
                    updateStyles(getStyleBean().bgRadius, getStyleBean().bgColor)
                }
                true
            }
        broadcastRefreshWidget()
    }

    /**
     * Request code 2166 sends the returned content URI to saveFile through onActivityResult.
     */
    private fun pickLocal() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, 2166)
    }

    // Images already inside Glide's cache are used directly; others are copied there first
    private fun saveFile(uri: Uri) {
        val uriString = uri.toString()
        val cacheDir =
            AppUtils.getGlideCacheDir(this, "image_manager_disk_cache")
        // A plain substring test of the URI string against the cache directory path.
        if (uriString.contains(cacheDir)) {
            if (hasChangeIcon) {
                deleteCachedFile(bgPath)
            }
            bgPath = uri.toString()
            refreshBgFile()
            hasChangeIcon = true
        } else {
            scope.launch(Dispatchers.IO) {
                // The cache file name is built from the current time with a "widget_bg_" prefix
                // and ".png" suffix.
                val fileName =
                    FileNameUtils.generateName(System.currentTimeMillis(), "widget_bg_", ".png")
                val absFileName =
                    ConversionUtils.concatTwo(
                        AppUtils.getGlideCacheDir(
                            this@EditWidgetBaseActivity,
                            "image_manager_disk_cache"
                        ), fileName
                    )
                val newFile = AppUtils.saveBitmap(contentResolver.openInputStream(uri), absFileName)
                // The previous pick is deleted only once the new one exists; if saveStream
                // returns null, bgPath and hasChangeIcon keep their old values.
                if (hasChangeIcon && newFile != null) {
                    deleteCachedFile(bgPath)
                }
                // bgPath, hasChangeIcon and the Glide load into the view are only changed back on
                // the main thread.
                withContext(Dispatchers.Main) {
                    newFile?.let {
                        val nUri = Uri.fromFile(File(it))
                        bgPath = nUri.toString()
                        refreshBgFile()
                        hasChangeIcon = true
                        AppUtils.logError("bg path is-> $nUri")
                    }
                }
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun updateWidget(updateStyle: Boolean = true) {
        val icons = iconArray
        scope.launch(Dispatchers.IO) {
            //加载item
            val widgetDao = ItemDatabase.getInstance(this@EditWidgetBaseActivity).widgetDao
            // itemId is -1 when the intent had no "id" extra, so the lookup then goes by widget id
            // and widget type.
            var find = if (itemId > 0) {
                widgetDao.find(itemId)
            } else {
                widgetDao.findByWidgetId(
                    widgetId, getWidgetType()
                )
            }
            // With no row yet, an empty one is inserted and read back by widget id; if it still
            // cannot be found the coroutine stops with no UI change, otherwise needRefresh tells
            // MyWidgetsActivity to reload its list.
            if (find == null) {
                val bean = WidgetBean().setData(widgetId, "", getWidgetType())
                widgetDao.insert(bean)
                find =
                    widgetDao.findByWidgetId(
                        (widgetId),
                        getWidgetType()
                    )
                if (find == null) {
                    return@launch
                } else {
                    itemId = find.id
                    MyWidgetsActivity.needRefresh = true
                }
            }
            bean = find
            val gson = Gson()
            val items = gson.fromJson(find.items, WidgetItems::class.java)
            this@EditWidgetBaseActivity.items = items
            val itemList = items?.items
            // With no items at all, timeTextView is shown instead of loading icons.
            if (items == null || itemList == null || itemList.isEmpty()) {
                withContext(Dispatchers.Main) { getCommonTop().timeTextView.showView() }
            } else {
                for (index in 0 until itemList.size) {
                    val widgetItem = itemList[index]
                    // Each icon switches to the main thread on its own before loading.
                    withContext(Dispatchers.Main) {
                        icons[index].loadImageWithPlaceholder(widgetItem.icon, R.drawable.ic_add)
                    }
                }
            }
            if (!updateStyle) {
                return@launch
            }
            val style = gson.fromJson(
                find.styles,
                WidgetStyleBean::class.java
            )
            withContext(Dispatchers.Main) {
                // Without a stored style, a fresh bean is drawn with the subclass's default radius
                // and the same fixed color used for defDrawable.
                if (style == null) {
                    this@EditWidgetBaseActivity.style = WidgetStyleBean()
                    updateStyles(
                        getDefBgRadius(),
                        -637534209
                    )
                } else {
                    this@EditWidgetBaseActivity.style = style
                    updateStyles(
                        style.bgRadius,
                        style.bgColor
                    )
                    this@EditWidgetBaseActivity.getCommonBtm().autoRotateToggle.setValue(style.isHeightMin)
                    // A picked but unsaved image takes priority over the stored bgFile.
                    if (bgPath == null || !hasChangeIcon) {
                        bgPath = style.bgFile
                    }
                }
                // When style is null the paddings show 0 and the item alpha 100.
                this@EditWidgetBaseActivity.getCommonBtm().contrastSeek.progress = style?.paddingTop ?: 0
                this@EditWidgetBaseActivity.getCommonBtm().summaryView.text =
                    getString(R.string.min_height_tip, style?.paddingTop ?: 0)

                this@EditWidgetBaseActivity.getCommonBtm().volumeSeek.progress = style?.paddingBtm ?: 0
                this@EditWidgetBaseActivity.getCommonBtm().hintView.text =
                    getString(R.string.min_height, style?.paddingBtm ?: 0)

                this@EditWidgetBaseActivity.getCommonBtm().brightnessSeek.progress = style?.itemAlpha ?: 100
                this@EditWidgetBaseActivity.getCommonBtm().titleView.text =
                    getString(R.string.alpha, style?.itemAlpha ?: 100)
                val imgStyle = style?.isUseBg ?: false
                this@EditWidgetBaseActivity.getCommonBtm().floatingToggle.setValue(imgStyle)
                // valueView and subtitleView are enabled opposite to each other, following the
                // toggle's value.
                this@EditWidgetBaseActivity.getCommonBtm().valueView.isEnabled = this@EditWidgetBaseActivity.getCommonBtm().floatingToggle.getValue()
                this@EditWidgetBaseActivity.getCommonBtm().subtitleView.isEnabled = !this@EditWidgetBaseActivity.getCommonBtm().floatingToggle.getValue()
            }
        }
    }

    /**
     * defDrawable is built before updateWidget, whose main-thread part colors it, and the widget
     * and row ids are read before updateWidget queries by them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        defDrawable = getShapeDrawable(
            -637534209, getDefBgRadius().dpToPx(this).toFloat())
        iconArray.filterNotNull().forEach {
            AppUtils.setClickListeners(this, it)
            it.setOnLongClickListener(this)
        }
        AppUtils.setClickListeners(
            this, getCommonTop().toolbarHolder.ivBack, getCommonTop().toolbarHolder.actionText,
            getCommonBtm().subtitleView, getCommonBtm().valueView, getCommonTop().timeTextView
        )
        getCommonTop().toolbarHolder.tvTitle.setText(R.string.widget)
        // The app's own "widget_id" extra comes first; the standard EXTRA_APPWIDGET_ID is read
        // only when that gives 0 and the extra is present.
        widgetId = intent.getIntExtra("widget_id", 0)
        if (widgetId == 0 && intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            widgetId = intent.getIntExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
        itemId = intent.getIntExtra("id", -1)
        getCommonTop().toolbarHolder.actionText.showView()
        getCommonTop().toolbarHolder.actionText.setText(R.string.my_widgets)
        updateWidget()
        initData()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            2166 -> {
                data?.data?.let { nUri ->
                    saveFile(nUri)
                }
            }

            547 -> {
                updateWidget(false)
            }

            // Result from the MyWidgetsActivity list opened by onClick; a missing or negative id
            // ends here. The chosen row's data is copied into the current bean with importData and
            // written, then everything including the style is reloaded; with no bean nothing is
            // written, but the reload still runs.
            560 -> {
                val importId = data?.getIntExtra("id", -1)
                if ((importId ?: -1) <= -1) {
                    return
                }
                scope.launch(Dispatchers.IO) {
                    val widgetDao = ItemDatabase.getInstance(this@EditWidgetBaseActivity).widgetDao
                    val importBean =
                        widgetDao.find(importId ?: -1)
                            ?: return@launch
                    bean?.let {
                        it.importData(importBean)
                        widgetDao.update(it)
                    }
                    withContext(Dispatchers.Main) {
                        MyWidgetsActivity.needRefresh = true
                        updateWidget()
                    }
                }
            }
        }
    }

    /**
     * A picked image that was never saved is removed from the cache on leaving.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (hasChangeIcon) {
            deleteCachedFile(bgPath)
        }
    }

    /**
     * Views registered in initView whose ids are not listed here get no action from this method.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.more -> {
                val intent = Intent(this, MyWidgetsActivity::class.java).apply {
                    putExtra("widget_type", getWidgetType())
                    putExtra("from", 560)
                    // The current row id, or -1 without a bean, is passed as "exceptId".
                    putExtra("exceptId", bean?.id ?: -1)
                }
                startActivityForResult(intent, 560)
            }

            R.id.fileValueView -> {
                pickLocal()
            }
        }
    }

    /**
     * Finds the icon whose view id matches and clears that slot; it returns true in every case, so
     * the long press counts as handled even when no icon matches.
     */
    override fun onLongClick(v: View?): Boolean {
        val id = v?.id ?: return true
        for (pos in iconArray.indices) {
            if (iconArray[pos].id == id) {
                delItem(pos)
                break
            }
        }
        return true
    }

    /**
     * Loads bgPath, or else the stored bgFile wrapped by the imported header helper, center-crops
     * it and rounds its corners by bgRadius converted to pixels, or 0 without a style.
     */
    open fun refreshBgFile() {
        Glide.with(this).load(bgPath ?: style?.bgFile?.let { applyGiteeHeaders(it) })
            .transform(BitmapTransform(), RadiusTransformation(
                style?.bgRadius?.dpToPx(this)?.toInt() ?: 0))
            .into(getBgView())
    }

    /**
     * The control values are copied into the style on the main thread before the IO work, so the
     * saved style matches what the user sees.
     */
    fun save() {
        val style = this.style ?: WidgetStyleBean()
        this.style = style
        style.bgRadius = getCommonBtm().saturationSeek.progress
        style.itemAlpha = getCommonBtm().brightnessSeek.progress
        style.paddingTop = getCommonBtm().contrastSeek.progress
        style.paddingBtm = getCommonBtm().volumeSeek.progress
        style.isHeightMin = getCommonBtm().autoRotateToggle.getValue()
        style.isUseBg = getCommonBtm().floatingToggle.getValue()
        scope.launch(Dispatchers.IO) {
            val widgetDao = ItemDatabase.getInstance(this@EditWidgetBaseActivity)?.widgetDao
            val dPath = style.bgFile
            //删除这次改变之前的
            if (bgPath != null && bgPath != dPath) {
                deleteCachedFile(dPath)
            }
            if (style.isUseBg) {
                if (hasChangeIcon) {
                    // The cached pick is moved by AppUtils.moveCachedImage, and the path it
                    // returns becomes both bgPath and the stored bgFile.
                    bgPath = AppUtils.moveCachedImage(this@EditWidgetBaseActivity, Uri.parse(bgPath ?: ""))
                    getStyleBean().bgFile = bgPath
                }
            } else {
                // With the background option off, both the stored file and any pick are deleted
                // and bgFile is set to an empty string.
                deleteCachedFile(getStyleBean().bgFile)
                getStyleBean().bgFile = ""
                deleteCachedFile(bgPath)
            }
            bean?.styles = Gson().toJson(style)
            // Holds the count update returns; it is 0 without a bean or a DAO, and any count above
            // 0 counts as a successful save.
            val flowers = if (bean != null) {
                widgetDao?.update(bean!!) ?: 0
            } else {
                0
            }
            withContext(Dispatchers.Main) {
                if (flowers > 0) {
                    // A successful save also stores true under "dav_need_backup".
                    AppUtils.saveBoolean("dav_need_backup", true)
                    broadcastRefreshWidget()
                    AppHelper.showToastRes(R.string.save_ok)
                    val result = Intent().apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    }
                    setResult(RESULT_OK, result)
                    // Cleared before finishing because the picked image now belongs to the saved
                    // style and must not be deleted as an unsaved pick.
                    hasChangeIcon = false
                    finish()
                } else {
                    AppHelper.showToastRes(R.string.save_fail)
                }
            }
        }
    }

    /**
     * The chosen color is only applied to the preview through updateStyles, keeping the current
     * radius or the default; it is stored by a later save.
     */
    fun selectColor() {
        val builder = ColorPickerDialog.Builder(this)
        val colorPickerView = builder.colorPickerView
        builder.setTitle(getString(R.string.choose_color))
        builder.setMessage(getString(R.string.reset_color))
        builder.setPositiveButton(
            getString(
                R.string.restores
            ), ColorEnvelopeListener
        { envelope: ColorEnvelope, _: Boolean ->
            updateStyles(style?.bgRadius ?: getDefBgRadius(), envelope.color)
        })
        builder.setNegativeButton(getString(R.string.cancel),
            DialogInterface.OnClickListener { d, _ ->
                d.dismiss()
            })
        builder.attachAlphaSlideBar(true)
        builder.attachBrightnessSlideBar(true)
        builder.show()
        val currentColor = getStyleBean().bgColor
        // The picker is pointed at the current color 100 ms after the dialog is shown rather than
        // before it.
        colorPickerView.postDelayed({
            colorPickerView.selectByHsvColor(currentColor)
        }, 100)
    }

    /**
     * getStyleBean in the first line creates style when needed, so the radius on the next line is
     * always stored; the label, the seek bar and defDrawable then take the new values.
     */
    open fun updateStyles(radius: Int, color: Int) {
        getStyleBean().bgColor = color
        style?.bgRadius = radius
        getCommonBtm().footerView.text =
            getString(R.string.roundness, radius)
        getCommonBtm().saturationSeek.progress = radius
        defDrawable?.setColor(color)
        val dpRadius = radius.dpToPx(this).toFloat()
        defDrawable?.setCornerRadius(dpRadius)
        // mutate keeps the tint on this view's drawable instead of any state it shares with other
        // drawables.
        getCommonBtm().contentFrame.background?.mutate()?.setTint(color)
        // With the background option on, the image is reloaded with the radius already converted
        // to pixels; otherwise defDrawable is shown.
        if (style?.isUseBg == true) {
            Glide.with(this).load(bgPath ?: style?.bgFile)
                .transform(BitmapTransform(), RadiusTransformation(dpRadius.toInt()))
                .into(getBgView())
        } else {
            getBgView().setImageDrawable(defDrawable)
        }
    }
}
