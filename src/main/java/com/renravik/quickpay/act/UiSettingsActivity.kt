/*
 * Shows a settings screen for the app's look and saves each choice to preferences through AppUtils
 * as it is made. onCreate builds the view binding by hand, then sets each seek bar, switch and
 * menu from the stored value and wires its listener. Some changes also go to the running app at
 * once, through App.instance or AppLiveData, so other screens can update. Most edits set
 * hasChange, and onBackPressed reads it to set a backup flag and a RESULT_OK result.
 */
package com.renravik.quickpay.act

import util.dpToPx

import androidx.viewbinding.ViewBindings

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import app.ui.binding.TitleBarBinding
import androidx.constraintlayout.widget.ConstraintLayout
import com.skydoves.colorpickerview.ColorPickerView
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.view.MySwitcher
import com.renravik.quickpay.view.SimpleMenuIntView
import com.renravik.quickpay.view.SimpleMenuToggleView
import com.renravik.quickpay.view.StateBarView
import app.ui.binding.ActivitySettingsBinding
import app.handler.ViewFinder2
import com.skydoves.colorpickerview.ColorPickerDialog.Builder as ColorDialogBuilder
import com.skydoves.colorpickerview.ColorEnvelope as PickedColor
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import preference.Preference2
import app.util.AppLiveData
import app.util.AppUtils
import util.loadImage

/**
 * Also the click listener for the back icon and the two colour labels, which onCreate registers
 * through AppUtils.setClickListeners.
 */
class UiSettingsActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Each bar's progress starts at 0, so the stored value is offset plus progress. For
         * example, a round-size progress of 7 is stored and shown as 12, and a stored 12 sets the
         * bar back to 7.
         */
        val roundOffset = 5
        val tvOffset = 10
        val blurOffset = 1
        val maxHeightOffset = 400

        /** Static forms of dismissDialog and applyColor, for DialogClickListener and ActionRunnable. */
        @JvmStatic
        fun onDialogClick(dialogInterface: DialogInterface, i: Int) = dialogInterface.dismiss()

        /**
         * Reads color.element when the call runs, not when it is scheduled, so the value it
         * applies is whatever the IntRef holds at that moment.
         */
        @JvmStatic
        fun applyPickedColor(view: ColorPickerView, color: kotlin.jvm.internal.Ref.IntRef) = view.selectByHsvColor(color.element)
    }

    private lateinit var binding: ActivitySettingsBinding
    /**
     * Set by most edits and read only in onBackPressed. The blur radius and blur dim bars never
     * set it.
     */
    private var hasChange = false
    /**
     * Passing 0 makes updateDayNightColor read the saved colour for each swatch. This must run
     * after binding is assigned in onCreate.
     */
    private fun initDayNightColor() {
        updateDayNightColor(true, 0)
        updateDayNightColor(false, 0)
    }

    private fun initRadioGroup() {
        try {
            // The saved value (0, 1 or 2, default 0) is used as a child index, so the group's
            // children must stay in the same order as the values onDayNightChecked saves. If the
            // child is missing or is not a RadioButton, the cast throws, the exception is dropped
            // and no button is checked.
            val radioButton = binding.dayNightGroup.getChildAt(AppUtils.getIntPref(0, "day_night")) as RadioButton
            radioButton.isChecked = true
        } catch (e: Exception) {
        }
        // The listener is attached only after the saved button is checked, so restoring the choice
        // does not save it again or call applyNightMode.
        binding.dayNightGroup.setOnCheckedChangeListener { _, checkedId -> onDayNightChecked(checkedId) }
    }

    private fun onDayNightChecked(id: Int) {
        // Each button saves its own index and applies that mode. An id not listed here changes
        // nothing.
        when (id) {
            R.id.rb_day_night_0 -> {
                AppUtils.saveInt(0, "day_night")
                if (App.instance != null) App.applyNightMode(0)
            }
            R.id.rb_day_night_1 -> {
                AppUtils.saveInt(1, "day_night")
                if (App.instance != null) App.applyNightMode(1)
            }
            R.id.rb_day_night_2 -> {
                AppUtils.saveInt(2, "day_night")
                if (App.instance != null) App.applyNightMode(2)
            }
        }
    }
    /**
     * Only records that something changed. It always returns true, so the menu accepts the new
     * value.
     */
    private fun onPreferenceChangedMarker(preference: Preference2, newValue: Any?): Boolean {
        hasChange = true
        return true
    }

    /**
     * Styles 1 and 2 exclude each other. Checking one turns the other off, and "icon_style" ends
     * up 0 when neither is on. The preview reloads each time so it shows the new style.
     */
    private fun onIconStyle1Changed(isChecked: Boolean) {
        hasChange = true
        AppUtils.saveInt(if (isChecked) 1 else 0, "icon_style")
        App.instance?.iconStyle = if (isChecked) 1 else 0
        binding.iconPreview.loadImage(R.drawable.bg_round_indigo)
        if (isChecked) {
            binding.iconStyle2Switch.setChecked(false, false)
            // The corner-size bar applies only to style 2, so it is disabled here. Unchecking
            // style 1 leaves the bar as it was.
            binding.roundSizeBar.isEnabled = false
        }
    }

    private fun onIconStyle2Changed(isChecked: Boolean) {
        hasChange = true
        AppUtils.saveInt(if (isChecked) 2 else 0, "icon_style")
        App.instance?.iconStyle = if (isChecked) 2 else 0
        binding.iconPreview.loadImage(R.drawable.bg_round_indigo)
        if (isChecked) {
            binding.iconStyle1Switch.setChecked(false, false)
            binding.roundSizeBar.isEnabled = true
        } else {
            // Unchecking style 2 means neither style is on, which leaves the corner size unused.
            binding.roundSizeBar.isEnabled = false
        }
    }

    /**
     * Called for the five menus registered at the end of onCreate. Any call marks a change, even
     * for values that are not pushed to AppLiveData. Int menus push only Int values; other types
     * are ignored.
     */
    private fun onPreferenceChanged(preference: Preference2, newValue: Any?): Boolean {
        hasChange = true
        when (preference) {
            binding.labelColorMenu -> {
                if (newValue is Int)
                    AppLiveData.labelColor.value = newValue
            }

            binding.labelSizeMenu -> {
                if (newValue is Int)
                    AppLiveData.labelSize.value = newValue
            }

            binding.fullShowToggle -> {
                // fullHeight is true only for a Boolean true. The max-height bar is enabled only
                // for a Boolean false, so any other value also disables it. This matches the check
                // on "main_full_show" in onCreate.
                AppLiveData.fullHeight.value = newValue == true
                binding.maxHeightBar.isEnabled = newValue == false
            }

            binding.tvSizeMenu -> {
                if (newValue is Int)
                    AppLiveData.tvSize.value = newValue
            }

            // The Columns menu is not part of the binding, so it is looked up from the content
            // view on each call and compared like the other cases.
            findViewById<View>(R.id.smi_main_grid) -> {
                if (newValue is Int)
                    AppLiveData.gridSize.value = newValue
            }
        }
        return true
    }

    private fun selectColor(isNight: Boolean) {
        // The dialog is built and shown first. The starting colour is applied only after that,
        // through a delayed post on the picker view.
        val builder = ColorDialogBuilder(this)
        val pickerView = builder.colorPickerView
        val title = getString(R.string.change_color)
        builder.setTitle(title)
        builder.setMessage(getString(R.string.hex_color_code))
        // The confirm button passes the picked colour envelope to onColorSelected. isNight is
        // captured so one builder can serve both swatches.
        builder.setPositiveButton(getString(R.string.confirm), ColorEnvelopeListener { envelope, fromUser ->
            onColorSelected(isNight, envelope, fromUser)
        })
        builder.setNegativeButton(getString(R.string.cancel),
            DialogInterface.OnClickListener { dialogInterface, i ->
                dismissDialog(dialogInterface, i)
            }
        )
        builder.attachAlphaSlideBar(true)
        builder.attachBrightnessSlideBar(true)
        builder.show()

        // A stored 0 means no colour has been saved, so the day or night colour resource is used
        // instead.
        var color = AppUtils.getThemeColor(isNight)
        if (color == 0) {
            color = if (isNight) getColor(R.color.night_color) else getColor(R.color.day_color)
        }
        // the picker view is only laid out after the dialog is shown
        pickerView.postDelayed({ applyColor(pickerView, color) }, 100L)
    }

    /**
     * Saves under "night_color" or "day_color" and retints the matching swatch. If the picked
     * colour is 0, updateDayNightColor rereads the saved 0 and falls back to the resource colour,
     * so the swatch shows the default.
     */
    private fun onColorSelected(isNight: Boolean, envelope: PickedColor, b: Boolean) {
        val color = envelope.color
        if (isNight) {
            AppUtils.saveInt(color, "night_color")
        } else {
            AppUtils.saveInt(color, "day_color")
        }
        updateDayNightColor(isNight, envelope.color)
        hasChange = true
    }

    private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    private fun applyColor(view: ColorPickerView, color: Int) {
        view.selectByHsvColor(color)
    }

    /**
     * color 0 means "use the saved value", and a saved 0 in turn means "use the resource colour".
     * The swatch falls back through these in that order.
     */
    private fun updateDayNightColor(isNight: Boolean, color: Int) {
        val c = if (color == 0) AppUtils.getThemeColor(isNight) else color
        if (isNight) {
            // mutate() gives this view's background its own drawable state, so the tint does not
            // spread to other views that share the same drawable resource.
            val color = if (c == 0) resources.getColor(R.color.night_color) else c
            (binding.nightColorView.background)?.mutate()?.setTint(color)
        } else {
            val color = if (c == 0) resources.getColor(R.color.day_color) else c
            (binding.dayColorView.background)?.mutate()?.setTint(color)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Without changes, no result is set, so the caller gets the Activity default result.
        if (hasChange) {
            AppUtils.saveBoolean("dav_need_backup", true)
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // The toolbar back icon goes through onBackPressed, so the backup flag and result are
            // handled the same way as the system back key.
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.tv_day_color -> {
                selectColor(false)
            }
            R.id.tv_night_color -> {
                selectColor(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent. The root is then passed to setContentView, which gives it its
        // layout params.
        val view = layoutInflater.inflate(R.layout.activity_ui_settings, null, false)
        // Look up every view of the layout; the first missing one is reported by its resource name
        var id = R.id.sw_icon_style1
        // Each lookup exits the run block with null on the first missing id. Some views are only
        // checked for presence and are not kept. The values passed to ActivitySettingsBinding must
        // stay in its constructor's order.
        val views = run {
            val iconStyle1Switch = ViewBindings.findChildViewById(view, id) as MySwitcher? ?: return@run null
            id = R.id.cl_icon_style
            ViewBindings.findChildViewById(view, id) as ConstraintLayout? ?: return@run null
            id = R.id.rb_day_night_0
            ViewBindings.findChildViewById(view, id) as RadioButton? ?: return@run null
            id = R.id.rb_day_night_1
            ViewBindings.findChildViewById(view, id) as RadioButton? ?: return@run null
            id = R.id.rb_day_night_2
            ViewBindings.findChildViewById(view, id) as RadioButton? ?: return@run null
            id = R.id.fl_colors
            ViewBindings.findChildViewById(view, id) as FrameLayout? ?: return@run null
            id = R.id.iv_icon_preview
            val iconPreview = ViewBindings.findChildViewById(view, id) as ImageView? ?: return@run null
            id = R.id.fl_day_color
            val dayColorView = ViewBindings.findChildViewById(view, id) as FrameLayout? ?: return@run null
            id = R.id.fl_night_color
            val nightColorView = ViewBindings.findChildViewById(view, id) as FrameLayout? ?: return@run null
            id = R.id.rg_day_night
            val dayNightGroup = ViewBindings.findChildViewById(view, id) as RadioGroup? ?: return@run null
            id = R.id.toolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, id) ?: return@run null
            val toolbar = TitleBarBinding.bind(toolbarView)
            id = R.id.sw_icon_style2
            val iconStyle2Switch = ViewBindings.findChildViewById(view, id) as MySwitcher? ?: return@run null
            id = R.id.sb_blur_radius
            val blurRadiusBar = ViewBindings.findChildViewById(view, id) as SeekBar? ?: return@run null
            id = R.id.sb_blur_dim
            val blurDimBar = ViewBindings.findChildViewById(view, id) as SeekBar? ?: return@run null
            id = R.id.sb_max_height
            val maxHeightBar = ViewBindings.findChildViewById(view, id) as SeekBar? ?: return@run null
            id = R.id.sb_bs_pos
            val bsPosBar = ViewBindings.findChildViewById(view, id) as SeekBar? ?: return@run null
            id = R.id.sb_round_size
            val roundSizeBar = ViewBindings.findChildViewById(view, id) as SeekBar? ?: return@run null
            id = R.id.sb_tv_size
            val mainTvSizeBar = ViewBindings.findChildViewById(view, id) as SeekBar? ?: return@run null
            id = R.id.smt_option
            ViewBindings.findChildViewById(view, id) as SimpleMenuToggleView? ?: return@run null
            id = R.id.smt_full_show
            val fullShowToggle = ViewBindings.findChildViewById(view, id) as SimpleMenuToggleView? ?: return@run null
            id = R.id.smi_label_size
            val labelSizeMenu = ViewBindings.findChildViewById(view, id) as SimpleMenuIntView? ?: return@run null
            id = R.id.smt_toggle
            val toggleMenu = ViewBindings.findChildViewById(view, id) as SimpleMenuToggleView? ?: return@run null
            id = R.id.smi_tv_size
            val tvSizeMenu = ViewBindings.findChildViewById(view, id) as SimpleMenuIntView? ?: return@run null
            id = R.id.smi_label_color
            val labelColorMenu = ViewBindings.findChildViewById(view, id) as SimpleMenuIntView? ?: return@run null
            id = R.id.state_bar
            ViewBindings.findChildViewById(view, id) as StateBarView? ?: return@run null
            id = R.id.tv_blur_radius
            val blurRadiusText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_day_color
            val dayColorText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_blur_dim
            val blurDimText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_style_title
            ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_color_title
            ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_max_height
            val maxHeightText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_night_color
            val nightColorText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_bs_pos
            val bsPosText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_round_size
            val roundSizeText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.tv_tv_size
            val mainTvSizeText = ViewBindings.findChildViewById(view, id) as TextView? ?: return@run null
            id = R.id.line_style
            ViewBindings.findChildViewById<View>(view, id) ?: return@run null
            id = R.id.line_round
            ViewBindings.findChildViewById<View>(view, id) ?: return@run null
            id = R.id.line_text
            ViewBindings.findChildViewById<View>(view, id) ?: return@run null
            id = R.id.line_blur
            ViewBindings.findChildViewById<View>(view, id) ?: return@run null
            id = R.id.line_height
            ViewBindings.findChildViewById<View>(view, id) ?: return@run null
            id = R.id.line_color
            ViewBindings.findChildViewById<View>(view, id) ?: return@run null
            ActivitySettingsBinding(view as LinearLayout, iconStyle1Switch, iconPreview, dayColorView,
                nightColorView, dayNightGroup, toolbar, iconStyle2Switch, blurRadiusBar, blurDimBar,
                maxHeightBar, bsPosBar, roundSizeBar, mainTvSizeBar, fullShowToggle, labelSizeMenu,
                toggleMenu, tvSizeMenu, labelColorMenu, blurRadiusText, dayColorText, blurDimText,
                maxHeightText, nightColorText, bsPosText, roundSizeText, mainTvSizeText)
        }
        // id still holds the last id tried, so the message names the view that was missing.
        binding = views ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )
        setContentView(view)
        (binding.toolbar.tvTitle as TextView).setText(R.string.customize_window)

        AppUtils.setClickListeners(this, binding.toolbar.ivBack as ImageView, binding.dayColorText, binding.nightColorText)
        binding.iconPreview.loadImage(R.drawable.bg_round_indigo)

        // The switches are set before their listeners are attached, so restoring them does not
        // save the style again or set hasChange.
        val iconMode = ViewFinder2.getIconStyle()
        binding.iconStyle1Switch.setChecked(iconMode == 1, false)
        binding.iconStyle2Switch.setChecked(iconMode == 2, false)
        if (iconMode != 2) binding.roundSizeBar.isEnabled = false
        binding.toggleMenu.setOnPreferenceChangeListener { preference, newValue ->
            hasChange = true
            onPreferenceChangedMarker(preference, newValue)
        }

        binding.iconStyle1Switch.setOnCheckedChangeListener { isChecked ->
            onIconStyle1Changed(isChecked)
        }
        binding.iconStyle2Switch.setOnCheckedChangeListener { isChecked ->
            onIconStyle2Changed(isChecked)
        }

        // Listeners on the round-size and text-size bars are attached before their progress is
        // set. When SeekBar.progress changes it calls onProgressChanged, so the label and
        // App.instance?.roundSize are refreshed from the stored value.
        binding.roundSizeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) return
                binding.roundSizeText.text = getString(R.string.arg_round_size, roundOffset + seekBar.progress)
                // The size is converted to pixels for the running app and the preview reloads on
                // every step. The preference is written only when the drag ends.
                App.instance?.roundSize = dpToPx(roundOffset + seekBar.progress, this@UiSettingsActivity)
                binding.iconPreview.loadImage(R.drawable.bg_round_indigo)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                AppUtils.saveInt(roundOffset + seekBar.progress, "round_size")
                hasChange = true
            }
        })

        // getIntPref takes the default first and the key second. With the default 12 and offset 5,
        // the bar starts at progress 7.
        val iconSize = AppUtils.getIntPref(12, "round_size")
        binding.roundSizeText.text = getString(R.string.arg_round_size, iconSize)
        binding.roundSizeBar.progress = iconSize - roundOffset

        binding.mainTvSizeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) return
                binding.mainTvSizeText.text = getString(R.string.arg_tv_size, tvOffset + seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                // The value is saved and posted to AppLiveData only on release, so observers get
                // one update per drag. With the default 14 and offset 10, the bar starts at 4.
                val tvSize = tvOffset + seekBar.progress
                AppUtils.saveInt(tvSize, "main_tvSize")
                AppLiveData.mainTvSize.postValue(tvSize)
                hasChange = true
            }
        })

        val tvSize = AppUtils.getIntPref(14, "main_tvSize")
        binding.mainTvSizeText.text = getString(R.string.arg_tv_size, tvSize)
        binding.mainTvSizeBar.progress = tvSize - tvOffset


        binding.bsPosBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) return
                binding.bsPosText.text = getString(R.string.arg_bs_pos, seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                AppUtils.saveInt(seekBar.progress, "main_bs_pos")
                hasChange = true
            }
        })
        // This bar has no offset, so progress equals the stored value. The default is 80.
        val bsPos = AppUtils.getIntPref(40 * 2, "main_bs_pos")
        binding.bsPosText.text = getString(R.string.arg_bs_pos, bsPos)
        binding.bsPosBar.progress = bsPos

        // Here the label is set by hand because the listener is attached after the progress is
        // set. The default 64 with offset 1 gives progress 63.
        val blurRadius = AppUtils.getIntPref(16 * 4, "blur_radius")
        binding.blurRadiusText.text = getString(R.string.arg_blur_radius, blurRadius)
        binding.blurRadiusBar.progress = blurRadius - blurOffset
        binding.blurRadiusBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) return
                binding.blurRadiusText.text = getString(R.string.arg_blur_radius, blurOffset + seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                // Saved on release, but hasChange is not set, so changing only the blur settings
                // does not set the backup flag.
                AppUtils.saveInt(blurOffset + seekBar.progress, "blur_radius")
            }
        })

        // The dim value has no offset and defaults to 0. Like the blur radius, it is saved without
        // setting hasChange.
        val blurDim = AppUtils.getIntPref(0, "blur_dim")
        binding.blurDimText.text = getString(R.string.arg_blur_dim, blurDim)
        binding.blurDimBar.progress = blurDim
        binding.blurDimBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) return
                binding.blurDimText.text = getString(R.string.arg_blur_dim, seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                AppUtils.saveInt(seekBar.progress, "blur_dim")
            }
        })
        binding.maxHeightBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (seekBar == null) return
                binding.maxHeightText.text = getString(R.string.arg_max_height, maxHeightOffset + seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) return
                val maxHeight = maxHeightOffset + seekBar.progress
                AppUtils.saveInt(maxHeight, "main_bg_maxh")
                hasChange = true
            }
        })

        // The default 400 equals maxHeightOffset, so the bar starts at progress 0 and the label
        // reads 400.
        val maxHeight = AppUtils.getIntPref(400, "main_bg_maxh")
        binding.maxHeightText.text = getString(R.string.arg_max_height, maxHeight)
        binding.maxHeightBar.progress = maxHeight - maxHeightOffset

        // When full show is on, the max height is unused, so the bar starts disabled.
        // fullShowToggle changes this later through onPreferenceChanged.
        if (AppUtils.getBooleanPref("main_full_show", false)) {
            binding.maxHeightBar.isEnabled = false
        }

        initDayNightColor()

        // Runs last among the setup steps so that restoring the radio button happens before its
        // listener is attached inside initRadioGroup.
        initRadioGroup()

        // One listener serves all five menus. onPreferenceChanged tells them apart by comparing
        // the preference with the binding fields and the Columns row.
        val prefChangeListener = { preference: Preference2, newValue: Any? ->
            onPreferenceChanged(preference, newValue)
        }
        binding.tvSizeMenu.setOnPreferenceChangeListener(prefChangeListener)
        binding.labelSizeMenu.setOnPreferenceChangeListener(prefChangeListener)
        binding.labelColorMenu.setOnPreferenceChangeListener(prefChangeListener)
        binding.fullShowToggle.setOnPreferenceChangeListener(prefChangeListener)
        // The Columns row is reached with findViewById because the binding has no field for it. It
        // throws if that id is not in the content view.
        findViewById<SimpleMenuIntView>(R.id.smi_main_grid).setOnPreferenceChangeListener(prefChangeListener)
    }
}
