/*
 * Edits a shell-command shortcut on top of BaseCusActivity, reusing the base package field as a
 * numeric field of up to 4 digits and the content field as a multi-line command box. A numeric
 * parameter is kept as a string in param1, which can come from intent extras, from a loaded item
 * through updateViewByBean, or from the menu's change listener. beforeSave and beforeTest write
 * param1 into the item, using "0" when it is null. A package picked in AppListActivity is copied
 * to the clipboard, and preCheck rejects an empty url.
 */
package com.renravik.quickpay.act

import util.setViewVisibleOrGone

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.renravik.quickpay.R
import com.renravik.quickpay.room.BaseItem
import app.ui.binding.ShellBinding
import app.helper.AppHelper
import app.util.AppUtils
import util.dpToPx
import util.showView

/**
 * 自定义跳转：shell相关
 */
class CustomShellActivity : BaseCusActivity() {

    /**
     * Null until set by initIntent, the menu listener or updateViewByBean.
     */
    private var param1: String? = null

    private val type = 3

    /**
     * Assigned in onCreate before initIntent, which reads it, so nothing may touch it earlier.
     */
    private lateinit var shellBind: ShellBinding

    override val saveType: Int get() {
        return type
    }

    override val defIcon: Int get() {
        return R.drawable.icon_command
    }

    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        item.setParam1(param1 ?: "0")
    }

    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        // Writes param1 directly rather than through beforeSave.
        item.setParam1(param1 ?: "0")
    }

    override fun initIntent() {
        super.initIntent()
        // "extras" takes priority over "param1".
        val extras = intent.getStringExtra("extras")
            ?: intent.getStringExtra("param1")
        // Non-numeric text becomes 0, e.g. "abc" gives 0 and "07" gives 7, so param1 is stored as
        // "7".
        val param1 = (extras ?: "0").toIntOrNull() ?: 0
        this.param1 = param1.toString()
        shellBind.menuParam.setValue(param1)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) return
        // 549 is the request code used when opening AppListActivity. Nothing is copied if there is
        // no "package" extra or no clipboard service.
        if (549 == requestCode && data != null) {
            data.getStringExtra("package")?.let { pkg ->
                (getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let { cipboard ->
                    val clip = ClipData.newPlainText(getString(R.string.copy_package), pkg)
                    cipboard.setPrimaryClip(clip)
                    AppHelper.showToastRes(R.string.copy_successful)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_test -> {
                test()
            }

            R.id.save -> {
                save()
            }

            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.tv_param_tip -> {
                showDynamicParamTip()
            }

            R.id.iv_icon -> {
                startPick()
            }

            R.id.add_icon -> {
                share()
            }

            R.id.tv_get_pkg -> {
                Intent(this, AppListActivity::class.java).apply {
                    putExtra("from", 549)
                    startActivityForResult(this, 549)
                }
            }

            R.id.tv_encode -> {
                encodeChoose()
            }

            else -> {

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = binding.extraContainer
        // Attached directly, so ShellBinding is bound to the container itself.
        layoutInflater.inflate(R.layout.custom_shell, root, true)
        shellBind = ShellBinding.bind(root)
        showView(binding.extraContainer)
        shellBind.menuParam.setContainer(binding.root)
        AppUtils.setClickListeners(
            this,
            binding.tvSave,
            binding.toolbar.ivBack,
            binding.ivIcon,
            binding.tvTest,
            binding.tvEncode,
            binding.tvParamTip,
            shellBind.tvGetPkg
        )

        initIntent()

        (binding.toolbar.tvTitle as TextView).setText(if (id == -1) R.string.custom else R.string.edit)
        setViewVisibleOrGone(binding.tilPackage, true)
        binding.tilPackage.setHint(R.string.supported_shell_list)
        binding.tilPackage.setHelperText(getString(R.string.ensure_shell))
        binding.etPackage.inputType = InputType.TYPE_CLASS_NUMBER
        // Limits input to digits and at most 4 characters.
        binding.etPackage.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        binding.tilContent.setHint(R.string.shell_tip)
        binding.etContent.minHeight = dpToPx(120, this)
        binding.etContent.gravity = Gravity.TOP
        showView(binding.tvEncode)
        showView(binding.tvParamTip)
        // register param1 listener
        shellBind.menuParam.setOnPreferenceChangeListener { preference, o ->
            if (preference == shellBind.menuParam) {
                param1 = o?.toString()
            }
            // Returning true accepts every change, including ones from other preferences.
            true
        }

        val shellTpl = shellBind.tvGetPkg
        (shellTpl.parent as? ViewGroup)?.removeView(shellTpl)

        binding.llExtra.addView(shellTpl)
        showView(shellTpl)
    }

    override fun updateViewByBean(bean: BaseItem) {
        super.updateViewByBean(bean)
        // Posted to the UI thread because it touches the menu; the parsing matches initIntent.
        runOnUiThread {
            val v = (bean.getParam1() ?: "0").toIntOrNull() ?: 0
            param1 = v.toString()
            shellBind.menuParam.setValue(v)
        }
    }

    override fun preCheck(name: String, subName: String, appId: String, url: String): Boolean {
        if (url.isEmpty()) {
            // The base check is skipped when the command is empty.
            Toast.makeText(this, R.string.shell_param_invalid, Toast.LENGTH_SHORT).show()
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listener lambda, which holds this activity.
        shellBind.menuParam.setOnPreferenceChangeListener(null)
    }
}
