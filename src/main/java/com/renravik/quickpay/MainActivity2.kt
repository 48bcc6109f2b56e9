/*
 * Hosts the main sheet of the app. onCreate inflates the layout, looks up each required child by
 * id, builds the binding, applies theme and layout preferences through updateMainColor, and loads
 * items on the IO dispatcher. Settings is opened for result with request code 834. A successful
 * return from it reapplies those preferences and reloads the items. Item taps arrive in
 * onItemClick, which configures ItemLauncher and may close the activity. A pending WebDAV backup
 * is started both at creation and on back press, and the pending flag is cleared each time.
 */
package com.renravik.quickpay


import helper.hasOverlayPermission

import androidx.viewbinding.ViewBindings

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.binding.ActivityMain2Binding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import app.main.BackgroundFadeListener
import app.main.DialogClickListener
import app.main.loadItems
import app.main.ObserverFunctionAdapter
import app.main.PrivacyDialogClick
import app.main.PrivacyDismissListener
import app.main.PrivacyLinkSpan
import app.util.AppLiveData
import app.util.AppUtils
import app.util.BackupManager
import app.util.ItemLauncher
import util.dpToPx
import util.setViewVisibleOrGone
import com.renravik.quickpay.act.AllDataActivity
import com.renravik.quickpay.act.BaseActivity
import com.renravik.quickpay.act.SettingsActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.service.CallbackDispatcher
import com.renravik.quickpay.service.NotificationService
import com.renravik.quickpay.service.OverlayService
import com.renravik.quickpay.view.MaxHeightLinearLayout
import com.renravik.quickpay.view.StateBarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity2 : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before any other member reads it. updateMainColor and onDestroy
     * dereference it, so neither may run before the binding is built.
     */
    lateinit var binding: ActivityMain2Binding
    /**
     * Kept so that onCreate can cancel an earlier animator and onDestroy can cancel and release
     * the current one.
     */
    var colorAnimator: ValueAnimator? = null
    val itemList = ArrayList<BaseItem>()
    val groupList = ArrayList<Any>()

    val blackDrawable = ColorDrawable(Color.BLACK)
    /**
     * Last tint applied to the pager background, so updateMainColor retints only when the resolved
     * color actually changes.
     */
    var currentMainColor = -1

    /**
     * Lets content draw behind the status and navigation bars and makes both bars transparent. The
     * systemUiVisibility flags are deprecated, which is why the warning is suppressed.
     */
    override fun initStateBar() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. 834 is the request code used when opening
        // SettingsActivity, so an OK return reapplies colors and layout preferences and reloads
        // items off the main thread.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                834 -> {
                    updateMainColor()
                    scope.launch(Dispatchers.IO) { loadItems(this@MainActivity2) }
                }
            }
        }
    }

    override fun onBackPressed() {
        // A backup runs only when auto-backup and the pending flag are both true. Clearing the
        // flag afterwards stops a later back press or launch from starting the same backup again.
        if (AppUtils.getBooleanPref("webdavAutoBackup", false)
            && AppUtils.getBooleanPref("dav_need_backup", false)
        ) {
            BackupManager.startBackupToDav(false)
            AppUtils.saveBoolean("dav_need_backup", false)
        }
        // When this activity is the root of its task and remove_recent is on, the whole task is
        // finished and dropped from recents, not just this screen.
        if (isTaskRoot && AppUtils.getBooleanPref("remove_recent", false)) {
            finishAndRemoveTask()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.search_view -> {
                // Opens AllDataActivity in a new task, then ends this screen through
                // BaseActivity's superFinish.
                val intent = Intent(this, AllDataActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                superFinish()
            }
            R.id.settings_view -> {
                val intent = Intent(this, SettingsActivity::class.java)
                // Request code 834 ties this launch to the matching branch in onActivityResult.
                startActivityForResult(intent, 834)
            }
            R.id.close_view -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 绑定视图
        val view = layoutInflater.inflate(2131492900, null, false)
        // Returns Nothing, so it can sit on the right of ?: and each looked-up view is non-null
        // afterwards. A missing view throws with its resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val mainSheet = ViewBindings.findChildViewById(view, R.id.main_sheet) as MaxHeightLinearLayout?
            ?: missingView(R.id.main_sheet)
        val closeView = ViewBindings.findChildViewById<View>(view, R.id.close_view)
            ?: missingView(R.id.close_view)
        val searchView = ViewBindings.findChildViewById(view, R.id.search_view) as TextView?
            ?: missingView(R.id.search_view)
        val settingsView = ViewBindings.findChildViewById(view, R.id.settings_view) as TextView?
            ?: missingView(R.id.settings_view)
        // state_bar is only checked for presence and is not passed to the binding.
        ViewBindings.findChildViewById(view, R.id.state_bar) as StateBarView?
            ?: missingView(R.id.state_bar)
        val pager = ViewBindings.findChildViewById(view, R.id.pager) as ViewPager2?
            ?: missingView(R.id.pager)
        // Assumes the layout root is a ConstraintLayout; any other root type throws
        // ClassCastException here.
        val root = view as ConstraintLayout
        binding = ActivityMain2Binding(root, mainSheet, closeView, searchView, settingsView, pager)
        setContentView(root)
        // Must come after the binding is assigned, because updateMainColor reads binding.pager and
        // binding.mainSheet.
        updateMainColor()

        // ViewPager2 keeps two pages on each side of the current page alive.
        binding.pager.offscreenPageLimit = 2
        // The observer is tied to this activity's lifecycle, so it stops receiving updates once
        // the activity is destroyed.
        AppLiveData.groups.observe(this, ObserverFunctionAdapter(CallbackDispatcher(this, 2)))
        scope.launch(Dispatchers.IO) { loadItems(this@MainActivity2) }

        colorAnimator?.cancel()
        // Runs from 0 to 1 over 200 ms, and every frame is passed to a BackgroundFadeListener.
        colorAnimator = ValueAnimator.ofFloat(0f, 1f).also { animator ->
            val listener = BackgroundFadeListener(1, this)
            animator.addUpdateListener(listener)
            animator.duration = 200
            animator.start()
        }

        AppUtils.setClickListeners(this, binding.closeView, binding.settingsView, binding.searchView)

        // The privacy dialog is shown whenever has_show_privacy is false.
        if (!AppUtils.getBooleanPref("has_show_privacy", false)) {
            val appName = getString(2131821081)
            val message = getString(2131821082, appName)
            val spannable = SpannableString(message)
            val privacyLinkSpan = PrivacyLinkSpan(this, 1)
            // The clickable span covers the first place the app name appears in the message. For
            // example, a name of length 8 found at index 10 gives the span 10 to 18.
            val linkStart = spannable.indexOf(appName)
            spannable.setSpan(privacyLinkSpan, linkStart, linkStart + appName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val builder = AlertDialogBuilder(0, this)
            builder.setTitle(2131820691)
            builder.setMessage(spannable)
            builder.setNegativeButton(2131820617, PrivacyDialogClick(1))
            builder.setPositiveButton(2131820810, DialogClickListener(1, this@MainActivity2))

            val dialog = builder.show()
            // The span only reacts to taps once LinkMovementMethod is set on the dialog's message
            // view. The safe call covers the case where that view is not found.
            val title = dialog.findViewById<TextView?>(android.R.id.message)
            title?.movementMethod = LinkMovementMethod.getInstance()
            dialog.setOnDismissListener(PrivacyDismissListener(title, dialog, 1))
        }

        // Any exception thrown while starting the notification service is caught and ignored, so
        // creation continues.
        try {
            startService(Intent(this, NotificationService::class.java))
        } catch (e: Exception) {
        }

        if (AppUtils.getBooleanPref("webdavAutoBackup", false)
            && AppUtils.getBooleanPref("dav_need_backup", false)
        ) {
            BackupManager.startBackupToDav(false)
            AppUtils.saveBoolean("dav_need_backup", false)
        }

        // The overlay service starts only when enable_float is on and overlay permission is
        // granted. A failure is printed rather than rethrown.
        if (AppUtils.getBooleanPref("enable_float", false)
            && hasOverlayPermission(this)
        ) {
            try {
                startService(Intent(this, OverlayService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        // Cancels and releases the animator, detaches the three click listeners, and empties
        // groupList.
        super.onDestroy()
        // 清理动画
        colorAnimator?.cancel()
        colorAnimator = null
        binding.closeView.setOnClickListener(null)
        binding.settingsView.setOnClickListener(null)
        binding.searchView.setOnClickListener(null)
        groupList.clear()
    }

    override fun onItemClick(item: BaseItem?, shell: Boolean): Boolean {
        // A null item returns false. Otherwise the ItemLauncher fields are set from the item id, a
        // state of 2 and the shell flag before resume is called, and true marks the click as
        // handled.
        if (item == null) return false
        ItemLauncher.attachContext(this)
        ItemLauncher.pendingDelay = item.id
        ItemLauncher.pendingState = 2
        ItemLauncher.shellMode = shell
        ItemLauncher.resume()
        // main_auto_close defaults to true, so the sheet closes after launching unless the user
        // turned this off.
        if (AppUtils.getBooleanPref("main_auto_close", true)) {
            finish()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // The clipboard is read only when AppUtils.enabled and detect_clip (default true) are both
        // true. If enabled was false, it is reset to true, so the read is skipped for a single
        // resume only.
        if (AppUtils.enabled && AppUtils.getBooleanPref("detect_clip", true)) {
            AppUtils.readClipboard(
                this,
                AppHelper(2, this),
            )
        } else {
            AppUtils.enabled = true
        }
    }

    override fun toActivity(c: Class<out android.app.Activity>?) {
        // Ends this screen after navigating to the target activity.
        super.toActivity(c)
        finish()
    }

    fun updateMainColor() {
        // A theme color of 0 is treated as unset and replaced by the colorBackgroundFloating theme
        // attribute.
        var w = AppUtils.getThemeColor(AppUtils.isDarkMode(this))
        if (w == 0) {
            val value = TypedValue()
            theme.resolveAttribute(R.attr.colorBackgroundFloating, value, true)
            w = value.data
        }
        // mutate keeps the tint from spreading to other users of the same drawable. The sheet's
        // vertical bias then comes from main_bs_pos as a percentage, so the default of 80 gives
        // 0.8.
        if (w != currentMainColor) {
            binding.pager.background?.mutate()?.setTint(w)
            currentMainColor = w
        }
        (binding.mainSheet.layoutParams as? ConstraintLayout.LayoutParams)?.verticalBias =
            AppUtils.getIntPref(80, "main_bs_pos") / 100f
        binding.searchView.setViewVisibleOrGone(
            AppUtils.getBooleanPref("main_show_search", true)
        )

        // When main_full_show is on, setHeightMax receives 0. Otherwise it receives main_bg_maxh,
        // converted from dp to px, with a default of 400 dp.
        if (AppUtils.getBooleanPref("main_full_show", false)) {
            binding.mainSheet.setHeightMax(0)
        } else {
            binding.mainSheet.setHeightMax(
                AppUtils.getIntPref(400, "main_bg_maxh").dpToPx(this)
            )
        }
    }

    companion object {
        const val NO_RESULT = 0
    }
}
