/*
 * Settings screen for the floating overlay window: it turns the overlay service on or off and
 * edits the overlay's alpha, icon size, icon image and tap action. Each change is written to
 * preferences through AppUtils and also sent to the running OverlayService instance, when there is
 * one. initView reads those preferences to set up the seek bars and labels. Seek-bar releases,
 * dialogs and activity results write them back. Picking an icon or an action leaves through
 * startActivityForResult and returns in onActivityResult, which sends the result to saveFile or to
 * the action label by request code. A replaced or reset icon file is deleted only when the
 * database query finds no row that still uses its URL.
 */
package com.renravik.quickpay.act

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import app.ui.binding.TitleBarBinding
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.renravik.quickpay.R
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.ConversionUtils
import com.renravik.quickpay.service.OverlayService
import com.renravik.quickpay.view.SimpleMenuIntView
import com.renravik.quickpay.view.SimpleMenuToggleView
import com.renravik.quickpay.view.StateBarView

import app.ui.binding.SettingsBinding
import dialog.AlertDialogBuilder
import androidx.viewbinding.ViewBindings.findChildViewById
import helper.hasOverlayPermission
import helper.requestOverlayPermission
import permission.PermissionCallback
import preference.Preference2
import app.common.FileNameUtils
import app.util.AppUtils
import util.applyGiteeHeaders
import util.deleteCachedFile

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own click listener, and onClick chooses what to do from the id of the tapped view.
 */
class OverlayWindowSetActivity : BaseBindingActivity<SettingsBinding>(), View.OnClickListener {

    /**
     * View id taken from the highlight_view_id extra; -1 means no view was asked for.
     */
    private var highlightId = -1
    /**
     * Icon sizes are stored as seek progress plus this offset, so progress 0 means size 30 and the
     * bar cannot produce a size below 30.
     */
    private val iconSizeOffset = 30

    /**
     * Scrolls until the target view's top is at the top of the scroll view. It then marks the view
     * pressed after 200 ms and releases it 400 ms later. It returns early when no view in the
     * layout has the id.
     */
    private fun goHighLightView() {
        val highLightView = binding.rootView.findViewById<View>(highlightId) ?: return
        if (highlightId != -1) {
            // post waits until layout has run, so top holds the view's laid-out position when the
            // scroll happens.
            binding.scrollView.post { binding.scrollView.scrollTo(0, highLightView.top) }
            // Briefly show the target view as pressed so the user can spot it
            binding.scrollView.postDelayed({
                highLightView.isPressed = true
                highLightView.postDelayed({ highLightView.isPressed = false }, 400)
            }, 200)
        }
    }

    /**
     * Both preference views share this handler, and returning true accepts the new value. The
     * toggle starts or stops the service. An Int from the number input goes to updateMirror, but
     * only when a service instance exists.
     */
    private fun onPreferenceChanged(preference: Preference2, newValue: Any?): Boolean {
        if (preference == binding.modeToggle) {
            setFloat(newValue == true)
        } else if (preference == binding.intInput && newValue is Int) {
            OverlayService.ins?.updateMirror(mode = newValue)
        }
        return true
    }

