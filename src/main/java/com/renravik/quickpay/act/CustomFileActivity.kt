/*
 * Edits an item that opens a chosen file or piece of text with a chosen app. It adds a share
 * toggle and a text toggle to the base editor's extra area, puts a picked document URI into the
 * content field and a picked app into the package field, and stores the toggle state as JSON in
 * the item's param1. initIntent restores the toggles before the title and hints are set, so which
 * fields are enabled follows the saved mode. Picker results come back through onActivityResult
 * under request codes 553 and 296. Both save and test go through beforeSave, so the stored JSON
 * always matches the current toggles.
 */
package com.renravik.quickpay.act


import androidx.viewbinding.ViewBindings

import android.app.Activity
import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.CustomFileBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.view.SimpleMenuToggleView
import app.ui.binding.FileModeBinding
import app.helper.AppHelper
import app.util.AppUtils
import util.hideView
import util.showView

class CustomFileActivity : BaseCusActivity() {
    /**
     * Exposed to the base class as saveType.
     */
    private val type = 10
    private lateinit var extraBinding: FileModeBinding
    /**
     * Stays null until initIntent parses param1 or getStyleBean creates a default.
     */
    private var styleBean: CustomFileBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with attachToRoot false and then added by hand. The cast to
        // LinearLayout below requires the layout's root to be a LinearLayout.
        layoutInflater.inflate(R.layout.resolve_app_task, binding.llExtra, false).run {
            binding.llExtra.addView(this)
            // Both toggles are required in the inflated extra layout
            val shareToggle = ViewBindings.findChildViewById(this, R.id.share_mode) as SimpleMenuToggleView?
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.share_mode))
            val textToggle = ViewBindings.findChildViewById(this, R.id.text_mode) as SimpleMenuToggleView?
                ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.text_mode))
            extraBinding = FileModeBinding(this as LinearLayout, shareToggle, textToggle)
        }
        binding.llExtra.showView()
        AppUtils.setClickListeners(this, binding.tvSave, binding.toolbar.ivBack as ImageView, binding.ivIcon, binding.tvTest)

        // This must run after extraBinding is assigned, because it sets the toggle values. It must
        // also run before the title and hint lines below, which read id and styleBean.
        initIntent()

        (binding.toolbar.tvTitle as TextView).setText(if (id == -1) R.string.add_item else R.string.edit_item)
        binding.tilPackage.setHint(R.string.file_content)
        // The package field is filled only by the chooser result and cleared by its end icon, so
        // it is not typed into directly.
        binding.etPackage.isEnabled = false
        binding.tilPackage.helperText = getString(R.string.select_file)
        binding.tilPackage.setupEndIcon()
        binding.tilPackage.alwaysShowIcon = true
        binding.tilPackage.setEndIconOnClickListener { chooseApp() }

        // At this point styleBean holds whatever initIntent parsed, so a saved text mode opens
        // with the display-name hint and an editable field.
        binding.tilContent.setHint(if (styleBean?.isTextMode == true) R.string.file_display_name_hint else R.string.title_hint)
        if (styleBean?.isTextMode != true) {
            binding.etContent.isEnabled = false
        }
        binding.tilContent.helperText = getString(R.string.alternative_text)
        binding.tilContent.setupEndIcon()
        binding.tilContent.alwaysShowIcon = true
        // The end icon has two jobs. When the field has text, a tap clears it. When the field is
        // empty, a tap opens the document picker.
        binding.tilContent.setEndIconOnClickListener {
            if (binding.etContent.text.toString().isNotEmpty()) {
                binding.etContent.setText("")
                return@setEndIconOnClickListener
            }
            Intent(Intent.ACTION_OPEN_DOCUMENT)
                .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("*/*"))
                .setType("*/*")
                .run {
                    // 296: document picker request (294 is BaseCusActivity's follow-up picker)
                    startActivityForResult(this, 296)
                }
        }

        // The group section is hidden when the use_group preference is 0, and 0 is also the
        // default when the preference is unset.
        if (AppUtils.getIntPref(0, "use_group") == 0) {
            binding.groupSet.hideView()
        }

        // Returning true accepts every change. Turning text mode on also turns share mode on, so
        // text is always sent with ACTION_SEND. Turning text mode off leaves share mode as it is.
        extraBinding.textToggle.setOnPreferenceChangeListener { preference, o ->
            if (preference == extraBinding.textToggle) {
                binding.etContent.isEnabled = o == true
                getStyleBean().isTextMode = o == true
                if (o == true) {
                    extraBinding.shareToggle.value = true
                }
                binding.tilContent.setHint(if (o == true) R.string.file_display_name_hint else R.string.title_hint)
            }
            true
        }
    }

    override val shareView: ImageView? get() = null
    override val saveType: Int get() = type
    override val defIcon: Int
        get() = R.drawable.ic_file

    override fun initIntent() {
        super.initIntent()
        // A missing extra gives null from Gson. Malformed JSON is caught, which also leaves bean
        // null, so both toggles start off.
        val data = intent.getStringExtra("param1")
        var bean: CustomFileBean? = null
        try {
            bean = Gson().fromJson(data, CustomFileBean::class.java)
        } catch (_: com.google.gson.JsonSyntaxException) {
        }
        extraBinding.shareToggle.value = bean?.isShareMode == true
        extraBinding.textToggle.value = bean?.isTextMode == true
        binding.etContent.isEnabled = bean?.isTextMode == true
        styleBean = bean
    }

    override fun supportWorkMode(): Boolean = false

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_test -> test()
            R.id.save -> save()
            R.id.iv_back -> onBackPressed()
            R.id.iv_icon -> startPick()
        }
    }

    /**
     * Uses the same clear-or-pick pattern as the content field. The content value must be
     * non-blank before an app can be chosen, because the chooser needs the intent that will be
     * launched.
     */
    private fun chooseApp() {
        if (binding.etPackage.text.toString().isNotEmpty()) {
            binding.etPackage.setText("")
            return
        }
        val uri = binding.etContent.text.toString()
        if (uri.isBlank()) {
            AppHelper.showErrorRes(R.string.err_select_for_resolve)
            return
        }
        // 553: app chooser request
        val intent = Intent(this,
            AppListActivity::class.java)
            .putExtra("from", 553)
            .putExtra("can_del_selected", true)
        // The intent is built according to the toggles. Text and share on gives SEND with
        // EXTRA_TEXT and type text/plain. Share on with text off gives SEND with EXTRA_STREAM plus
        // data. Both off gives VIEW with the data alone.
        val source = Intent()
            .setAction(if (extraBinding.shareToggle.value) Intent.ACTION_SEND else Intent.ACTION_VIEW)
        if (extraBinding.textToggle.value) {
            source.putExtra(Intent.EXTRA_TEXT, uri)
            source.setType("text/plain")
        } else {
            if (extraBinding.shareToggle.value) {
                source.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
            }
        }
        if (!extraBinding.textToggle.value) {
            source.setData(Uri.parse(uri))
            // resolveType asks the content resolver for the URI's MIME type. setDataAndType is
            // used because setData clears any type that was set before it. If the type is null,
            // the intent keeps its data with no type and no ClipData.
            val mime = source.resolveType(this)
            if (mime != null) {
                val item = ClipData.Item(source.getData())
                val description = ClipDescription(getString(R.string.non_text_file_name), arrayOf(mime))
                source.setClipData(ClipData(description, item))
                source.setDataAndType(Uri.parse(uri), mime)
            }
        }
        source.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra("source", source)
        startActivityForResult(intent, 553)
    }

    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        // Copies the toggles into the bean, creating it if needed, and then serializes the whole
        // bean into param1.
        getStyleBean().run {
            isShareMode = extraBinding.shareToggle.value
            isTextMode = extraBinding.textToggle.value
        }
        item.param1 = Gson().toJson(getStyleBean())
    }

    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        // Tests reuse the save serialization, so a test run launches exactly what would be saved.
        beforeSave(item)
    }

    private fun getStyleBean(): CustomFileBean {
        return styleBean ?: CustomFileBean().also { styleBean = it }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The returned package and optional class are written as "pkg" or "pkg/cls". If no
                // package comes back, the field is left unchanged.
                553 -> {
                    val pkg = data?.getStringExtra("package")
                    val cls = data?.getStringExtra("class")
                    pkg?.run {
                        if (cls.isNullOrBlank()) {
                            binding.etPackage.setText(this)
                        } else {
                            binding.etPackage.setText("$this/$cls")
                        }
                    }
                }

                296 -> {
                    data?.run {
                        this.data?.run {
                            try {
                                // The URI text is set before the permission call, so it stays in
                                // the field even if that call throws.
                                binding.etContent.setText(this.toString())
                                // The result flags are reduced to just the read and write grant
                                // bits before the permission is persisted. A URI that cannot be
                                // persisted throws, and the error is shown in a toast.
                                contentResolver.takePersistableUriPermission(this,
                                    flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                )
                            } catch (e: Exception) {
                                AppHelper.showErrorToast(e.message)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun preCheck(
        name: String,
        subName: String,
        appId: String,
        url: String
    ): Boolean {
        // An empty url stops the save or test with a toast before the base checks run.
        if (url.isEmpty()) {
            Toast.makeText(
                this@CustomFileActivity,
                R.string.err_not_selected_file,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun updateViewByBean(bean: BaseItem) {
        super.updateViewByBean(bean)
    }
}
