/*
 * Edits a shortcut that launches an activity through an intent built from an action, category,
 * data URI, hex flags and two editable lists of extras rows. Stored values arrive as JSON, either
 * from the launching intent in initIntent or from a stored item in updateViewByBean, and are
 * unpacked into the form fields and the two row lists. beforeSave packs them back into param1 and
 * param2. Row edits use shared state: each row tap records currentPos, and isTypeOptions or
 * editList/editAdapter pick the list, before a cached dialog or type popup writes to that row.
 * onCreate must inflate extraBinding before initIntent, which writes into it.
 */
package com.renravik.quickpay.act

import util.showView

import app.adapters.OnItemChildClickListener
import app.adapters.BaseMultiTypeAdapter
import app.adapters.ExtrasAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.ExtrasBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.view.SimpleMenuView
import app.ui.binding.FormBinding
import app.helper.AppHelper
import preference.Preference2
import preference.PreferenceChangeListener
import app.util.AppUtils

/**
 * Implements PreferenceChangeListener so that the type popup opened on a row reports its choice
 * back to onPreferenceChange.
 */
class CustomActActivity : BaseCusActivity(), PreferenceChangeListener {
    private lateinit var extraBinding: FormBinding
    /**
     * Rows saved as the extras of param1. The adapter is given this same list object, so in-place
     * edits followed by a notify call keep the rows on screen in step.
     */
    private val list = arrayListOf<ExtrasBean.DataBean>()
    private val adapter by lazy {
        ExtrasAdapter(binding.root, this@CustomActActivity, list)
    }
    /**
     * Second row list, saved in param2 inside an ExtrasBean whose first three positional arguments
     * are empty strings, so only its extras carry data.
     */
    private val optionList = arrayListOf<ExtrasBean.DataBean>()
    private val optionAdapter by lazy {
        ExtrasAdapter(binding.root, this@CustomActActivity, optionList)
    }

    /**
     * type is never reassigned in this class, so saveType reports 0.
     */
    private var type = 0

    override val saveType: Int
        get() = type
    override val shareView: ImageView
        get() = binding.toolbar.rightIcon
    override val groupSet: View
        get() = extraBinding.headerText
    override val defIcon: Int
        get() = R.drawable.ic_type_activity

    /**
     * Index of the row last tapped, -1 until a tap. onPreferenceChange checks it against the list
     * size; the dialog confirm handlers index editList with it directly.
     */
    private var currentPos = -1
    private var inputDialog: AlertDialog? = null
    private var valueDialog: AlertDialog? = null
    /**
     * Chooses which list onPreferenceChange writes to: true for optionList, false for list.
     */
    private var isTypeOptions = false
    /**
     * Target list and adapter for the two cached input dialogs. They are reassigned on every show,
     * so one dialog instance can edit rows of either list.
     */
    private var editList: ArrayList<ExtrasBean.DataBean> = list
    private var editAdapter: BaseMultiTypeAdapter? = null

