/*
 * Adds a settings-shortcut form (package field, path field and parameter menu) to the base
 * editor's extra container and maps it onto a BaseItem. onCreate inflates and binds the form,
 * hides the base form's package, content and mode views, and then calls initIntent to fill the
 * form from intent extras. Saving and testing both go through beforeSave, which copies the three
 * form values into the item, and preCheck refuses an empty package field. The grant button tries
 * to obtain WRITE_SECURE_SETTINGS through a Shizuku or root shell and hides itself once the
 * permission is held.
 */
package com.renravik.quickpay.act

import util.setViewVisibleOrGone

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.renravik.quickpay.R
import com.renravik.quickpay.room.BaseItem
import app.ui.binding.CustomSettingsBinding
import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.AppUtils
import util.hasPermission
import util.hideView
import util.showView

/**
 * 自定义跳转：系统设置
 */
class CustomSettingsActivity : BaseCusActivity() {

    /**
     * Returned as saveType.
     */
    private val type = 11

    /**
     * Stays null until onCreate binds the inflated form, so every ?. use before then does nothing.
     */
    private var flowBinding: CustomSettingsBinding? = null
    override val saveType: Int get() {
        return type
    }

    override val defIcon: Int get() {
        return R.drawable.icon_settings
    }

    override fun supportWorkMode(): Boolean {
        return false
    }

    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        // etPackage goes to appId, etPath to path, and the menu value to param1.
        flowBinding?.apply {
            item.setAppId(etPackage.text.toString())
            item.setPath(etPath.text.toString())
            item.setParam1(menuParam.getValue())
        }
    }

    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        // Reuses beforeSave so a test run carries the same three fields as a saved item.
        beforeSave(item)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initIntent() {
        super.initIntent()
        // Missing extras leave the text fields empty, and the menu keeps its current value unless
        // "param1" is present.
        flowBinding?.apply {
            etPackage.setText(intent.getStringExtra("pkg"))
            etPath.setText(intent.getStringExtra("path"))
            intent.getStringExtra("param1")?.let { menuParam.setValue(it) }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_grant -> {
                grantSecure()
            }

            R.id.btn_test -> {
                test()
            }

            R.id.save -> {
                save()
            }

            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.add_icon -> {
                share()
            }

            R.id.iv_icon -> {
                startPick()
            }
        }
    }

    private fun grantSecure() {
        // If the permission is already held, the button is hidden and success is shown without
        // running any shell command.
        var hasSecure = hasPermission(this, "android.permission.WRITE_SECURE_SETTINGS")
        if (hasSecure) {
            flowBinding?.btnGrant?.hideView()
            AppHelper.showSuccessRes(R.string.start_success)
            return
        }
        // Shizuku is used when both Shizuku and root are available.
        val hasShizuku = AppUtils.isShizukuGranted()
        val root = AppUtils.isRootAvailable()
        if (hasShizuku || root) {
            val shell = "pm grant com.renravik.quickpay android.permission.WRITE_SECURE_SETTINGS"
            // On the main thread the command runs on IO; on any other thread Unconfined runs it in
            // the calling thread up to its first suspension.
            scope.launch(if (Looper.myLooper() == Looper.getMainLooper()) Dispatchers.IO else Dispatchers.Unconfined) {
                if (hasShizuku) {
                    AppUtils.runShellShizuku(cmd = shell)
                } else {
                    AppUtils.runShellCommandsRoot(commands = shell)
                }
                // Rechecks after 500 ms; if the grant still has not taken effect, nothing is
                // shown.
                delay(500)
                hasSecure = hasPermission(this@CustomSettingsActivity, "android.permission.WRITE_SECURE_SETTINGS")
                if (hasSecure) {
                    withContext(Dispatchers.Main) {
                        flowBinding?.btnGrant?.hideView()
                        AppHelper.showSuccessRes(R.string.start_success)
                    }
                }
            }
        } else {
            AppHelper.showErrorRes(R.string.cs_tip_4)
        }
    }

    override fun preCheck(name: String, subName: String, appId: String, url: String): Boolean {
        // A null binding yields null, which TextUtils.isEmpty treats as empty, so the save is
        // refused with a warning.
        val settingsType = flowBinding?.etPackage?.getText()?.toString()
        if (TextUtils.isEmpty(settingsType)) {
            AppHelper.showWarningRes(R.string.cs_tip_3)
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = binding.extraContainer
        // Inflated without attaching so the view can be added and bound by itself.
        val view = layoutInflater.inflate(R.layout.custom_settings, root, false)
        root.addView(view)
        flowBinding = CustomSettingsBinding.bind(view)
        showView(binding.extraContainer)
        AppUtils.setClickListeners(
            this,
            binding.tvSave,
            binding.toolbar.ivBack,
            binding.ivIcon,
            binding.tvTest,
            flowBinding?.btnGrant,
        )
        flowBinding?.let { it.menuParam.setContainer(it.root) }
        // Must come after flowBinding is set, or the extras would never reach the fields.
        initIntent()
        // Gives the subtitle a default only when id is -1 and the subtitle is still empty.
        if (id == -1 && etSubTitleView.text?.toString()?.isEmpty() == true) {
            etSubTitleView.setText(R.string.system)
        }
        (binding.toolbar.tvTitle as TextView).setText(R.string.system)
        // Hidden because this screen takes its package from its own etPackage field.
        setViewVisibleOrGone(binding.tilPackage, false)
        setViewVisibleOrGone(binding.etPackage, false)
        setViewVisibleOrGone(binding.tilContent, false)
        setViewVisibleOrGone(binding.modeGroup, false)
        flowBinding?.btnGrant?.apply {
            if (hasPermission(this@CustomSettingsActivity, "android.permission.WRITE_SECURE_SETTINGS")) {
                hideView()
            }
        }
    }

    override fun updateViewByBean(bean: BaseItem) {
        super.updateViewByBean(bean)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
