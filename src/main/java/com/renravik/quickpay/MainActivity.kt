/*
 * Shows a popup grid of groups and their items, styled from saved preferences, with a window blur
 * or a fade-in behind it. onCreate inflates the binding, applies UI settings, builds the grid and
 * starts an asynchronous load. It also shows a first-run privacy dialog, starts background
 * services and runs any pending WebDAV backup. visibleItems flattens groups and items into the
 * rows to display. Returning from settings with RESULT_OK reapplies the settings and reloads the
 * data, and leaving by back can run a pending backup.
 */
package com.renravik.quickpay

import app.handler.ViewFinder2

import helper.hasOverlayPermission

import app.adapters.ItemAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.renravik.quickpay.act.AllDataActivity
import com.renravik.quickpay.act.BaseActivity
import com.renravik.quickpay.act.SettingsActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.service.NotificationService
import com.renravik.quickpay.service.OverlayService
import app.ui.binding.PopupListBinding
import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.main.BackgroundFadeListener
import app.main.DialogClickListener
import app.main.ItemClickHandler
import app.main.loadItems
import app.main.MenuItemsProvider
import app.main.PrivacyDialogClick
import app.main.PrivacyDismissListener
import app.main.PrivacyLinkSpan
import app.main.SpanSizeLookup
import app.util.AppUtils
import app.util.BackupManager
import util.dpToPx
import util.setViewVisibleOrGone
import androidx.constraintlayout.widget.ConstraintLayout
import android.app.Activity