    /**
     * Rows whose key is blank or whitespace are dropped. With keys "a" and " ", only "a" reaches
     * the JSON.
     */
    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        // The flags field is left empty to mean "no flags", stored as -1. Integer.decode accepts
        // the "0x" form written by toHex as well as plain decimal. preCheck has already refused
        // text it cannot parse.
        val extrasBean = ExtrasBean(
            data = extraBinding.fourthInput.text.toString(),
            action = extraBinding.firstInput.text.toString(),
            category = extraBinding.secondInput.text.toString(),
            flags = extraBinding.etFlags.text.toString().run {
                if (isEmpty()) {
                    -1
                } else {
                    Integer.decode(this)
                }
            },
            extras = list.filterTo(ArrayList()) {
                it.key.isNotBlank()
            }
        )
        // The whole form is stored as one JSON string, which initIntent and updateViewByBean parse
        // back with the same ExtrasBean class.
        item.param1 = Gson().toJson(extrasBean)
        val optionExtrasBean = ExtrasBean(
            "", "", "",
            extras = optionList.filterTo(ArrayList()) {
                it.key.isNotBlank()
            }
        )
        item.param2 = Gson().toJson(optionExtrasBean)
    }
    /**
     * Runs the same packing as save, so a test launch uses the current form contents rather than
     * the last saved ones.
     */
    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        beforeSave(item)
    }

    /**
     * Returns false only for a null value. When currentPos is outside the chosen list, the change
     * is ignored but still reported as accepted.
     */
    override fun onPreferenceChange(v: Preference2, newValue: Any?): Boolean {
        if (newValue == null) return false
        if (isTypeOptions) {
            if (currentPos in 0 until optionList.size) {
                optionList[currentPos].type = newValue.toString()
            }
        } else {
            if (currentPos in 0 until list.size) {
                list[currentPos].type = newValue.toString()
            }
        }
        return true
    }

    /**
     * An action is required only when appId is empty. An empty flags field passes. "0x10" and "16"
     * both decode, but "abc" fails and shows flags_err before the base checks run.
     */
    override fun preCheck(
        name: String,
        subName: String,
        appId: String,
        url: String
    ): Boolean {
        if (appId.isEmpty() && extraBinding.firstInput.text.toString().isEmpty()) {
            AppHelper.showWarningRes(R.string.action_err)
            return false
        }
        if (extraBinding.etFlags.text.toString().let { it.isNotEmpty() && runCatching { Integer.decode(it) }.isFailure }) {
            AppHelper.showWarningRes(R.string.flags_err)
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }

    /**
     * Prefers the "extras" string extra and falls back to "param1". When both are absent the JSON
     * is null, Gson returns null, and the ?.apply block is skipped.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initIntent() {
        super.initIntent()
        val extrasJson = intent.getStringExtra("extras") ?: intent.getStringExtra("param1")
        val optionJson = intent.getStringExtra("param2")
        val gson = Gson()
        val extrasBean = gson.fromJson(extrasJson, ExtrasBean::class.java)
        extrasBean?.apply {
            extraBinding.firstInput.setText(action)
            extraBinding.secondInput.setText(category)
            extraBinding.fourthInput.setText(data)
            // -1 marks "no flags", so the field stays empty. Any other value is shown in hex, for
            // example 16 becomes "0x00000010".
            flags.takeIf {
                it != -1
            }?.run {
                val flagStr = toHex(this)
                extraBinding.etFlags.setText(flagStr)
            }
            // The list is refilled in place rather than replaced, because the adapter keeps a
            // reference to this exact list.
            list.clear()
            list.addAll(extras)
            adapter.notifyDataSetChanged()
        }
        val extrasOpBean = gson.fromJson(optionJson, ExtrasBean::class.java)
        extrasOpBean?.apply {
            optionList.clear()
            optionList.addAll(extras)
            optionAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 552 comes back from the action picker with an "action" string, and 562 from the flags picker
     * with a "flag" string. Any result other than RESULT_OK leaves the fields untouched.
     */
    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK != resultCode) return
        if (requestCode == 552) {
            data?.getStringExtra("action")?.also {
                extraBinding.firstInput.setText(it)
            }
        } else if (requestCode == 562) {
            data?.getStringExtra("flag")?.also {
                extraBinding.etFlags.setText(it)
            }
        }
    }

    /**
     * The adapters are lazy and read binding.root, and initIntent writes into extraBinding, so the
     * form must be inflated first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showView(binding.toolbar.ivRight)
        extraBinding = FormBinding.inflate(layoutInflater, binding.extraContainer)
        binding.extraContainer.visibility = View.VISIBLE
        initIntent()
        // An id of -1 shows the create title; any other id shows the edit title.
        binding.toolbar.tvTitle.setText(
            if (id == -1) R.string.create_shortcut else R.string.edit_shortcut
        )
        binding.tilPackage.setHint(R.string.shortcut_act)
        binding.tilContent.setHint(R.string.uri)
        showView(extraBinding.thirdInputLayout)
        // The context menu offers a single entry, loading from the app list; it is handled in
        // onContextItemSelected.
        registerForContextMenu(binding.toolbar.ivRight)
        AppUtils.setLinearLayoutManager(extraBinding.firstList)
        extraBinding.firstList.adapter = adapter

        binding.run {
            AppUtils.setClickListeners(this@CustomActActivity, tvSave, toolbar.ivBack, ivIcon, tvTest,
                toolbar.ivRight, extraBinding.secondLabel, extraBinding.firstLabel, toolbar.tvTitle,
                extraBinding.footerText, extraBinding.thirdLabel
            )
        }
        showView(extraBinding.extraContainer)
        showView(extraBinding.secondList)
        AppUtils.setLinearLayoutManager(extraBinding.secondList)
        extraBinding.secondList.adapter = optionAdapter

        // Key and value taps record the position and open the shared dialogs for list. A type tap
        // sets isTypeOptions to false before showing the popup, so its result lands in list.
        adapter.childClickListener = OnItemChildClickListener { adp, view, pos, obj ->
            val bean = obj as? ExtrasBean.DataBean
            if (view != null && bean != null) {
                when (view.id) {
                    R.id.tv_key -> {
                        currentPos = pos
                        showInputKeyDialog(bean.key, list, adp!!)
                    }
                    R.id.tv_value -> {
                        currentPos = pos
                        showInputValueDialog(bean.value, list, adp!!)
                    }
                    R.id.smv -> {
                        currentPos = pos
                        isTypeOptions = false
                        (view as? SimpleMenuView)?.run {
                            setOnPreferenceChangeListener(this@CustomActActivity)
                            showPopup()
                        }
                    }
                }
            }
            Unit
        }
        // Mirrors the listener above for optionList, with isTypeOptions set to true.
        optionAdapter.childClickListener = OnItemChildClickListener { adp, view, pos, obj ->
            val bean = obj as? ExtrasBean.DataBean
            if (view != null && bean != null) {
                when (view.id) {
                    R.id.tv_key -> {
                        currentPos = pos
                        showInputKeyDialog(bean.key, optionList, adp!!)
                    }
                    R.id.tv_value -> {
                        currentPos = pos
                        showInputValueDialog(bean.value, optionList, adp!!)
                    }
                    R.id.smv -> {
                        currentPos = pos
                        isTypeOptions = true
                        (view as? SimpleMenuView)?.run {
                            setOnPreferenceChangeListener(this@CustomActActivity)
                            showPopup()
                        }
                    }
                }
            }
            Unit
        }

        // Each end icon works as a clear button while its field has text. When the field is empty,
        // it opens a picker, so a filled field needs two taps to reach the picker.
        binding.tilPackage.run {
            setupEndIcon()
            setEndIconOnClickListener {
                if (binding.etPackage.text.toString().isNotEmpty()) {
                    binding.etPackage.setText("")
                    return@setEndIconOnClickListener
                }
                val intent = Intent(this@CustomActActivity, AppListActivity::class.java)
                intent.putExtra("from", 547)
                intent.putExtra("can_del_selected", true)
                this@CustomActActivity.startActivityForResult(intent, 547)
            }
        }
        binding.tilContent.run {
            setupEndIcon()
            setEndIconOnClickListener {
                if (binding.etContent.text.toString().isNotEmpty()) {
                    binding.etContent.setText("")
                    return@setEndIconOnClickListener
                }
                val intent = Intent()
                val pkgName = binding.etPackage.text.toString()
                // With no package entered, the full app list opens. Otherwise the info screen of
                // that package opens, with the package passed as an extra.
                if (pkgName.isBlank()) {
                    intent.setClass(this@CustomActActivity, AppListActivity::class.java)
                } else {
                    intent.setClass(this@CustomActActivity, AppInfoActivity::class.java)
                    intent.putExtra("package", pkgName)
                }
                intent.putExtra("from", 547)
                intent.putExtra("can_del_selected", true)
                this@CustomActActivity.startActivityForResult(intent, 547)
            }
        }
        extraBinding.firstInputLayout.run {
            setupEndIcon()
            setEndIconOnClickListener {
                if (extraBinding.firstInput.text.toString().isNotEmpty()) {
                    extraBinding.firstInput.setText("")
                    return@setEndIconOnClickListener
                }
                val intent = Intent(this@CustomActActivity, IntentActionsActivity::class.java)
                intent.putExtra("from", 552)
                this@CustomActActivity.startActivityForResult(intent, 552)
            }
        }
        extraBinding.thirdInputLayout.run {
            setupEndIcon()
            setEndIconOnClickListener {
                if (extraBinding.etFlags.text.toString().isNotEmpty()) {
                    extraBinding.etFlags.setText("")
                    return@setEndIconOnClickListener
                }
                val intent = Intent(this@CustomActActivity, IntentFlagsActivity::class.java)
                intent.putExtra("from", 562)
                this@CustomActActivity.startActivityForResult(intent, 562)
            }
        }
        // On Flyme devices firstLabel is also made visible.
        if (AppUtils.isFlyme()) {
            showView(extraBinding.firstLabel)
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        menuInflater.inflate(R.menu.menu_load_app, menu)
    }

    /**
     * Launches the app list with request code 547, then still returns the base class result.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.load_from_app -> {
                val intent = Intent(this, AppListActivity::class.java)
                    .putExtra("from", 547)
                    .putExtra("can_del_selected", true)
                startActivityForResult(intent, 547)
            }
        }
        return super.onContextItemSelected(item)
    }

    /**
     * Drops the cached dialogs and unregisters the context menu that onCreate registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        inputDialog = null
        valueDialog = null
        unregisterForContextMenu(binding.toolbar.ivRight)
    }

    /**
     * Together with clickTime, counts rapid taps on the toolbar title.
     */
    private var clickCount = 0
    private var clickTime: Long = 0
    override fun onClick(v: View?) {
        super.onClick(v)
        v ?: return
        when (v.id) {
            R.id.parse -> parseParam()
            R.id.add_param -> {
                // New rows go to the top, index 0, and only that position is notified.
                list.add(0, ExtrasBean.DataBean())
                adapter.notifyItemInserted(0)
            }
            R.id.clone_app -> showCloneAppChoose()
            R.id.btn_group_set -> showGroupSet()
            R.id.iv_back -> onBackPressed()
            R.id.add_icon -> share()
            R.id.search_icon -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    v.showContextMenu(v.x, v.y + v.bottom)
                } else {
                    v.performLongClick()
                }
            }
            R.id.save -> {
                save()
            }
            R.id.iv_icon -> startPick()
            R.id.btn_test -> {
                test()
            }
            R.id.add_param2 -> {
                optionList.add(0, ExtrasBean.DataBean())
                optionAdapter.notifyItemInserted(0)
            }
            // These buttons live inside the value dialog, where showInputValueDialog routes their
            // clicks here. Each replaces the text with a placeholder token.
            R.id.time_mills -> {
                valueDialog?.findViewById<EditText>(R.id.editText)?.setText("{{QsTimeMills}}")
            }
            R.id.time_seconds -> {
                valueDialog?.findViewById<EditText>(R.id.editText)?.setText("{{QsTimeSeconds}}")
            }
            R.id.tv_toolbar_title -> {
                val now = System.currentTimeMillis()
                val preTime = now - clickTime
                // Six taps, each under 500 ms apart, count 1 to 6. On the sixth, the count exceeds
                // 5, resets to 0 and opens the URI dialog. A gap of 500 ms or more restarts the
                // count at 1.
                if (preTime < 500) {
                    ++clickCount
                } else clickCount = 1
                // 更新时间
                clickTime = now
                if (clickCount > 5) {
                    clickCount = 0
                    showToUriDialog()
                }
            }
        }
    }

    /**
     * "%08X" pads to eight uppercase hex digits, so 255 gives "0x000000FF".
     */
    private fun toHex(flags: Int): String = "0x" + String.format("%08X", flags)

    /**
     * Returns the index of the first row in list whose key is mTargetUserId with type --ei, or -1
     * when none matches.
     */
    private fun hasTargetUserParam(): Int {
        list.forEachIndexed { index, bean ->
            if (bean.key == "mTargetUserId" && bean.type == "--ei") {
                return index
            }
        }
        return -1
    }

    /**
     * Both buttons build the intent from buildTest, stop if it returns null, and add
     * FLAG_ACTIVITY_NEW_TASK. URI_ANDROID_APP_SCHEME yields an android-app: URI, while 0 yields
     * the plain form with a #Intent fragment.
     */
    private fun showToUriDialog() {
        MaterialAlertDialogBuilder(this).run {
            setTitle(R.string.uri_params)
            setMessage(R.string.debug_uri_msg)
            setPositiveButton(R.string.gen_uri) { dialog, _ ->
                val item = buildTest() ?: return@setPositiveButton
                val intent = ExtrasBean.buildIntent(item, false)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val encodeType = Intent.URI_ANDROID_APP_SCHEME
                val uriStr = intent.toUri(encodeType)
                DialogActivity.show(null, uriStr)
            }
            setNegativeButton(R.string.uri_raw) { dialog, _ ->
                val item = buildTest() ?: return@setNegativeButton
                val intent = ExtrasBean.buildIntent(item, false)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val encodeType = 0
                val uriStr = intent.toUri(encodeType)
                DialogActivity.show(null, uriStr)
            }
            setNeutralButton(R.string.cancel, null)
            show()
        }
    }

    /**
     * Trace of "PersistableBundle[{a=1, b=true, c=hello}]": the leading and trailing wrappers are
     * stripped, then a comma split gives "a=1", " b=true" and " c=hello". Keys are trimmed and
     * values are not, so a gets --ei, b gets --ez, and c keeps its default type.
     */
    private fun parseParam() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_input_param, null)
        dialogView.findViewById<TextView>(R.id.alertTitle).setText(R.string.clickTips)
        val textField = dialogView.findViewById<EditText>(R.id.editText)
        textField.setHint(R.string.input)

        MaterialAlertDialogBuilder(this).run {
            setTitle(R.string.parse_param)
            setView(dialogView)
            setPositiveButton(R.string.confirm) { _, _ ->
                AppUtils.hideKeyboard(textField)
                val paramStr = textField.text.toString().trim()
                if (paramStr.isEmpty()) return@setPositiveButton
                val params = endsReplace(
                    startsReplace(paramStr, "", "PersistableBundle", "[", "{"),
                    "", "\n", "]", "}"
                ).split(",").dropLastWhile { it.isEmpty() }
                for (param in params) {
                    val keyValue = param.split("=")
                    // An entry with no "=" or with more than one "=" splits into a size other than
                    // two and is skipped.
                    if (keyValue.size == 2) {
                        val bean = ExtrasBean.DataBean()
                        bean.key = keyValue[0].trim()
                        val value = keyValue[1]
                        bean.value = value
                        if (isNumeric(value)) {
                            // 长数字按 long 处理
                            if (value.length >= 10) {
                                bean.type = "--el"
                            } else {
                                bean.type = "--ei"
                            }
                        } else if (isBol(keyValue[1])) {
                            bean.type = "--ez"
                        }
                        // Each parsed row is inserted at index 0, so the rows appear in reverse
                        // input order: c, b, a.
                        list.add(0, bean)
                        adapter.notifyItemInserted(0)
                    }
                }
            }
            setNegativeButton(R.string.cancel) { _, _ ->
                AppUtils.hideKeyboard(textField)
            }
            show()
        }.run {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        // Focus is requested after the dialog has laid out, so the always-visible soft input mode
        // has a focused field to attach to.
        textField.post {
            if (!textField.hasFocus()) {
                textField.requestFocus()
            }
        }
    }

    /**
     * While the text still starts with the token, replace is applied to it. Tokens are handled in
     * the order given, so "[" is tried only after "PersistableBundle".
     */
    private fun startsReplace(text: String, replacement: String, vararg oldValues: String): String {
        var t = text
        oldValues.forEach {
            while (t.startsWith(it)) {
                t = t.replace(it, replacement)
            }
        }
        return t
    }

    /**
     * Same loop as startsReplace but checks the end of the text, trying "\n", then "]", then "}".
     */
    private fun endsReplace(text: String, replacement: String, vararg oldValues: String): String {
        var t = text
        oldValues.forEach {
            while (t.endsWith(it)) {
                t = t.replace(it, replacement)
            }
        }
        return t
    }

    /**
     * Accepts only a non-empty run of ASCII digits, so "-5" and "1.5" are false.
     */
    private fun isNumeric(str: String?): Boolean = str != null && str != "" && str.matches(Regex("""^[0-9]*$"""))

    /**
     * Matches only the exact lowercase words, so "True" is false.
     */
    private fun isBol(str: String?): Boolean = str == "true" || str == "false"

    /**
     * 显示复制应用对话框
     */
    private fun showCloneAppChoose() {
        // The item position chosen in the dialog is passed to onCloneAppConfirm.
        val builder = MaterialAlertDialogBuilder(this).apply {
            setTitle(R.string.multi_app)
            setItems(R.array.clone_app_items, this@CustomActActivity::onCloneAppConfirm)
        }
        builder.create().show()
    }

    /**
     * Reuses the existing mTargetUserId row when there is one, otherwise creates a new one.
     * Position 0 writes "0" and any other position writes "999".
     */
    private fun onCloneAppConfirm(di: DialogInterface, pos: Int) {
        di.dismiss()
        val hasTargetPos = hasTargetUserParam()
        val bean = list.getOrNull(hasTargetPos) ?: ExtrasBean.DataBean()
        bean.key = "mTargetUserId"
        bean.type = "--ei"
        bean.value = if (pos == 0) "0" else "999"
        // A new row is inserted at the top, and the range is refreshed because every later row
        // shifts down by one.
        if (hasTargetPos == -1) {
            list.add(0, bean)
            adapter.notifyItemInserted(0)
            adapter.notifyItemRangeChanged(0, list.size)
        } else {
            adapter.notifyItemChanged(hasTargetPos)
        }
    }

    /**
     * input dialog.
     */
    private fun showInputKeyDialog(str: String, list: ArrayList<ExtrasBean.DataBean>, adapter: BaseMultiTypeAdapter) {
        // The dialog is built on the first call and cached in inputDialog, then reshown later. Its
        // confirm handler reads editList and currentPos only when pressed, so it always writes to
        // the row of the latest tap.
        var textField: EditText? = null
        editList = list
        editAdapter = adapter
        if (inputDialog == null) {
            val dialogView = layoutInflater.inflate(R.layout.dialog_input_string, null)
            textField = dialogView.findViewById(R.id.editText)
            textField.setHint("")
            MaterialAlertDialogBuilder(this).run {
                setTitle(R.string.input)
                setView(dialogView)
                setPositiveButton(R.string.confirm) { _, _ ->
                    inputDialog?.run {
                        findViewById<EditText?>(R.id.editText)?.run {
                            AppUtils.hideKeyboard(this)
                            val tx = text.toString()
                            editList[currentPos].key = tx
                            editAdapter?.notifyItemChanged(currentPos)
                        }
                    }
                }
                setNegativeButton(R.string.cancel) { _, _ ->
                    AppUtils.hideKeyboard(textField)
                }
                show()
            }.run {
                inputDialog = this
            }
        } else {
            // On reuse, the field is looked up in the cached dialog, which is already showing
            // after the show call below.
            textField = inputDialog!!.findViewById(R.id.editText)
            inputDialog?.show()
        }
        // The field is prefilled with the current key, and the cursor is placed at its end.
        textField?.setText(str)
        textField?.setSelection(str.length)
        inputDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        textField?.post {
            if (!textField!!.hasFocus()) {
                textField!!.requestFocus()
            }
        }
    }

    /**
     * Works the same way as showInputKeyDialog but caches valueDialog and writes the row value.
     * Its timestamp buttons are handed to onClick, which fills the field in this dialog.
     */
    private fun showInputValueDialog(str: String, list: ArrayList<ExtrasBean.DataBean>, adapter: BaseMultiTypeAdapter) {
        var textField: EditText? = null
        editList = list
        editAdapter = adapter
        if (valueDialog == null) {
            val dialogView = layoutInflater.inflate(R.layout.dialog_input_string2, null)
            textField = dialogView.findViewById(R.id.editText)

            // 时间戳
            dialogView.findViewById<View>(R.id.time_mills)
                .setOnClickListener(this)
            dialogView.findViewById<View>(R.id.time_seconds)
                .setOnClickListener(this)

            MaterialAlertDialogBuilder(this).run {
                setTitle(R.string.input)
                setView(dialogView)
                setPositiveButton(R.string.confirm) { _, _ ->
                    valueDialog?.run {
                        findViewById<EditText?>(R.id.editText)?.run {
                            AppUtils.hideKeyboard(this)
                            val tx = text.toString()
                            editList[currentPos].value = tx
                            editAdapter?.notifyItemChanged(currentPos)
                        }
                    }
                }
                setNegativeButton(R.string.cancel) { _, _ ->
                    AppUtils.hideKeyboard(textField)
                }
                show()
            }.run {
                valueDialog = this
            }
        } else {
            textField = valueDialog!!.findViewById(R.id.editText)
            valueDialog?.show()
        }
        textField?.setText(str)
        textField?.setSelection(str.length)
        valueDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        textField?.post {
            if (!textField!!.hasFocus()) {
                textField!!.requestFocus()
            }
        }
    }

    /**
     * Unpacks param1 and param2 on the UI thread, the same way initIntent does, and skips either
     * one when it is null or blank.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun updateViewByBean(bean: BaseItem) {
        super.updateViewByBean(bean)
        runOnUiThread {
            val param1 = bean.param1
            if (!param1.isNullOrBlank()) {
                val extrasBean = Gson().fromJson(param1, ExtrasBean::class.java)
                extrasBean?.apply {
                    extraBinding.firstInput.setText(action)
                    extraBinding.secondInput.setText(category)
                    extraBinding.fourthInput.setText(data)
                    flags.takeIf {
                        it != -1
                    }?.run {
                        val flagStr = toHex(this)
                        extraBinding.etFlags.setText(flagStr)
                    }
                    list.clear()
                    list.addAll(extras)
                    adapter.notifyDataSetChanged()
                }
            }
            val param2 = bean.param2
            if (!param2.isNullOrBlank()) {
                val extrasBean = Gson().fromJson(param2, ExtrasBean::class.java)
                extrasBean?.apply {
                    optionList.clear()
                    optionList.addAll(extras)
                    optionAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
