/*
 * Backs a settings screen whose preference rows all report to one listener, onPreferenceChange,
 * which dispatches on the row that fired to helpers for permissions, the boot receiver, the
 * battery exemption, group setup and launcher icons. Any change sets hasChange, and onBackPressed
 * then stores the "dav_need_backup" flag and returns RESULT_OK. Database and secure-settings work
 * runs on lifecycleScope with Dispatchers.IO and switches to Main before touching views. Runtime
 * permission requests share request code 547 and the shortcut picker uses 294, each answered in
 * its own result callback. Six quick taps on extra_text open a dialog that decodes a pasted share
 * link.
 */
package com.renravik.quickpay.act

import util.hideView

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.receiver.BootReceiver
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.ConversionUtils
import com.renravik.quickpay.utils.SecureUtil

import androidx.core.app.ActivityCompat as PermissionCompat
import app.ui.binding.MoreSettingsBinding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import preference.Preference2
import preference.PreferenceChangeListener
import app.util.AppLiveData
import app.util.AppUtils
import app.util.BackupManager
import util.ensureAccessibilityEnabled
import util.hasPermission
import util.showView

import java.nio.charset.StandardCharsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 更多设置
 */
class MoreSettingsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set by any preference change and by picking or clearing a voice action; read only in
     * onBackPressed to flag a backup and report RESULT_OK.
     */
    private var hasChange = false
    /**
     * View id taken from the "highlight_view_id" extra in onCreate; -1 means there is nothing to
     * highlight.
     */
    private var highlightId = -1
    /**
     * Tap counter for extra_text, paired with clickTime below. A tap more than 500 ms after the
     * previous one restarts the count at 1.
     */
    private var clickCount = 0
    private var clickTime = 0L

    private fun goHighLightView() {
        val view: View = binding.root.findViewById(highlightId) ?: return
        if (highlightId != -1) {
            // Posting defers the scroll until the scroll view has been laid out, so view.top is
            // measured. The press highlight follows 200 ms later, after the scroll.
            binding.scrollView.post {
                scrollToView(this@MoreSettingsActivity, view)
            }
            binding.scrollView.postDelayed(
                { highlightView(view) },
                200L
            )
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun batterySet() {
        val packageName = getPackageName()
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        // When the app is already exempt, no system dialog is shown and the toggle is simply
        // forced on.
        val hasBatteryIgnore = powerManager.isIgnoringBatteryOptimizations(packageName)//是否有电池忽略
        if (!hasBatteryIgnore) {
            try {
                // If the system request screen cannot be started, startActivity throws and the
                // toggle is set back off. The real state is read again in onResume once the user
                // returns.
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.setData(Uri.parse("package:$packageName"))
                startActivity(intent)
            } catch (ingore: Exception) {
                AppHelper.showErrorRes(R.string.not_support_disable_battery)
                ingore.printStackTrace()
                binding.batteryToggle.setValue(false)
            }

        } else {
            AppHelper.showSuccessRes(R.string.battery_has_disabled)
            binding.batteryToggle.setValue(true)
        }
    }

    private fun initGroup() {
        // canGoBack stays false until the default-group check finishes, so onBackPressed ignores
        // back presses in the meantime.
        canGoBack = false
        showView(binding.toolbar.progressBar as ProgressBar)
        this.lifecycleScope.launch(Dispatchers.IO) {
            val groupDao = ItemDatabase.getInstance(this@MoreSettingsActivity).groupDao
            val groups = groupDao.findAll()
            // Only a null or empty group table gets the default group. Int.MAX_VALUE gives that
            // group the largest possible sort value.
            if (groups.isNullOrEmpty()) {//若空，添加默认组
                val defaultGroup = Group(getString(R.string.default_group))
                defaultGroup.sort = Int.MAX_VALUE
                groupDao.insert(defaultGroup)
            }
            // View updates must go back to the main thread.
            withContext(Dispatchers.Main) {
                canGoBack = true
                hideView(binding.toolbar.progressBar as ProgressBar)
            }
        }
    }

    fun showDecodeDialog() {
        val decodeView = layoutInflater.inflate(R.layout.dialog_decode, null)
        val editText = decodeView.findViewById<EditText>(R.id.edit_text)
        val builder = AlertDialogBuilder(0, this@MoreSettingsActivity)
        builder.setTitle(R.string.import_by_share)
        builder.setView(decodeView)
        builder.setPositiveButton(R.string.import_string) { dialogInterface, which ->
            confirmDecodeDialog(editText, this@MoreSettingsActivity, dialogInterface, which)
        }
        builder.setNegativeButton(R.string.cancel) { dialogInterface, which ->
            dismissKeyboard(editText, dialogInterface, which)
        }
        val alertDialog = builder.show()

        val window = alertDialog.window
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard together with the dialog. The focus
        // request is posted so it runs after the dialog's views are attached.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        editText?.post {
            requestFocusIfNeeded(editText)
        }
    }

    /**
     * 自动开启无障碍服务,弹出提示
     */
    private fun requestAutoAcbt() {
        // A getShizukuStatus result of 0 counts as usable. Either that or AppUtils.isRootAvailable
        // is the route for getting WRITE_SECURE_SETTINGS without the user.
        val hasShizukuPermission = AppUtils.getShizukuStatus() == 0
        val hasPermission = hasShizukuPermission || AppUtils.isRootAvailable()
        val hasWriteSecure =
            hasPermission(this, Manifest.permission.WRITE_SECURE_SETTINGS)
        // There are three outcomes. With no route and no permission, a warning is shown and the
        // toggle goes off. With a route but no permission, a grant is attempted below. With the
        // permission already held, nothing happens here.
        if (!hasPermission && !hasWriteSecure) {
            AlertDialogBuilder(0, this@MoreSettingsActivity)
                .setTitle(R.string.warning)
                .setMessage(R.string.grant_permission_write_secure)
                .setPositiveButton(R.string.confirm, null)
                .show()
            binding.autoAcbtToggle.setValue(false)
        } else if (!hasWriteSecure) {//用Root或者shizuku申请WRITE_SECURE_SETTINGS
            // ensureAccessibilityEnabled receives this coroutine scope. Afterwards the permission
            // is checked again on Main, and the toggle is reset if it is still missing.
            this.lifecycleScope.launch(Dispatchers.IO) {
                ensureAccessibilityEnabled(this@MoreSettingsActivity, this)
                withContext(Dispatchers.Main) {
                    if (!hasPermission(this@MoreSettingsActivity, Manifest.permission.WRITE_SECURE_SETTINGS)) {
                        AppHelper.showErrorRes(R.string.config_fail)
                        binding.autoAcbtToggle.setValue(false)
                    }
                }
            }
        }
    }

    private fun requestEnablePermissions(value: Int) {
        // value is the option chosen in permissionView. 1 runs requestIceBoxPermission, 2 and 3
        // only verify that root or the getShizukuStatus service is ready, and 4 calls
        // requestDhizukuPermission. Any other value does nothing.
        when (value) {
            1 -> {
                requestIceBoxPermission()
            }

            2 -> {
                if (!AppUtils.isRootAvailable()) {
                    AppHelper.showErrorRes(R.string.root_not_available)
                }
            }

            3 -> {
                if (AppUtils.getShizukuStatus() != 0) {
                    AppHelper.showErrorRes(R.string.shizuku_not_available)
                }
            }

            4 -> {
                if (!AppUtils.requestDhizukuPermission()) {
                    AppHelper.showErrorRes(R.string.fail_write_permission)
                }
                AlertDialogBuilder(0, this@MoreSettingsActivity)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.adb_not_available)
                    .setPositiveButton(R.string.confirm, null)
                    .show()

            }
        }
    }


    private fun requestIceBoxPermission() {

        // The package counts as installed when it has a launch intent. The getPackageInfo lookup
        // runs only if that first lookup throws.
        fun isIceBoxInstalled(context: Context): Boolean {
            val packageName = "com.catchingnow.icebox"
            try {
                val packageManager = context.packageManager
                if (packageManager.getLaunchIntentForPackage(packageName) != null) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return packageManager?.let {
                    try {
                        return it.getPackageInfo(
                            packageName,
                            PackageManager.GET_CONFIGURATIONS
                        ) != null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }
                } ?: false
            }
            return false
        }


        val hasIceBoxStatePermission = hasPermission(this, "com.catchingnow.icebox.STATE")
        // Nothing is requested when both permissions are already held.
        if (hasIceBoxStatePermission && hasPermission(this, "com.catchingnow.icebox.SDK")) return
        val isIceBoxInstall = isIceBoxInstalled(this)
        if (isIceBoxInstall) {
            // On AppUtils.isMiui devices, a missing STATE permission is requested and a tip is
            // shown; the runtime prompt is only made on API 33 and up. Once STATE is held, the
            // user is offered the system app list to grant the rest by hand.
            if (AppUtils.isMiui()) {//miui
                if (!hasIceBoxStatePermission) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionCompat.requestPermissions(
                            this,
                            arrayOf("com.catchingnow.icebox.STATE"),
                            547
                        )
                    }
                    AlertDialogBuilder(0, this@MoreSettingsActivity)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.icebox_tip)
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                    return
                }
                AlertDialogBuilder(0, this@MoreSettingsActivity)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.ice_box_miui_tip)
                    .setPositiveButton(R.string.open_setting) { dialogInterface, which ->
                        openAppSettings(this, dialogInterface, which)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
            } else {
                // On other devices both permissions are asked for in one prompt under code 547.
                // onRequestPermissionsResult judges only the first result, which here is SDK.
                PermissionCompat.requestPermissions(
                    this, arrayOf(
                        "com.catchingnow.icebox.SDK",
                        "com.catchingnow.icebox.STATE"
                    ), 547
                )
            }


        } else {
            // Shown when isIceBoxInstalled finds no such package.
            AlertDialogBuilder(0, this@MoreSettingsActivity)
                .setTitle(R.string.warning)
                .setMessage(R.string.install_icebox_tip)
                .setPositiveButton(R.string.confirm, null)
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick from ShortcutActivity (code 294) is handled. An id of -1 means
        // the result carried no id, and it is ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                294 -> {
                    val shortcutId = data?.getIntExtra("id", -1) ?: -1
                    if (shortcutId == -1) return
                    val shortcutName: String = data?.getStringExtra("name") ?: ""
                    val shortcutSubName: String? = data?.getStringExtra("sub")
                    // The id is saved under "float_voice_action", the key that refreshAction and
                    // onClick also read. A stored 0 means no action is set.
                    AppUtils.saveInt(shortcutId, "float_voice_action")
                    // A null or empty sub name shows the name alone. Otherwise the name, "-" and
                    // the sub name are passed to ConversionUtils.concatThree, so name "Pay" with
                    // sub "Card" passes "Pay", "-", "Card".
                    val text = if (shortcutSubName.isNullOrEmpty()) {
                        shortcutName
                    } else {
                        ConversionUtils.concatThree(shortcutName, "-", shortcutSubName)
                    }
                    binding.voiceActionText.text = text
                    hasChange = true
                }
            }
        }
    }

    private fun refreshAction() {
        val actionId = AppUtils.getIntPref(0, "float_voice_action")
        // A stored id of 0 or less leaves the row's default text. A positive id is looked up in
        // baseDao off the main thread.
        if (actionId > 0) {
            this.lifecycleScope.launch(Dispatchers.IO) {
                val baseItem: BaseItem? = ItemDatabase.getInstance(
                    this@MoreSettingsActivity
                ).baseDao.find(actionId)
                withContext(Dispatchers.Main) {
                    // A deleted item yields null, which shows the not_found string. Here a blank
                    // sub name counts as absent, while onActivityResult tests only for empty.
                    val actionName: String = baseItem?.let {
                        val subName = it.subName
                        if (subName.isNullOrBlank()) {
                            it.name
                        } else {
                            ConversionUtils.concatThree(it.name, "-", subName)
                        }
                    } ?: getString(R.string.not_found)
                    binding.voiceActionText.text = actionName

                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back presses are swallowed while initGroup is still writing.
        if (!canGoBack) return
        if (hasChange) {
            AppUtils.saveBoolean("dav_need_backup", true)
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MoreSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppUtils.setClickListeners(this, binding.toolbar.ivBack as ImageView, binding.toolbar.tvTitle as TextView, binding.extraText, binding.voiceActionRow)
        findViewById<View>(R.id.overlay_set).setOnClickListener(this)
        // A caller can pass a view id to scroll to and flash once the layout exists.
        highlightId = intent.getIntExtra("highlight_view_id", -1)
        goHighLightView()
        (binding.toolbar.tvTitle as TextView).setText(R.string.more_config)
        val changeListener =
            PreferenceChangeListener { preference: Preference2, value: Any? ->
                onPreferenceChange(this, preference, value)
            }

        // If auto-enable was saved as on but WRITE_SECURE_SETTINGS has since been lost, the toggle
        // is shown off.
        var enableWriteSecure = AppUtils.getBooleanPref("acbt_auto", false)
        if (enableWriteSecure && !hasPermission(this, Manifest.permission.WRITE_SECURE_SETTINGS)) {
            binding.autoAcbtToggle.setValue(false)
        }
        binding.permissionView.setOnPreferenceChangeListener(changeListener)
        binding.bootToggle.setOnPreferenceChangeListener(changeListener)
        binding.autoAcbtToggle.setOnPreferenceChangeListener(changeListener)
        binding.batteryToggle.setOnPreferenceChangeListener(changeListener)
        binding.groupView.setOnPreferenceChangeListener(changeListener)
        binding.shortIconView.setOnPreferenceChangeListener(changeListener)
        binding.mainStyleView.setOnPreferenceChangeListener(changeListener)
        var listStyle = AppUtils.getIntPref(0, "enable_app")
        // An "enable_app" value of 1 with the STATE permission missing triggers a prompt at once,
        // under code 547.
        if (listStyle == 1 && !hasPermission(this, "com.catchingnow.icebox.STATE")) {
            PermissionCompat.requestPermissions(this, arrayOf("com.catchingnow.icebox.STATE"), 547)
        }
        // When mainStyleView is visible, groupView takes the bg_menu background.
        if (binding.mainStyleView.isVisible) {
            binding.groupView.setBackgroundResource(R.drawable.bg_menu)
        }
        refreshAction()
    }

    override fun onResume() {
        super.onResume()
        // The battery state is read again on every return to the screen, so the toggle follows
        // what the user chose in the system dialog opened by batterySet.
        binding.batteryToggle.setValue(isIgnoringBatteryOptimizations())
    }

    private fun isIgnoringBatteryOptimizations(): Boolean {
        // The safe cast means a missing PowerManager reads as not exempt.
        val pm = getSystemService(POWER_SERVICE) as? PowerManager
        return pm?.isIgnoringBatteryOptimizations(packageName) ?: false
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.iv_back -> onBackPressed()
                R.id.extra_text -> {
                    val current = System.currentTimeMillis()
                    // Taps at 0, 300, 600, 900, 1200 and 1500 ms count 1 through 6. The sixth
                    // passes clickCount > 5, opens the dialog and resets the count to 0. A 600 ms
                    // pause anywhere restarts the count at 1.
                    clickCount = if (current - clickTime < 500) clickCount + 1 else 1
                    clickTime = current
                    if (clickCount > 5) {
                        clickCount = 0
                        showDecodeDialog()
                    }
                }

                R.id.overlay_set -> {
                    toActivity(OverlayWindowSetActivity::class.java)
                }

                R.id.voice_action_row -> {
                    val actionId = AppUtils.getIntPref(0, "float_voice_action")
                    // With no action stored, the picker opens in select mode. Otherwise the user
                    // must first confirm clearing the current action.
                    if (actionId == 0) {
                        val intent = Intent(this, ShortcutActivity::class.java)
                        intent.putExtra("select", true)
                        startActivityForResult(intent, 294)
                    } else {
                        AlertDialogBuilder(0, this@MoreSettingsActivity)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.voice_action_has_set)
                            .setPositiveButton(R.string.confirm) { dialogInterface, which ->
                                clearVoiceAction(this, dialogInterface, which)
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when {
            // Every permission request on this screen uses 547. Only grantResults[0] decides the
            // outcome, and an empty array, which is returned when the request is interrupted,
            // counts as failure.
            requestCode == 547 -> {
                when {
                    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                        AppHelper.showToastRes(R.string.request_success)
                    }

                    else -> {
                        AppHelper.showWarningRes(R.string.request_fail)
                    }
                }
            }
        }
    }
    lateinit var binding: MoreSettingsBinding
    var canGoBack = true


    companion object {
        private fun scrollToView(activity: MoreSettingsActivity, view: View) {
            // Scrolls vertically to view.top, which is the view's offset within its parent.
            activity.binding.scrollView.scrollTo(0, view.top)
        }

        private fun highlightView(view: View) {
            // Shows the pressed state for 400 ms as a visual flash.
            view.isPressed = true
            view.postDelayed({
                resetPressed(view)
            }, 400L)

        }

        private fun confirmDecodeDialog(
            editText: EditText,
            activity: MoreSettingsActivity,
            dialogInterface: DialogInterface,
            which: Int
        ) {
            // Empty text, or a link that fails to decode, closes the dialog with nothing shown
            // except a printed stack trace.
            AppUtils.hideKeyboard(editText)
            val string = editText.text.toString()
            if (string.isEmpty()) return
            val message = try {
                decodeShareLink(string)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            // The intent is built on the application context, with FLAG_ACTIVITY_NEW_TASK added,
            // and the decoded text goes to DialogActivity.
            val dialog = Intent(App.instance, DialogActivity::class.java)
            dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            dialog.putExtra("title", activity.getString(R.string.string_details))
            dialog.putExtra("message", message)
            activity.startActivity(dialog)
        }

        /** The text of a share link (BaseCusActivity.shareQr); the share-link handler reads it too. */
        fun decodeShareLink(string: String): String {
            // replaceFirst removes only the first occurrence of the prefix, and text without it is
            // decoded as is. The steps are: Base64 decode without wrapping or padding,
            // SecureUtil.decryptData, AppUtils.uncompressByt, then read as UTF-8. Any failing step
            // throws to the caller.
            val decodeStr = string.replaceFirst("quickshort://share?n=", "")
            val decode: ByteArray = Base64.decode(decodeStr, Base64.NO_WRAP or Base64.NO_PADDING)

            val decrypt = SecureUtil.decryptData(decode)
            val gunzip = AppUtils.uncompressByt(decrypt)
            return String(gunzip, StandardCharsets.UTF_8)
        }

        private fun dismissKeyboard(
            editText: EditText,
            dialogInterface: DialogInterface,
            which: Int
        ) {
            AppUtils.hideKeyboard(editText)
        }

        private fun onPreferenceChange(
            activity: MoreSettingsActivity,
            preference: Preference2,
            value: Any?
        ): Boolean {
            // hasChange is set before dispatch, so even an ignored value counts as a change. Every
            // path ends in return true.
            activity.hasChange = true
            with(activity.binding) {
                when {
                    permissionView == preference -> {
                        if (value !is Int) return true
                        activity.requestEnablePermissions(value)
                    }

                    mainStyleView == preference -> {
                        // Launched on the base activity's scope after a 500 ms delay.
                        activity.scope.launch {
                            delay(500)
                            BackupManager.updateLauncherAlias(false)
                        }
                    }

                    bootToggle == preference -> {
                        // Turns the BootReceiver component on or off. DONT_KILL_APP keeps the app
                        // process running through the change.
                        if (value == true) {
                            activity.packageManager?.let {
                                it.setComponentEnabledSetting(
                                    ComponentName(
                                        "com.renravik.quickpay", BootReceiver::class.java.name
                                    ), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
                                )
                            }
                        } else {
                            activity.packageManager?.let {
                                it.setComponentEnabledSetting(
                                    ComponentName(
                                        "com.renravik.quickpay", BootReceiver::class.java.name
                                    ), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
                                )
                            }
                        }

                    }

                    autoAcbtToggle == preference -> {
                        // Only switching on acts. Switching off just keeps the stored value.
                        if (value == true) {
                            activity.requestAutoAcbt()
                        }
                    }

                    batteryToggle == preference -> {
                        // Switching off shows the battery_has_disabled message and sets the toggle
                        // back on.
                        if (value == true) {
                            activity.batterySet()
                        } else {
                            AppHelper.showSuccessRes(R.string.battery_has_disabled)
                            batteryToggle.setValue(true)
                        }
                    }

                    groupView == preference -> {
                        // Any value other than 0, including a non-Int, runs initGroup. Only Int
                        // values are published to AppLiveData.multiGroup.
                        if (value != 0) {
                            activity.initGroup()
                        }

                        if (value is Int) {
                            AppLiveData.multiGroup.value = value
                        }
                        activity.hasChange = true
                    }

                    shortIconView == preference -> {
                        // The previous "trans_short_icon" value is read before the alias update,
                        // so the first argument is true when moving to or from 2. Moving from 2 to
                        // 0 gives true; moving from 1 to 0 gives false.
                        val lastShortIcon = AppUtils.getIntPref(0, "trans_short_icon")
                        if (value is Int) {
                            BackupManager.updateLauncherAlias(value == 2 || lastShortIcon == 2, value)
                        }
                    }
                }
                return true
            }
        }

        private fun openAppSettings(
            activity: MoreSettingsActivity,
            dialogInterface: DialogInterface,
            which: Int
        ) {
            // An explicit component points the MAIN intent at the system settings app's
            // application list.
            val intent = Intent("android.intent.action.MAIN")
            intent.component = ComponentName(
                "com.android.settings", "com.android.settings.Settings\$ManageApplicationsActivity"
            )
            activity.startActivity(intent)
        }

        private fun requestFocusIfNeeded(editText: EditText) {
            if (!editText.hasFocus()) {
                editText.requestFocus()
            }
        }

        private fun resetPressed(view: View) {
            view.isPressed = false
        }

        private fun clearVoiceAction(
            activity: MoreSettingsActivity,
            dialogInterface: DialogInterface,
            which: Int
        ) {
            // Writing 0 restores the unset state that the row click and refreshAction test for,
            // and hasChange makes the cleared value reach onBackPressed.
            AppUtils.saveInt(0, "float_voice_action")
            activity.binding.voiceActionText.setText(R.string.not_setting)
            activity.hasChange = true
        }
    }

}