    /**
     * The request code 2166 is matched in onActivityResult, which hands the returned Uri to
     * saveFile.
     */
    private fun pickLocal() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, 2166)
    }

    /**
     * Fills labelView2 with the chosen action's name, and a stored id of 0 or less leaves the
     * label untouched. The lookup runs on the IO dispatcher and the label is set back on Main. For
     * example, name A with subName B shows as "A-B", a blank subName shows just A, and an id with
     * no row shows the not-found text.
     */
    private fun refreshAction() {
        val actionId = AppUtils.getIntPref(0, "float_window_action")
        if (actionId > 0) {
            lifecycleScope.launch(Dispatchers.IO) {
                val actionItem = ItemDatabase.getInstance(this@OverlayWindowSetActivity)
                    .baseDao
                    .find(actionId)
                withContext(Dispatchers.Main) {
                    val name = if (actionItem != null) {
                        if (actionItem.subName.isNullOrBlank()) {
                            actionItem.name
                        } else {
                            ConversionUtils.concatThree(actionItem.name, "-", actionItem.subName)
                        }
                    } else {
                        getString(R.string.action_not_found)
                    }
                    binding.labelView2.text = name
                }
            }
        }
    }

    /**
     * Loads the stored icon string through Glide after applyGiteeHeaders, circle-cropped into the
     * view, with the default app icon as placeholder.
     */
    internal fun refreshIcon() {
        val iconUrl = AppUtils.getStringPref("float_window_icon", "")
        Glide.with(this)
            .load(iconUrl.applyGiteeHeaders())
            .placeholder(R.drawable.default_app_icon)
            .circleCrop()
            .into(binding.backButton)

    }

    /**
     * Copies the picked image into the app's picture folder under a timestamped float_ name ending
     * in .png, then makes that copy the overlay icon. When canDelUri is set, the file at the Uri's
     * path is deleted and any exception from that is ignored.
     */
    private fun saveFile(sourceUri: Uri, canDelUri: Boolean = false) {

        scope.launch(Dispatchers.IO) {
            val fileName = FileNameUtils.generateName(System.currentTimeMillis(), "float_", ".png")
            val filePath = ConversionUtils.concatTwo(AppUtils.getPicsDir(this@OverlayWindowSetActivity), fileName)
            val localPath = AppUtils.saveBitmap(
                this@OverlayWindowSetActivity.contentResolver.openInputStream(sourceUri), filePath
            )
            if (canDelUri) {
                try {
                    File(sourceUri.path ?: "").delete()
                } catch (e: Exception) {
                    // removing the picked copy is best effort
                }
            }
            // Drop the previous icon file unless another item still refers to it
            if (localPath != null && !AppUtils.getStringPref("float_window_icon", "").isNullOrEmpty()) {
                // This runs before the new path is saved, so the preference still holds the old
                // icon URL here. The query gets 0 and that URL, and only a null or empty result
                // lets the old file be deleted.
                val all = ItemDatabase.getInstance(this@OverlayWindowSetActivity)
                    .baseDao
                    .findByUrlExceptId(0, AppUtils.getStringPref("float_window_icon", "") ?: "--")

                if (all.isNullOrEmpty()) {
                    deleteCachedFile(this@OverlayWindowSetActivity, AppUtils.getStringPref("float_window_icon", ""))
                }
            }
            // The preference write, icon reload and service update run on Main, and only when
            // saveBitmap returned a path; a null path leaves the current icon preference as it
            // was.
            withContext(Dispatchers.Main) {
                if (localPath != null) {
                    val downloadedFile = File(localPath)
                    // Stored as a file Uri string, which is the form refreshIcon later passes to
                    // Glide.
                    AppUtils.saveString("float_window_icon", Uri.fromFile(downloadedFile).toString())
                    refreshIcon()
                    OverlayService.ins?.updateIcon()
                }
            }
        }
    }

    /**
     * Showing the overlay requires the overlay permission. Without it, a dialog offers to request
     * it. A denied request switches the preference and toggle back off, and a granted one starts
     * OverlayService. A false value stops the service.
     */
    private fun setFloat(show: Boolean) {
        if (show) {
            if (!hasOverlayPermission(this)) {
                AlertDialogBuilder(0, this).apply {
                    setTitle(R.string.tips)
                    setMessage(R.string.allow_overlay)
                    setPositiveButton(R.string.go_opt) { di, i ->
                        requestOverlayPermission(this@OverlayWindowSetActivity, object : PermissionCallback {
                            override fun permissionResult(isOpen: Boolean) {
                                if (!isOpen) {
                                    AppUtils.saveBoolean("enable_float", false)
                                    binding.modeToggle.setValue(false)
                                } else {
                                    startService(Intent(this@OverlayWindowSetActivity, OverlayService::class.java))
                                }
                            }
                        })
                    }
                    setNegativeButton(R.string.cancel, null)
                }.show()
            } else {
                startService(Intent(this@OverlayWindowSetActivity, OverlayService::class.java))
            }
        } else {
            stopService(Intent(this@OverlayWindowSetActivity, OverlayService::class.java))
        }

    }

    /**
     * Wires the click and preference listeners, applies any highlight request, and forces the
     * toggle off when overlay permission is missing. It then sets up the seek bars and labels from
     * stored values.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        AppUtils.setClickListeners(
            this, binding.toolbarContainer.ivBack, binding.leftFrame, binding.rightFrame, binding.menuPasteLayout
        )
        (binding.toolbarContainer.tvTitle as TextView).setText(R.string.set_float_small)

        highlightId = intent.getIntExtra("highlight_view_id", -1)
        goHighLightView()

        binding.modeToggle.setOnPreferenceChangeListener { preference, newValue ->
            onPreferenceChanged(preference, newValue)
        }
        binding.intInput.setOnPreferenceChangeListener { preference, newValue ->
            onPreferenceChanged(preference, newValue)
        }

        // Keeps the stored flag and the toggle from showing the overlay as enabled while it cannot
        // be drawn.
        if (!hasOverlayPermission(this@OverlayWindowSetActivity)) {
            AppUtils.saveBoolean("enable_float", false)
            binding.modeToggle.setValue(false)
        }

        // One listener serves both seek bars and acts only when a drag ends. A value is therefore
        // saved and sent to the service once per release, not on every step.
        val seekListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (seekBar == null) {
                    return
                }
                val p = seekBar.progress
                when (seekBar.id) {
                    R.id.brightnessSeek -> {
                        AppUtils.saveInt(p, "float_window_alpha")
                        binding.labelView1.text = getString(R.string.float_alpha, p)
                        OverlayService.ins?.updateAlpha(p)
                    }

                    R.id.volumeSeek -> {
                        // Example: progress 10 stores, shows and sends size 40.
                        val base = p + iconSizeOffset
                        AppUtils.saveInt(base, "float_window_icon_size")
                        binding.labelView3.text = getString(R.string.float_icon_size, base)
                        OverlayService.ins?.updateIconSize(base)
                    }
                }
            }
        }
        binding.brightnessSeek.setOnSeekBarChangeListener(seekListener)
        binding.volumeSeek.setOnSeekBarChangeListener(seekListener)
        refreshIcon()
        refreshAction()
        // Setting progress here saves nothing, because the listener reacts only to the end of a
        // touch. Alpha defaults to 100.
        binding.brightnessSeek.progress = AppUtils.getIntPref(100, "float_window_alpha")
        binding.labelView1.text = getString(R.string.float_alpha, AppUtils.getIntPref(100, "float_window_alpha"))
        // Reverses the offset: the default 40 gives progress 10. A stored value under 30 is
        // clamped to progress 0, and the label then shows 30.
        val sizeS = (AppUtils.getIntPref(40, "float_window_icon_size") - iconSizeOffset).coerceAtLeast(0)
        binding.volumeSeek.progress = sizeS
        binding.labelView3.text = getString(R.string.float_icon_size, sizeS + iconSizeOffset)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. The request codes match pickLocal (2166) and the action
        // picker opened from rightPanel (294).
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2166 -> {
                    val uri = data?.data
                    if (uri != null) {
                        // The can_del_selected extra tells saveFile whether the returned file may
                        // be deleted after copying; it defaults to false.
                        saveFile(uri, data!!.getBooleanExtra("can_del_selected", false))
                    }
                }
                294 -> {
                    // A missing id extra reads as -1 and returns early, so the stored action stays
                    // as it was.
                    val id = data?.getIntExtra("id", -1) ?: -1
                    if (id == -1) {
                        return
                    }
                    // A missing name becomes an empty string, and sub is added with a dash only
                    // when it is not empty.
                    val name = data?.getStringExtra("name") ?: ""
                    val sub = data?.getStringExtra("sub")
                    AppUtils.saveInt(id, "float_window_action")
                    binding.labelView2.text = if (!sub.isNullOrEmpty()) {
                        ConversionUtils.concatThree(name, "-", sub)
                    } else {
                        name
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            binding.toolbarContainer.ivBack.id -> {
                onBackPressed()

            }
            R.id.labelView4 -> {
                pickLocal()
            }
            // After confirmation, this sets both position percents to 0, clears the icon and
            // stores alpha 100, then refreshes the icon here and in the service. On the IO
            // dispatcher it deletes the old icon file if the query finds no row using that URL.
            R.id.leftPanel -> {
                AlertDialogBuilder(0, this@OverlayWindowSetActivity).apply {
                    setTitle(R.string.tips)
                    setMessage(R.string.reset_icon)
                    setPositiveButton(R.string.confirm) { di, i ->
                        AppUtils.saveFloat("float_window_x_percent", 0f)
                        AppUtils.saveFloat("float_window_y_percent", 0f)
                        val oldIcon = AppUtils.getStringPref("float_window_icon", "")
                        AppUtils.saveString("float_window_icon", "")
                        AppUtils.saveInt(100, "float_window_alpha")
                        refreshIcon()
                        OverlayService.ins?.updateIcon()
                        if (!oldIcon.isNullOrEmpty()) {
                            lifecycleScope.launch(Dispatchers.IO) {
                                val all = ItemDatabase.getInstance(this@OverlayWindowSetActivity)
                                    .baseDao
                                    .findByUrlExceptId(0, oldIcon)
                                if (all.isNullOrEmpty()) {
                                    deleteCachedFile(this@OverlayWindowSetActivity, oldIcon)
                                }
                            }
                        }
                    }
                    setNegativeButton(R.string.cancel, null)
                }.show()
            }
            // With no action stored (0), this opens ShortcutActivity in select mode and waits for
            // a result under code 294. Otherwise it asks whether to clear the action, which stores
            // 0 and sets the label to the empty string resource.
            R.id.rightPanel -> {
                if (AppUtils.getIntPref(0, "float_window_action") == 0) {
                    val intent = Intent(this, ShortcutActivity::class.java)
                    intent.putExtra("select", true)
                    startActivityForResult(intent, 294)
                } else {
                    AlertDialogBuilder(0, this@OverlayWindowSetActivity).apply {
                        setTitle(R.string.tips)
                        setMessage(R.string.reset_float_window_action)
                        setPositiveButton(R.string.confirm) { di, i ->
                            AppUtils.saveInt(0, "float_window_action")
                            binding.labelView2.setText(R.string.empty)
                        }
                        setNegativeButton(R.string.cancel, null)
                    }.show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the binding by hand. Each required child is looked up by id, and the loop body runs
     * once, so any missing view breaks out to the exception.
     */
    override fun setViewBinding(): SettingsBinding {
        val view = layoutInflater.inflate(R.layout.activity_overlay_window_set, null, false)
        // Required children are looked up in order; the first one missing is reported below
        var missingId = R.id.iconView
        // The do-while(false) is a block that break@lookup can leave. missingId always holds the
        // id of the last view tried, which is the one reported when a lookup fails.
        lookup@ do {
            val iconView = findChildViewById(view, missingId) as ImageView? ?: break@lookup
            missingId = R.id.rightPanel
            val rightPanel = findChildViewById(view, missingId) as LinearLayout? ?: break@lookup
            missingId = R.id.labelView4
            val labelView4 = findChildViewById(view, missingId) as LinearLayout? ?: break@lookup
            missingId = R.id.toolbarHolder
            val toolbarView = findChildViewById<View>(view, missingId) ?: break@lookup
            val toolbarHolder = TitleBarBinding.bind(toolbarView)
            missingId = R.id.scrollView
            val scrollView = findChildViewById(view, missingId) as ScrollView? ?: break@lookup
            missingId = R.id.brightnessSeek
            val brightnessSeek = findChildViewById(view, missingId) as SeekBar? ?: break@lookup
            missingId = R.id.volumeSeek
            val volumeSeek = findChildViewById(view, missingId) as SeekBar? ?: break@lookup
            missingId = R.id.modeToggle
            val modeToggle = findChildViewById(view, missingId) as SimpleMenuToggleView? ?: break@lookup
            missingId = R.id.extraToggle
            // extraToggle, stateBar, contentLayout and optionsLayout are only checked for presence
            // and are not passed into SettingsBinding.
            findChildViewById(view, missingId) as SimpleMenuToggleView? ?: break@lookup
            missingId = R.id.intInput
            val intInput = findChildViewById(view, missingId) as SimpleMenuIntView? ?: break@lookup
            missingId = R.id.stateBar
            findChildViewById(view, missingId) as StateBarView? ?: break@lookup
            missingId = R.id.labelView1
            val labelView1 = findChildViewById(view, missingId) as TextView? ?: break@lookup
            missingId = R.id.labelView2
            val labelView2 = findChildViewById(view, missingId) as TextView? ?: break@lookup
            missingId = R.id.labelView3
            val labelView3 = findChildViewById(view, missingId) as TextView? ?: break@lookup
            missingId = R.id.leftPanel
            val leftPanel = findChildViewById(view, missingId) as TextView? ?: break@lookup
            missingId = R.id.contentLayout
            findChildViewById(view, missingId) as LinearLayout? ?: break@lookup
            missingId = R.id.optionsLayout
            findChildViewById(view, missingId) as LinearLayout? ?: break@lookup
            // The root view is cast to LinearLayout, so a layout whose root is another type throws
            // ClassCastException here.
            return SettingsBinding(
                view as LinearLayout, iconView, rightPanel, labelView4, toolbarHolder, scrollView,
                brightnessSeek, volumeSeek, modeToggle, intInput, labelView1, labelView2, labelView3, leftPanel
            )
        } while (false)
        // Reached only through a break. getResourceName turns the missing id into its full
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
