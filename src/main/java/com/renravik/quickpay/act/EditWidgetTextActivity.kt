/*
 * Lets the user restyle one text home-screen widget and saves the result to the Room widget table.
 * initView binds the layout and starts updateWidget, which loads or creates the WidgetBean row on
 * the IO dispatcher and hands it to updateUI on the main thread. initData then attaches the
 * seek-bar and toggle listeners, which write each change into the cached WidgetStyleBean that
 * getStyleBean creates on first use. save copies the controls back into that style, serializes it
 * into bean.styles, updates the row and broadcasts a widget refresh. A background image picked
 * from the device is copied into Glide's disk cache folder and tracked by bgPath and hasChangeIcon
 * until it is saved or deleted.
 */
package com.renravik.quickpay.act

import util.readFileBytes

import util.dpToPx
import util.showView

import android.appwidget.AppWidgetManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.gson.Gson
import com.skydoves.colorpickerview.ColorPickerView
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.service.ConversionUtils
import app.ui.binding.EditWidgetTextBinding
import app.ui.binding.QuickSettingsBinding
import dialog.AlertDialogBuilder
import app.common.FileNameUtils
import app.handler.ViewFinder2
import app.helper.AppHelper
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import preference.Preference2
import app.transform.RadiusTransformation
import app.util.AppUtils
import util.deleteCachedFile
import util.hideView
import util.loadImage
import util.loadUrlRequest
import util.applyGiteeHeaders
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditWidgetTextActivity: BaseActivity(), View.OnClickListener {


    lateinit var binding: EditWidgetTextBinding

    /**
     * Current database row; assigned on the IO dispatcher in updateWidget and later read and
     * mutated on the main thread by save, changeText and delItem.
     */
    private var bean: WidgetBean? = null

    /**
     * Rounded fill shown in bgView when no background image is used; updateBg rewrites its corner
     * radius and color.
     */
    private var defDrawable: GradientDrawable? = null

    /**
     * Style being edited; read through getStyleBean so a default exists before any listener writes
     * into it.
     */
    private var style: WidgetStyleBean? = null

    /**
     * Row primary key from the "id" extra, -1 by default; updateWidget looks up by id only when it
     * is above 0, otherwise by widgetId and widgetType.
     */
    private var itemId: Int = 0

    /**
     * Parsed from bean.items; only the first entry's icon is shown in iconView.
     */
    private var items: WidgetItems? = null

    var widgetId = 0

    /**
     * Used for the row lookup, the refresh broadcast action and the MyWidgetsActivity request.
     */
    private val widgetType = 6

    /**
     * True while a newly copied background image exists but has not been saved; onBackPressed and
     * saveFile delete that file only in this state.
     */
    private var hasChangeIcon = false

    /**
     * URI string of the pending background image, or the saved bgFile taken from the style in
     * updateUI.
     */
    var bgPath: String? = null

    /**
     * Applies the global icon shape to a Glide request: 0 center-crops, 1 center-crops then clips
     * to a circle, 2 center-crops with RadiusTransformation(radius) corners, and any other value
     * leaves the request unchanged.
     */
    private fun <T> RequestBuilder<T>.common1(
        size: Int = 0,
        iconStyle: Int = ViewFinder2.getIconStyle(),
        radius: Int = ViewFinder2.getIconRadius()
    ): RequestBuilder<T> {
        return when (iconStyle) {
            0 -> {
                centerCrop()
            }
            1 -> {
                centerCrop().circleCrop()
            }
            2 -> {
                transform(BitmapTransform(), RadiusTransformation(radius))
            }
            else -> {
                this
            }
        }
    }

    // re-bound from the root view on every access
    val commonBtm: QuickSettingsBinding
        get() = QuickSettingsBinding.bind(binding.root)




    private fun setBgPickerColor(
        colorPickerView: ColorPickerView,
        value1: Int
    ) {
        colorPickerView.selectByHsvColor(value1)
    }


    private fun dismissBgDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }


    /**
     * Stores the chosen background color in the style, tints the contentFrame swatch, and redraws
     * the preview through updateBg, which reads bgColor back from the style.
     */
    private fun onBgColorPicked(
        envelope: ColorEnvelope,
        fromUser: Boolean
    ) {
        getStyleBean().bgColor = envelope.color

        val drawable = commonBtm.contentFrame.background

        if (drawable != null) {
            drawable.mutate()?.setTint(envelope.color)
        }

        // The 12 fallback is the same default radius initStyleBean uses.
        updateBg(style?.bgRadius ?: 12)
    }

    /**
     * Opens a color dialog for the widget background; only the positive button changes the style.
     */
    private fun selectBgColor() {
        val builder = ColorPickerDialog.Builder(this)
        val colorPickerView = builder.colorPickerView
        builder.setTitle(getString(R.string.choose_color))
        builder.setMessage(getString(R.string.recently_used_title))
        builder.setPositiveButton(getString(R.string.sure), ColorEnvelopeListener { envelope: ColorEnvelope, fromUser: Boolean ->
            onBgColorPicked(envelope, fromUser)
        })
        builder.setNegativeButton(getString(R.string.cancel)) { dia: DialogInterface, which: Int ->
            dismissBgDialog(dia, which)
        }
        builder.attachAlphaSlideBar(true)
        builder.attachBrightnessSlideBar(true)
        builder.show()
        // Read after show() and applied 100 ms later, so the current color is preselected once the
        // dialog is on screen.
        val value1 = getStyleBean().bgColor
        colorPickerView.postDelayed({
            setBgPickerColor(colorPickerView, value1)
        }, 100L)
    }


    private fun setPickerColor(
        colorPickerView: ColorPickerView,
        value1: Int
    ) {
        colorPickerView.selectByHsvColor(value1)
    }


    /**
     * Saves the text color in the style and applies it at once to both the previewFrame swatch and
     * the preview text.
     */
    private fun onTextColorPicked(
        envelope: ColorEnvelope,
        fromUser: Boolean
    ) {
        getStyleBean().textColor = envelope.color

        val drawable = binding.previewFrame.background
        val color = envelope.color
        if (drawable != null) {
            drawable.mutate()?.setTint(color)
        }

        binding.previewText.setTextColor(color)
    }

    private fun dismissColorDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }


    private fun selectColor() {
        val builder = ColorPickerDialog.Builder(this)
        val colorPickerView = builder.colorPickerView
        builder.setTitle(getString(R.string.choose_color))
        builder.setMessage(getString(R.string.recently_used_title))
        builder.setPositiveButton(getString(R.string.sure), ColorEnvelopeListener { envelope: ColorEnvelope, fromUser: Boolean ->
            onTextColorPicked(envelope, fromUser)
        })
        builder.setNegativeButton(getString(R.string.cancel)) { dia: DialogInterface, which: Int ->
            dismissColorDialog(dia, which)
        }
        builder.attachAlphaSlideBar(true)
        builder.attachBrightnessSlideBar(true)
        builder.show()
        val textColor = getStyleBean().textColor
        colorPickerView.postDelayed({
            setPickerColor(colorPickerView, textColor)
        }, 100L)
    }



    /**
     * The result comes back in onActivityResult under request code 2166 and is passed on to
     * saveFile.
     */
    private fun pickLocal() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(
            intent,
            2166
        )
    }

    /**
     * Leaving with Back discards a background image that was copied but never saved.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (hasChangeIcon) deleteCachedFile(bgPath)
    }

    /**
     * Copies the control values into the style, then persists it. The shared common panel's
     * controls are reused under other meanings: saturationSeek holds the corner radius,
     * contrastSeek and volumeSeek hold top and bottom padding, autoRotateToggle holds isHeightMin
     * and floatingToggle holds isUseBg.
     */
    private fun save() {
        val style = getStyleBean()
        style.bgRadius = commonBtm.saturationSeek.progress
        // Seek progress is offset by tvSizeOffset, so progress 5 is saved as 20 sp.
        style.textSizeSp = binding.textSizeSeek.progress + tvSizeOffset
        style.lineHeight = binding.lineHeightSeek.progress
        style.paddingTop = commonBtm.contrastSeek.progress
        style.paddingBtm = commonBtm.volumeSeek.progress
        style.paddingLeft = binding.paddingLeftSeek.progress
        style.paddingRight = binding.paddingRightSeek.progress
        style.isHeightMin = commonBtm.autoRotateToggle.value
        style.isUseBg = commonBtm.floatingToggle.value
        bean?.styles = Gson().toJson(style)
        scope.launch(Dispatchers.IO) {
            val db = ItemDatabase.getInstance(this@EditWidgetTextActivity)?.widgetDao

            val bgDrawable = style.bgFile

            // A new pending path replaces the stored image, so the old stored file is deleted
            // first.
            if (bgPath != null && bgPath != bgDrawable) {
                deleteCachedFile(bgDrawable)
            }



            // With the background on, a new image is moved out of the cache by moveCachedImage and
            // its returned path becomes bgFile; with the background off, both the stored and the
            // pending files are deleted and bgFile is cleared.
            if (style.isUseBg) {
                if (hasChangeIcon) {
                    bgPath = AppUtils.moveCachedImage(this@EditWidgetTextActivity, Uri.parse(bgPath ?: ""))
                    getStyleBean().bgFile = bgPath
                }
            } else {
                deleteCachedFile(getStyleBean().bgFile)
                getStyleBean().bgFile = ""
                deleteCachedFile(bgPath)
            }

            // Serialized a second time because the background branch above may have changed
            // bgFile.
            bean?.styles = Gson().toJson(style)

            // Number of rows updated; 0 when there is no bean or DAO, which shows the failure
            // toast.
            val widgetIds = bean?.let { db?.update(it) } ?: 0

            withContext(Dispatchers.Main) {
                if (widgetIds > 0) {
                    // On success it flags a backup as needed, refreshes the widget, and returns
                    // the widget id to the caller.
                    AppUtils.saveBoolean("dav_need_backup", true)
                    broadcastRefreshWidget()
                    AppHelper.showToastRes(R.string.modified_successfully)

                    val resultValue = Intent().apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    }

                    setResult(RESULT_OK, resultValue)

                    // The saved style now owns the image, so Back must no longer delete it.
                    hasChangeIcon = false

                    finish()
                } else AppHelper.showToastRes(R.string.change_failed)
            }
        }
    }

    /**
     * Sends a broadcast whose action is derived from widgetType and which is limited to this app's
     * package, carrying widgetId so the receiver can refresh that widget.
     */
    private fun broadcastRefreshWidget() {
        val update = Intent(AppUtils.getAppWidgetAction(widgetType))
        update.`package` = "com.renravik.quickpay"
        update.putExtra("widget_id", widgetId)
        sendBroadcast(update)
    }

    /**
     * Loads this widget's row, creating an empty one when none exists. With updateStyle false it
     * keeps the in-memory style and reloads only the row and items, so unsaved edits survive a
     * return from the bind screen.
     */
    private fun updateWidget(updateStyle: Boolean = true) {
        scope.launch(Dispatchers.IO) {
            val db = ItemDatabase.getInstance(this@EditWidgetTextActivity).widgetDao
            var found = if (itemId > 0) db.find(itemId) else db.findByWidgetId(widgetId, widgetType)
            if (found == null) {
                // The inserted row is queried again to obtain its generated id; if that lookup
                // fails the coroutine stops and the UI is left unfilled.
                found = WidgetBean().setData(widgetId, "", widgetType)
                db.insert(found)
                found = db.findByWidgetId(widgetId, widgetType) ?: return@launch
                itemId = found.id
                MyWidgetsActivity.needRefresh = true
            }
            val result: WidgetBean = found
            bean = result

            val gson = Gson()
            // When the stored JSON is null, Gson returns null, so items or newStyle stay null and
            // updateUI takes its defaults branch.
            items = gson.fromJson(result.items, WidgetItems::class.java)
            val newStyle =
                if (updateStyle) gson.fromJson(result.styles, WidgetStyleBean::class.java)
                else getStyleBean()

            withContext(Dispatchers.Main) {
                updateUI(result, newStyle)
            }
        }
    }

    private fun updateUI(
        b: WidgetBean?,
        newStyle: WidgetStyleBean?
    ) {
        val bean = b!!
        // The save button is revealed only for a fresh row with neither styles nor text.
        if (bean.styles == null && bean.ext1 == null) binding.topBar.saveView.showView()
        // With no style the size is 15 sp, so textSizeSeek is set to progress 0.
        val textSize = newStyle?.textSizeSp ?: 15
        binding.textSizeText.text = getString(R.string.font_size_value, textSize)
        binding.textSizeSeek.progress = textSize - tvSizeOffset

        binding.lineHeightText.text = getString(R.string.line_height_msg, newStyle?.lineHeight ?: 0)
        binding.lineHeightSeek.progress = newStyle?.lineHeight ?: 0

        if (newStyle != null) {
            style = newStyle

            // preview text
            binding.previewText.text = bean.ext1
            // A textColor of 0 is treated as unset, so the layout's own text color stays.
            if (newStyle.textColor != 0) {
                binding.previewText.setTextColor(newStyle.textColor)
            }
            binding.previewText.textSize = newStyle.textSizeSp.toFloat()

            // common settings
            val bgRadius = newStyle.bgRadius

            updateStyles(bgRadius, items?.items?.firstOrNull()?.icon)

            binding.previewFrame.background?.mutate()?.setTint(newStyle.textColor)
            commonBtm.contentFrame.background?.mutate()?.setTint(newStyle.bgColor)
            commonBtm.autoRotateToggle.value = newStyle.isHeightMin

            // Keeps an unsaved picked image; otherwise bgPath follows the saved bgFile.
            if (bgPath == null || !hasChangeIcon) bgPath = newStyle.bgFile
        } else {
            // init settings
            if (items != null && !items?.items.isNullOrEmpty()) {
                binding.iconView.loadImage(this, items!!.items[0].icon)
            }

            updateStyles(
                12,
                items?.items?.firstOrNull()?.icon
            )
        }
        binding.paddingLeftSeek.progress = newStyle?.paddingLeft ?: 0
        binding.paddingLeftText.text = getString(R.string.padding_left_value, newStyle?.paddingLeft ?: 0)

        binding.paddingRightSeek.progress = newStyle?.paddingRight ?: 0
        binding.paddingRightText.text = getString(R.string.padding_right_value, newStyle?.paddingRight ?: 0)

        val common = commonBtm
        val paddingTop = newStyle?.paddingTop ?: 0
        common.contrastSeek.progress = paddingTop
        common.summaryView.text = getString(R.string.padding_top_value, paddingTop)
        common.volumeSeek.progress = newStyle?.paddingBtm ?: 0
        common.hintView.text = getString(
            R.string.padding_bottom_value,
            newStyle?.paddingBtm ?: 0
        )

        // valueView is enabled only while a background image is in use, and subtitleView only
        // while it is not.
        val shouldUseBg = newStyle?.isUseBg ?: false
        common.floatingToggle.value = shouldUseBg
        common.valueView.isEnabled = common.floatingToggle.value
        common.subtitleView.isEnabled = !common.floatingToggle.value
    }

    override fun initStateBar() {
        darkBar()
    }


    /**
     * Routes clicks by view id. The "more" entry opens MyWidgetsActivity to pick another row of
     * the same type to import, excluding this row's id (or -1 when there is none), and the result
     * comes back under request code 560.
     */
    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            R.id.tv_action -> {
                save()
            }
            R.id.iconView -> handleHelpClick()
            R.id.iv_back -> finish()
            R.id.fileValueView -> pickLocal()
            R.id.textPicker -> selectColor()
            R.id.color_selector -> selectBgColor()
            R.id.previewText -> changeText()
            R.id.more -> {
                val intent = Intent(this, MyWidgetsActivity::class.java)
                intent.putExtra("widget_type", widgetType)
                intent.putExtra("from", 560)
                intent.putExtra("exceptId", bean?.id ?: -1)
                startActivityForResult(intent, 560)
            }
        }
    }

    /**
     * Edits the widget text (ext1) in memory and in the preview only; it reaches the database when
     * save updates the bean.
     */
    private fun changeText() {
        val dialogView = View.inflate(this, R.layout.dialog_input, null)
        val editText = dialogView.findViewById<EditText>(R.id.diEditText)
        editText.setHint(R.string.please_input)
        val s = bean?.ext1
        editText.setText(s)
        editText.setSelection(s?.length ?: 0)
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.edit)
        builder.setView(dialogView)
        builder.setPositiveButton(R.string.sure) { _, _ ->
            val text = editText.text.toString()
            bean?.ext1 = text
            binding.previewText.text = text
        }
        builder.setNegativeButton(R.string.cancel) { _, _ ->
            AppUtils.hideKeyboard(editText)
        }
        // The keyboard is forced visible, and focus is requested after layout in case the field
        // did not take it.
        val dialog = builder.show()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        editText.post {
            if (!editText.hasFocus()) editText.requestFocus()
        }
    }

    /**
     * Opens the bind screen and returns without action if no intent is built; request code 547
     * makes onActivityResult reload the row while keeping the current style.
     */
    private fun handleHelpClick() {
        val intent = BindSingleWidgetsActivity.getStartIntent(this, widgetId, widgetType, 0, itemId)
            ?: return
        // Clears any flags getStartIntent may have set, so the screen is started as an ordinary
        // activity for a result.
        intent.flags = 0
        startActivityForResult(intent, 547)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val soulView = layoutInflater.inflate(R.layout.activity_edit_widget_text, null, false)
        val bind = EditWidgetTextBinding.bind(soulView)
        binding = bind
        setContentView(binding.root)
        AppUtils.setClickListeners(
            this@EditWidgetTextActivity,
            binding.topBar.toolbar.backView, binding.iconView, binding.topBar.toolbar.topHelpView,
            binding.textPicker, commonBtm.valueView, commonBtm.subtitleView,
            binding.previewText, binding.topHelpText, binding.topBar.saveView
        )

        // A long press removes the first item's icon instead of clicking.
        binding.iconView.setOnLongClickListener {
            delItem()
            true
        }

        // Semi-transparent white fill with 12 dp corners, used until updateBg recolors it.
        defDrawable =
            getShapeDrawable(
                0xD9FFFFFF.toInt(),
                dpToPx(12, this).toFloat()
            )

        (binding.topBar.toolbar.titleView as TextView).setText(R.string.edit_text_widget)

        widgetId =
            intent.getIntExtra("widget_id", 0)

        // Falls back to the standard "appWidgetId" extra when "widget_id" is absent or 0.
        if (widgetId == 0 && intent.hasExtra("appWidgetId")) {
            widgetId =
                intent.getIntExtra("appWidgetId", 0)
        }
        binding.topBar.toolbar.topHelpView.showView()
        (binding.topBar.toolbar.topHelpView as TextView).setText(R.string.bind_widget)

        itemId = intent.getIntExtra("id", -1)

        // The bind tip is shown only for a real widget id that hasOptions reports as configured.
        if (widgetId != 0 && AppUtils.hasWidgetOptions(
                widgetId, this
            )
        ) {
            binding.topHelpText.text = getString(R.string.bind_widget_id_tip, widgetId)
        }

        // Hides parts of the shared panel that this widget does not use.
        commonBtm.headerView.hideView()
        commonBtm.titleView.hideView()
        commonBtm.brightnessSeek.hideView()

        val heightMinLayoutParams = commonBtm.autoRotateToggle.layoutParams

        val constraintLayoutParams =
            heightMinLayoutParams as ConstraintLayout.LayoutParams

        // Re-anchors the height toggle's right edge to paddingRightSeek.
        constraintLayoutParams.rightToRight = R.id.paddingRightSeek

        commonBtm.autoRotateToggle.layoutParams = constraintLayoutParams


        // updateWidget runs asynchronously, and its updateUI reaches the main thread only after
        // this method returns, so initData's listeners are attached before the controls are
        // filled.
        updateWidget()

        initData()
    }

    /**
     * Re-parses items from the row, clears the first slot, shows the add placeholder and nulls
     * bean.items, so the next save stores no items.
     */
    private fun delItem() {
        items = Gson().fromJson(bean?.items, WidgetItems::class.java)
        items?.items?.set(0, null)
        binding.iconView.loadImage(R.drawable.ic_add_widget)
        bean?.items = null
    }

    private fun getShapeDrawable(color: Int, radius: Float): GradientDrawable {
        return GradientDrawable().apply {
            cornerRadius = radius
            setColor(color)
        }
    }

    /**
     * Creates the default style on first use, so callers always receive a non-null style.
     */
    private fun getStyleBean(): WidgetStyleBean {
        if (style == null) {
            style = initStyleBean()
        }
        return style!!
    }

    /**
     * Handles three results: 2166 passes the picked image to saveFile, 547 reloads the row while
     * keeping the edited style, and 560 imports the chosen row's data into this row, writes it,
     * and then reloads including its style.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2166 && resultCode == RESULT_OK) {
            val uri = data?.data ?: return

            saveFile(uri)
        } else if (requestCode == 547 && resultCode == RESULT_OK) {
            updateWidget(false)
        } else if (requestCode == 560 && resultCode == RESULT_OK) {
            // A missing or -1 "id" means nothing was chosen, so nothing is imported.
            val backupId = data?.getIntExtra("id", -1) ?: -1
            if (backupId > -1) {
                scope.launch(Dispatchers.IO) {
                    val db = ItemDatabase.getInstance(this@EditWidgetTextActivity).widgetDao
                    val backup = db.find(backupId) ?: return@launch
                    bean?.let {
                        it.importData(backup)
                        db.update(it)
                    }

                    withContext(Dispatchers.Main) {
                        MyWidgetsActivity.needRefresh = true

                        updateWidget(true)
                    }
                }
            }
        }
    }

    /**
     * Stages a picked background. A URI already inside Glide's disk-cache folder is used as it is;
     * anything else is copied there as a generated widget_bg_ PNG on the IO dispatcher. Either way
     * the previous pending image is deleted, bgPath points at the new file, and hasChangeIcon is
     * set.
     */
    private fun saveFile(uri: Uri) {
        val srcPath = uri.toString()
        if (srcPath.contains(AppUtils.getGlideCacheDir(this, "image_manager_disk_cache"))) {
            if (hasChangeIcon) deleteCachedFile(bgPath)
            bgPath = uri.toString()
            refreshBgFile()
            hasChangeIcon = true
        } else {
            scope.launch(Dispatchers.IO) {
                val name: String =
                    FileNameUtils.generateName(
                        System.currentTimeMillis(),
                        "widget_bg_",
                        ".png"
                    )
                val file = ConversionUtils.concatTwo(
                    AppUtils.getGlideCacheDir(this@EditWidgetTextActivity, "image_manager_disk_cache"),
                    name
                )
                val path =
                        AppUtils.saveBitmap(contentResolver.openInputStream(uri), file)
                // The old pending file is deleted only once the copy has succeeded, so a failed
                // copy keeps the previous pick.
                if (path != null && hasChangeIcon) deleteCachedFile(bgPath)
                withContext(Dispatchers.Main) {
                    // A null path means the copy failed; bgPath and the preview stay unchanged.
                    if (path == null) return@withContext
                    val uri2 = Uri.fromFile(File(path))
                    bgPath = uri2.toString()
                    refreshBgFile()
                    hasChangeIcon = true
                    AppUtils.logError("bg path is-> $uri2")
                }
            }
        }
    }

    /**
     * Shows bgPath, or when that is null the stored bgFile with extra request headers applied,
     * center-cropped with corners of bgRadius converted from dp, and makes bgView visible.
     */
    fun refreshBgFile() {
        Glide.with(this)
            .load(bgPath ?: style?.bgFile?.let { applyGiteeHeaders(it) })
            .transform(CenterCrop(), RadiusTransformation(style?.let { dpToPx(it.bgRadius, this) } ?: 0))
            .into(binding.bgView)

        binding.bgView.showView()
    }

    /**
     * Radius is in dp and converted by dpToPx. It rebuilds the plain fill from bgColor and, only
     * when isUseBg is on, draws the image (pending path first, then the stored file) over the fill
     * with the same corners.
     */
    private fun updateBg(radius: Int) {
        val cornerRadius = dpToPx(radius, this).toFloat()
        defDrawable?.cornerRadius = cornerRadius
        defDrawable?.setColor(getStyleBean().bgColor)
        if (style?.isUseBg == true) {
            Glide.with(this)
                .load(bgPath ?: style?.bgFile)
                .transform(BitmapTransform(), RadiusTransformation(cornerRadius.toInt()))
                .into(binding.bgView)
        } else {
            binding.bgView.setImageDrawable(defDrawable)
        }
    }

    /**
     * Sets the radius label and seek bar; the seek bar change also reaches the initData listener,
     * which stores the radius in the style.
     */
    fun updateStyles(
        radius: Int,
        url: String?
    ) {
        commonBtm.footerView.text = getString(R.string.default_radius, radius)
        commonBtm.saturationSeek.progress = radius

        refreshIcon(url, radius)
    }

    /**
     * Reloads the first item's icon with the global icon shape and radius when a URL and request
     * exist, then always redraws the background.
     */
    private fun refreshIcon(url: String?, radius: Int) {
        if (url != null) {
            val s = loadUrlRequest(url)
            if (s != null) {
                val r = s.common1(
                    iconStyle = ViewFinder2.getIconStyle(),
                    radius = ViewFinder2.getIconRadius()
                )
                r.into(binding.iconView)
            }
        }

        updateBg(radius)
    }

    /**
     * One listener serves every seek bar and switches on its id; each change is written into the
     * style and its label at once, but nothing is persisted until save.
     */
    private fun initData() {
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (seekBar == null) return
                when (seekBar.id) {
                    // 圆角
                    R.id.saturationSeek -> {
                        commonBtm.footerView.text = getString(R.string.default_radius, seekBar.progress)
                        getStyleBean().bgRadius = seekBar.progress

                        updateBg(seekBar.progress)
                    }
                    // 字体大小
                    R.id.textSizeSeek -> {
                        // The label and preview use progress plus tvSizeOffset, so progress 0
                        // shows 15 sp.
                        binding.textSizeText.text =
                            getString(R.string.font_size_value, seekBar.progress + tvSizeOffset)
                        getStyleBean().textSizeSp = seekBar.progress + tvSizeOffset

                        binding.previewText.textSize = (seekBar.progress + tvSizeOffset).toFloat()
                    }
                    // 行高
                    R.id.lineHeightSeek -> {
                        binding.lineHeightText.text =
                            getString(R.string.line_height_msg, seekBar.progress)
                        getStyleBean().lineHeight = seekBar.progress
                    }

                    R.id.contrastSeek -> {
                        getStyleBean().paddingTop = seekBar.progress
                        commonBtm.summaryView.text =
                            getString(R.string.padding_top_value, seekBar.progress)
                    }
                    R.id.volumeSeek -> {
                        getStyleBean().paddingBtm = seekBar.progress
                        commonBtm.hintView.text = getString(R.string.padding_bottom_value, seekBar.progress)
                    }
                    R.id.paddingLeftSeek -> {
                        getStyleBean().paddingLeft = seekBar.progress
                        binding.paddingLeftText.text =
                            getString(R.string.padding_left_value, seekBar.progress)
                    }
                    R.id.paddingRightSeek -> {
                        getStyleBean().paddingRight = seekBar.progress
                        binding.paddingRightText.text =
                            getString(R.string.padding_right_value, seekBar.progress)
                    }
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}
            override fun onStopTrackingTouch(p0: SeekBar?) {}
        }

        commonBtm.saturationSeek.setOnSeekBarChangeListener(listener)

        binding.textSizeSeek.setOnSeekBarChangeListener(listener)

        binding.lineHeightSeek.setOnSeekBarChangeListener(listener)

        commonBtm.contrastSeek.setOnSeekBarChangeListener(listener)

        commonBtm.volumeSeek.setOnSeekBarChangeListener(listener)

        binding.paddingLeftSeek.setOnSeekBarChangeListener(listener)
        binding.paddingRightSeek.setOnSeekBarChangeListener(listener)

        commonBtm.floatingToggle.setOnPreferenceChangeListener { preference, newValue ->
            onPreferenceChanged(preference, newValue)
        }

        // Sends one refresh as soon as the listeners are attached.
        broadcastRefreshWidget()
    }

    /**
     * Only the background toggle is handled: it stores isUseBg, swaps which of the two panel rows
     * is enabled, and redraws the icon and background. Returning true accepts the new value.
     */
    private fun onPreferenceChanged(preference: Preference2, newValue: Any?): Boolean {
        val common = commonBtm
        when (preference) {
            common.floatingToggle -> {
                getStyleBean().isUseBg = newValue == true
                commonBtm.valueView.isEnabled = newValue == true
                commonBtm.subtitleView.isEnabled = newValue != true

                refreshIcon(items?.items?.firstOrNull()?.icon, style?.bgRadius ?: 12)
            }
        }
        return true
    }

    companion object {
        /**
         * Offset added to textSizeSeek progress to get sp; stored sizes are reduced by it when
         * loaded back into the bar.
         */
        val tvSizeOffset = 15

        /**
         * Defaults are 14 sp text and a 12 dp corner radius; every other field keeps the
         * WidgetStyleBean default.
         */
        fun initStyleBean(): WidgetStyleBean {
            return WidgetStyleBean().apply {
                textSizeSp = 14
                bgRadius = 12
            }
        }
    }
}