class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before any other use, and onDestroy reads it.
     */
    lateinit var binding: PopupListBinding
    private var fadeAnimator: ValueAnimator? = null

    @JvmField
    val groups: ArrayList<Group> = ArrayList()

    @JvmField
    val items: ArrayList<BaseItem> = ArrayList()

    /**
     * Created on first access, which happens in applyUiSettings during onCreate.
     */
    val adapter: ItemAdapter by lazy(MenuItemsProvider(0, this))
    val background = ColorDrawable(Color.BLACK)
    /**
     * Remembers the last tint given to the recycler background, so the drawable is re-tinted only
     * when the color changes.
     */
    private var tintColor = Color.WHITE
    val spanLookup = SpanSizeLookup(0, this)

    /**
     * Builds a new list on each read. Each group shown at main comes first, followed, if the group
     * is expanded, by the items whose group equals its id as a string. For example, expanded A(id
     * 1) and collapsed B(id 2) with items x(group "1") give [A, x, B].
     */
    val visibleItems: ArrayList<Any>
        get() {
            val ss = ArrayList<Any>()
            for (group in groups) {
                if (group.isShowAtMain) {
                    ss.add(group)
                    if (group.isExpanded) {
                        // A group whose sort is Int.MAX_VALUE also collects items that have no
                        // group.
                        val isNullMode = group.sort == Int.MAX_VALUE
                        val gid = group.id.toString()
                        for (i in items) {
                            i?.let {
                                // && binds tighter than ||, so a null-group item matches only in
                                // null mode.
                                if (gid == it.group || it.group == null && isNullMode) ss.add(it)
                            }
                        }
                    }
                }
            }
            return ss
        }

    fun reloadData() {
        // Runs loadItems on the IO dispatcher, so the caller returns before the data is loaded.
        scope.launch(Dispatchers.IO) { loadItems() }
    }

    fun applyUiSettings() {
        // A result of 0 means no theme color is set, and the theme's colorBackgroundFloating is
        // used instead.
        var cc = AppUtils.getThemeColor(AppUtils.isDarkMode(this))
        if (cc == 0) {
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.colorBackgroundFloating, typedValue, true)
            cc = typedValue.data
        }
        if (cc != tintColor) {
            binding.recycler.background?.mutate()?.setTint(cc)
            tintColor = cc
        }
        // The second test holds only when main_grid is -2, which is the two-column layout.
        // Background alpha then keeps the theme color's alpha but is never below 25 of 255.
        if (AppUtils.getBooleanPref("main_blur", false) && AppUtils.getIntPref(0,
                "main_grid") + 4 == 2
        ) {
            val alpha = Color.alpha(cc).coerceAtLeast(25)
            adapter.bgAlpha = alpha
        }
        adapter.textSize = AppUtils.getIntPref(14, "main_tvSize")
        (binding.listContainer.layoutParams as? ConstraintLayout.LayoutParams)?.verticalBias = AppUtils.getIntPref(80,
            "main_bs_pos") / 100f
        binding.titleView.setViewVisibleOrGone(AppUtils.getBooleanPref("main_show_search", true))
        if (AppUtils.getBooleanPref("main_full_show", false))
            binding.recycler.setHeightMax(0)
        else
            binding.recycler.setHeightMax(AppUtils.getIntPref(400, "main_bg_maxh").dpToPx(this))
    }

    override fun initStateBar() {
        // Lays content out under the status and navigation bars and makes both bars transparent.
        window.run {
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 834 is the request code used when opening SettingsActivity, so only a successful return
        // from settings triggers this.
        if (resultCode == RESULT_OK && requestCode == 834) {
            applyUiSettings()
            reloadData()
        }
    }

    override fun onBackPressed() {
        // The pending flag is cleared once the backup starts, so the same change is not backed up
        // again. onCreate runs the same check.
        if (AppUtils.getBooleanPref("webdavAutoBackup", false)
            && AppUtils.getBooleanPref("dav_need_backup", false)
        ) {
            BackupManager.startBackupToDav(false)
            AppUtils.saveBoolean("dav_need_backup", false)
        }
        // When this is the task root and remove_recent is on, the task is also removed from
        // recents.
        if (isTaskRoot && AppUtils.getBooleanPref("remove_recent", false)) {
            finishAndRemoveTask()
        } else {
            super.onBackPressed()
            superFinish()
        }
    }

    override fun onClick(v: android.view.View) {
        when (v.id) {
            R.id.settingsView -> startActivityForResult(
                Intent(this, SettingsActivity::class.java),
                834
            )
            R.id.divider -> finish()
            R.id.subtitleView -> {
                val intent = Intent(this, AllDataActivity::class.java)
                // NEW_TASK starts AllDataActivity in its own task before this popup finishes.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                superFinish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopupListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyUiSettings()
        binding.run {
            recycler.apply {
                // The span count is main_grid plus 4, so the default of 0 gives four columns.
                // spanLookup receives the same count so that its span sizes match the grid.
                val spanCount = AppUtils.getIntPref(0, "main_grid") + 4
                spanLookup.spanCount = spanCount
                layoutManager = GridLayoutManager(this@MainActivity, spanCount).apply { spanSizeLookup = spanLookup }
                adapter = this@MainActivity.adapter
            }
            // Clicks and long clicks get separate ItemClickHandler instances.
            adapter.itemClickListener = ItemClickHandler(this@MainActivity)
            adapter.itemLongClickListener = ItemClickHandler(this@MainActivity)
            this@MainActivity.reloadData()
            // On Android 12 and later with main_blur on, the window blurs and dims what lies
            // behind it. blur_dim is a percent mapped to 0.0–1.0, and the blur radius defaults to
            // 64.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && AppUtils.getBooleanPref("main_blur", false)) {
                window.run {
                    setDimAmount(AppUtils.getIntPref(0, "blur_dim").toFloat() / 100f)
                    attributes.blurBehindRadius = AppUtils.getIntPref(64, "blur_radius")
                    // Assigning attributes back pushes the changed blur radius to the window.
                    // Changing the object alone would not update the window.
                    attributes = attributes
                    addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                    addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }
            } else {
                // Without window blur, the background fades in from 0 to 1 over 200 ms, and any
                // earlier animator is cancelled first.
                fadeAnimator?.cancel()
                fadeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    this?.addUpdateListener(
                        BackgroundFadeListener(0, this@MainActivity)
                    )
                }
                fadeAnimator?.duration = 200L
                fadeAnimator?.start()
            }
            AppUtils.setClickListeners(this@MainActivity, divider, subtitleView, titleView)
            // The privacy dialog appears on every launch until has_show_privacy is stored as true.
            if (!AppUtils.getBooleanPref("has_show_privacy", false)) {
                val privacy = getString(R.string.privacy_policy)
                val msgText = getString(R.string.privacy_msg_hint, privacy)
                val spannableString = SpannableString(msgText)
                val span = PrivacyLinkSpan(this@MainActivity, 0)
                // The link span covers only the privacy-policy text inside the formatted message.
                val privacyStart = msgText.indexOf(privacy)
                spannableString.setSpan(span, privacyStart, privacyStart + privacy.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                // run returns the dialog from show(), so its message view exists for findViewById
                // below.
                val dialog = MaterialAlertDialogBuilder(this@MainActivity).run {
                    setTitle(R.string.widget_privacy)
                    setMessage(spannableString)
                    setPositiveButton(R.string.ok, PrivacyDialogClick(0))
                    setNegativeButton(R.string.cancel, DialogClickListener(0, this@MainActivity))
                    show()
                }
                val messageTextView = dialog.findViewById<TextView>(android.R.id.message)
                if (messageTextView != null) {
                    // A link span in a TextView receives taps only with LinkMovementMethod set.
                    messageTextView.movementMethod = LinkMovementMethod.getInstance()
                }
                dialog.setOnDismissListener(PrivacyDismissListener(messageTextView, dialog, 0))
            }
            // Start NotificationService
            try {
                startService(Intent(this@MainActivity, NotificationService::class.java))
            } catch (e: Exception) {
                // A failure to start the service is ignored
            }

            if (AppUtils.getBooleanPref("webdavAutoBackup", false)
                && AppUtils.getBooleanPref("dav_need_backup", false)
            ) {
                BackupManager.startBackupToDav(false)
                AppUtils.saveBoolean("dav_need_backup", false)
            }

            // Start the overlay service when it is enabled and permitted
            if (AppUtils.getBooleanPref("enable_float", false) && hasOverlayPermission(this@MainActivity)) {
                try {
                    startService(Intent(this@MainActivity, OverlayService::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the animator and detaches listeners and the span lookup so that none of them
        // outlive this activity. The item lists are then emptied.
        fadeAnimator?.cancel()
        fadeAnimator = null
        binding.divider.setOnClickListener(null)
        binding.subtitleView.setOnClickListener(null)
        binding.titleView.setOnClickListener(null)
        (binding.recycler.layoutManager as? GridLayoutManager)?.spanSizeLookup = null
        items.clear()
        adapter.items.clear()
    }

    override fun onResume() {
        super.onResume()
        // When AppUtils.enabled is false, the clipboard check is skipped once and the flag is
        // reset, so the next resume checks again.
        if (AppUtils.enabled && AppUtils.getBooleanPref("detect_clip", true)) {
            val clipHelper = AppHelper(1, this)
            AppUtils.readClipboard(this, clipHelper)
        } else {
            AppUtils.enabled = true
        }
        // The data is reloaded on every resume only when main_auto_close is turned off.
        if (!AppUtils.getBooleanPref("main_auto_close", true)) reloadData()
    }

    override fun toActivity(clz: Class<out Activity>?) {
        // This activity finishes after opening the target activity.
        super.toActivity(clz)
        finish()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
