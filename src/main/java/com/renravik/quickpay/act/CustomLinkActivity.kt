/*
 * Edits a stored custom link shortcut made of a name, a target package, content and two lists of
 * typed key/value parameters: a main list and an options list. Both lists are filled either from
 * intent extras in initIntent or from a saved item in updateViewByBean. They are edited through
 * reusable key and value dialogs and a type popup, then written back as JSON into param1 and
 * param2 by beforeSave. A row's child click sets the shared fields currentPos, editList,
 * editAdapter and isTypeOptions just before a dialog or popup opens, and the callback reads them
 * to know which row to change. The package field is filled from an app picker whose result comes
 * back through onActivityResult.
 */
package com.renravik.quickpay.act

import app.adapters.OnItemChildClickListener
import app.adapters.BaseMultiTypeAdapter
import app.adapters.ExtrasAdapter
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.ExtrasBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.view.SimpleMenuView
import app.ui.binding.FormBinding
import dialog.AlertDialogBuilder
import kotlin.jvm.internal.Ref
import preference.Preference2 as Preference
import preference.PreferenceChangeListener
import app.util.AppUtils
import util.dpToPx
import util.hideView
import util.showView

class CustomLinkActivity : BaseCusActivity(), PreferenceChangeListener {

    /**
     * Returned as saveType, so every item saved from this screen carries the value 2.
     */
    private val type = 2
    private lateinit var extraBinding: FormBinding
    /**
     * Main parameter rows. Its adapter is bound to firstList, and beforeSave serializes it into
     * param1.
     */
    private val list = ArrayList<ExtrasBean.DataBean>()
    /**
     * Option rows, kept apart from list. Its adapter is bound to secondList, and beforeSave
     * serializes it into param2.
     */
    private val optionList = ArrayList<ExtrasBean.DataBean>()
    private val adapter: ExtrasAdapter by lazy { ExtrasAdapter(binding.rootLayout, this, list) }
    private val optionAdapter: ExtrasAdapter by lazy { ExtrasAdapter(binding.rootLayout, this, optionList) }
    /**
     * Row index of the most recent child click, shared by both lists. The dialog OK handlers and
     * onPreferenceChange read it later, so it must be set before they run.
     */
    private var currentPos = -1
    /**
     * Built on the first key edit and reused after that. Its OK handler resolves its target
     * through editList and editAdapter at click time.
     */
    private var inputDialog: AlertDialog? = null
    private var valueDialog: AlertDialog? = null
    /**
     * True when the last type popup came from the options list, so onPreferenceChange writes into
     * optionList instead of list.
     */
    private var isTypeOptions: Boolean = false
    /**
     * List that the open key or value dialog writes into. showInputKeyDialog and
     * showInputValueDialog repoint it before each use.
     */
    private var editList: ArrayList<ExtrasBean.DataBean> = list
    private var editAdapter: BaseMultiTypeAdapter? = null

    override val saveType: Int get() {
        return type
    }

    override val defIcon: Int get() = R.drawable.ic_shortcut_custom


    @SuppressLint("NotifyDataSetChanged")
    override fun initIntent() {
        super.initIntent()
        // The serialized main list may arrive under either "extras" or "param1". "param2" carries
        // the options list in the same ExtrasBean JSON shape.
        val extras = intent.getStringExtra("extras") ?: intent.getStringExtra("param1")
        val options = intent.getStringExtra("param2")
        val gson = Gson()
        // Gson returns null for a null string, so a missing extra skips the block below and leaves
        // the list unchanged.
        val fromJson = gson.fromJson(extras, ExtrasBean::class.java)
        // Writes into extraBinding, which is lateinit. This only works because onCreate inflates
        // extraBinding before it calls initIntent.
        if (fromJson != null) {
            extraBinding.firstInput.setText(fromJson.action)
            extraBinding.secondInput.setText(fromJson.category)
            extraBinding.fourthInput.setText(fromJson.data)
            list.clear()
            list.addAll(fromJson.extras)
            adapter.notifyDataSetChanged()
        }
        val optionFormat = gson.fromJson(options, ExtrasBean::class.java)
        if (optionFormat != null) {
            optionList.clear()
            optionList.addAll(optionFormat.extras)
            optionAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initIntent, which fills extraBinding's inputs and lists.
        extraBinding = FormBinding.inflate(layoutInflater, binding.extraContainer)
        AppUtils.setClickListeners(
            this, binding.tvSave, binding.toolbar.ivBack as ImageView, binding.ivIcon, binding.tvTest,
            binding.tvEncode, binding.tvParamTip,
            extraBinding.secondLabel, extraBinding.firstLabel, extraBinding.footerText, extraBinding.thirdLabel
        )
        binding.extraContainer.visibility = View.VISIBLE
        hideView(extraBinding.firstInputLayout)
        hideView(extraBinding.secondInputLayout)
        hideView(extraBinding.fourthInputLayout)
        AppUtils.setLinearLayoutManager(extraBinding.firstList)
        extraBinding.firstList.adapter = adapter
        // Runs after the first adapter is attached, so notifyDataSetChanged inside initIntent
        // refreshes a list that is already bound.
        initIntent()
        (binding.toolbar.tvTitle as TextView).setText(
            if (id == -1) R.string.title_create_new_custom_link else R.string.title_edit_custom_link
        )
        binding.tilPackage.setHint(R.string.hint_custom_link_name)
        binding.tilContent.setHint(R.string.choose_target_app)
        binding.tilContent.helperText = getString(R.string.helper_target_empty_to_choose)
        showView(binding.tvEncode)
        showView(binding.tvParamTip)
        binding.etContent.minHeight = dpToPx(120, this)
        binding.etContent.gravity = Gravity.TOP
        binding.tilPackage.setupEndIcon()
        // The end icon works as a toggle. A non-empty package is cleared, and only an empty field
        // opens the picker.
        binding.tilPackage.setEndIconOnClickListener {
            if (binding.etPackage.text.toString().isNotEmpty()) {
                binding.etPackage.setText("")
            } else {
                chooseApp()
            }
        }

        showView(extraBinding.extraContainer)
        showView(extraBinding.secondList)
        AppUtils.setLinearLayoutManager(extraBinding.secondList)
        extraBinding.secondList.adapter = optionAdapter
        // Each tap on a row control first records the row in currentPos, then hands over to a
        // dialog or popup whose callback edits that row later.
        adapter.childClickListener = OnItemChildClickListener setChildClickListener@{ baseAdapter, view, currentPos, item ->
            if (view == null || item !is ExtrasBean.DataBean) return@setChildClickListener
            when (view.id) {
                R.id.tv_value -> {
                    this@CustomLinkActivity.currentPos = currentPos
                    showInputValueDialog(item.value, list, baseAdapter!!)
                }
                R.id.tv_key -> {
                    this@CustomLinkActivity.currentPos = currentPos
                    showInputKeyDialog(item.key, list, baseAdapter!!)
                }
                R.id.smv -> {
                    this@CustomLinkActivity.currentPos = currentPos
                    // Tells onPreferenceChange that the type popup belongs to the main list.
                    this@CustomLinkActivity.isTypeOptions = false
                    (view as? SimpleMenuView)?.let {
                        it.setOnPreferenceChangeListener(this@CustomLinkActivity)
                        it.showPopup()
                    }
                }
            }
        }
        optionAdapter.childClickListener = OnItemChildClickListener setChildClickListener@{ baseAdapter, view, currentPos, item ->
            if (view == null || item !is ExtrasBean.DataBean) return@setChildClickListener
            when (view.id) {
                R.id.tv_value -> {
                    this@CustomLinkActivity.currentPos = currentPos
                    showInputValueDialog(item.value, optionList, baseAdapter!!)
                }
                R.id.tv_key -> {
                    this@CustomLinkActivity.currentPos = currentPos
                    showInputKeyDialog(item.key, optionList, baseAdapter!!)
                }
                R.id.smv -> {
                    this@CustomLinkActivity.currentPos = currentPos
                    // Same flag set to true, so the chosen type goes to optionList[currentPos].
                    this@CustomLinkActivity.isTypeOptions = true
                    (view as? SimpleMenuView)?.let {
                        it.setOnPreferenceChangeListener(this@CustomLinkActivity)
                        it.showPopup()
                    }
                }
            }
        }
        if (AppUtils.isFlyme()) {
            showView(extraBinding.firstLabel)
        }
    }

    /**
     * Rows with blank keys are dropped before saving. For example, keys "a", "" and " " save only
     * the "a" row. Both beans carry empty action, category and data strings, so only the extras
     * survive in param1 and param2.
     */
    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        val filter = list.filterTo(ArrayList()) {
            it.key.isNotBlank()
        }
        val extrasBean = ExtrasBean("", "", "", extras = filter)
        item.param1 = Gson().toJson(extrasBean)

        val filterOptionList = optionList.filterTo(ArrayList()) {
            it.key.isNotBlank()
        }
        val optionsBean = ExtrasBean("", "", "", extras = filterOptionList)
        item.param2 = Gson().toJson(optionsBean)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateViewByBean(bean: BaseItem) {
        super.updateViewByBean(bean)
        // Rebinds on the UI thread, which allows this method to be called from another thread. A
        // null or blank param leaves its list as it was.
        runOnUiThread {
            val param1 = bean.param1
            if (!param1.isNullOrBlank()) {
                val extras = Gson().fromJson(param1, ExtrasBean::class.java)
                if (extras != null) {
                    extraBinding.firstInput.setText(extras.action)
                    extraBinding.secondInput.setText(extras.category)
                    extraBinding.fourthInput.setText(extras.data)
                    list.clear()
                    list.addAll(extras.extras)
                    adapter.notifyDataSetChanged()
                }
            }

            val param2 = bean.param2
            if (!param2.isNullOrBlank()) {
                val options = Gson().fromJson(param2, ExtrasBean::class.java)
                if (options != null) {
                    optionList.clear()
                    optionList.addAll(options.extras)
                    optionAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Behaves like the end icon. If the package field has text, the text is cleared and no picker
     * opens.
     */
    private fun chooseApp() {
        if (binding.etPackage.text.toString().isNotEmpty()) {
            binding.etPackage.setText("")
            return
        }
        val v = binding.etContent.text.toString()
        // Blank content opens a plain app picker with request code 549. Otherwise the picker gets
        // code 553 and a "source" intent built from the content.
        if (v.isBlank()) {
            val intent = Intent(this, AppListActivity::class.java)
            intent.putExtra("from", 549)
            intent.putExtra("can_del_selected", true)
            startActivityForResult(intent, 549)
        } else {
            val intent = Intent(this, AppListActivity::class.java)
            intent.putExtra("from", 553)
            intent.putExtra("can_del_selected", true)
            val intent2 = Intent()
            intent2.action = Intent.ACTION_VIEW
            // The content is parsed as a URI for an ACTION_VIEW intent that the picker can resolve
            // against.
            intent2.data = Uri.parse(v)
            val resolveType = intent2.resolveType(this)
            // Only a resolvable MIME type adds ClipData and a typed data URI. An unknown type
            // leaves the intent with just its data.
            if (resolveType != null) {
                val item = ClipData.Item(intent2.data)
                val description = ClipDescription(
                    getString(R.string.clip_label),
                    arrayOf(resolveType)
                )
                intent2.clipData = ClipData(description, item)
                intent2.setDataAndType(Uri.parse(v), resolveType)
            }
            intent2.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            intent.putExtra("source", intent2)
            startActivityForResult(intent, 553)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker without data, or any result other than RESULT_OK, changes nothing.
        if (data == null) return
        if (resultCode == RESULT_OK) {
            if (requestCode == 549) {
                val name = data.getStringExtra("name")
                val packageName = data.getStringExtra("package")
                // The picked app's name replaces the title only while the title still equals the
                // default shortcut name, so a title the user typed is kept.
                if (name != null && binding.etTitle.text.toString() == getString(R.string.default_shortcut_name)) {
                    binding.etTitle.setText(name)
                }
                if (packageName != null) {
                    binding.etPackage.setText(packageName)
                }
            } else if (requestCode == 553) {
                val pkg = data.getStringExtra("package")
                val clz = data.getStringExtra("class")
                if (pkg != null) {
                    // With a class the field becomes "package/class". For example, "pkg" and
                    // "Main" give "pkg/Main". A null or blank class leaves just the package.
                    if (clz != null && clz.isNotBlank()) {
                        binding.etPackage.setText("$pkg/$clz")
                    } else {
                        binding.etPackage.setText(pkg)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v ?: return
        when (v.id) {
            R.id.save -> {
                save()
            }
            R.id.btn_test -> {
                test()
            }
            R.id.tv_encode -> {
                encodeChoose()
            }
            R.id.clone_app -> {
                showCloneAppChoose()
            }
            R.id.parse -> {
                parseParam()
            }
            R.id.iv_icon -> {
                this.startPick()
            }
            R.id.tv_param_tip -> {
                showDynamicParamTip()
            }
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.add_param -> {
                // New rows go to the top. notifyItemInserted(0) tells the adapter about the single
                // insertion without a full rebind.
                list.add(0, ExtrasBean.DataBean())
                adapter.notifyItemInserted(0)
            }
            R.id.add_icon -> {
                share()
            }
            R.id.btnGetTime -> {
                // These buttons live in the value dialog, which registers this activity as their
                // listener. They fill the dialog's field with a placeholder, and nothing happens
                // before that dialog exists.
                valueDialog?.findViewById<EditText>(R.id.et)?.setText("{{QsTimeMills}}")
            }
            R.id.btnGetTimeJs -> {
                valueDialog?.findViewById<EditText>(R.id.et)?.setText("{{QsTimeSeconds}}")
            }
            R.id.add_param2 -> {
                // Same top insertion as add_param, applied to the options list.
                optionList.add(0, ExtrasBean.DataBean())
                optionAdapter.notifyItemInserted(0)
            }
        }
    }


    private fun showInputKeyDialog(
        value: String,
        list: ArrayList<ExtrasBean.DataBean>,
        adapter: BaseMultiTypeAdapter
    ) {
        // A Ref holds the EditText because it is assigned in either branch and then read inside
        // lambdas.
        val et = Ref.ObjectRef<EditText>()
        // Repointed on every call, so the single reused dialog writes into whichever list opened
        // it.
        editList = list
        editAdapter = adapter
        if (inputDialog == null) {
            val inputView = layoutInflater.inflate(R.layout.alert_dialog_input_key, null)
            et.element = inputView.findViewById(R.id.et)
            et.element.hint = ""
            val builder = AlertDialogBuilder(0, this)
            builder.setTitle(R.string.hint_please_input)
                .setView(inputView)
                .setPositiveButton(R.string.dialog_ok) { _, _ ->
                    val inputDialog = this.inputDialog
                    if (inputDialog != null) {
                        val et = inputDialog.findViewById<EditText>(R.id.et)
                        if (et != null) {
                            AppUtils.hideKeyboard(et)
                            val newValue = et.text.toString()
                            // Reads editList and currentPos when OK is pressed, not when the
                            // dialog was built. This is why one dialog instance can serve both
                            // lists.
                            editList[currentPos].key = newValue
                            editAdapter?.notifyItemChanged(currentPos)
                        }
                    }
                }
                .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                    AppUtils.hideKeyboard(et.element)
                }
            inputDialog = builder.show()
        } else {
            // On reuse the EditText is looked up from the shown dialog, because the inflated view
            // from the first call is not kept.
            et.element = inputDialog!!.findViewById(R.id.et)
            inputDialog?.show()
        }

        // Refills the field with the row's current key on every opening and puts the cursor at the
        // end, replacing any leftover text.
        et.element?.setText(value)
        et.element?.setSelection(value.length)
        inputDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Focus is requested after layout through post, once the dialog's view can take focus.
        et.element?.post {
            if (et.element?.hasFocus() == false) {
                et.element?.requestFocus()
            }
        }
    }

    /**
     * Mirrors showInputKeyDialog but edits the value field. It uses its own reusable dialog, which
     * also wires the two placeholder buttons to onClick.
     */
    private fun showInputValueDialog(
        value: String,
        list: ArrayList<ExtrasBean.DataBean>,
        adapter: BaseMultiTypeAdapter
    ) {
        val et = Ref.ObjectRef<EditText>()
        editList = list
        editAdapter = adapter
        if (valueDialog == null) {
            val inputView = layoutInflater.inflate(R.layout.alert_dialog_input_once_extensible, null)
            et.element = inputView.findViewById(R.id.et)
            inputView.findViewById<View>(R.id.btnGetTime).setOnClickListener(this)
            inputView.findViewById<View>(R.id.btnGetTimeJs).setOnClickListener(this)
            val builder = AlertDialogBuilder(0, this)
            builder.setTitle(R.string.hint_please_input)
                .setView(inputView)
                .setPositiveButton(R.string.dialog_ok) { _, _ ->
                    val inputDialog = this.valueDialog
                    if (inputDialog != null) {
                        val et = inputDialog.findViewById<EditText>(R.id.et)
                        if (et != null) {
                            AppUtils.hideKeyboard(et)
                            val newValue = et.text.toString()
                            // Like the key dialog, this writes into the list and row chosen by the
                            // latest child click.
                            editList[currentPos].value = newValue
                            editAdapter?.notifyItemChanged(currentPos)
                        }
                    }
                }
                .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                    AppUtils.hideKeyboard(et.element)
                }
            valueDialog = builder.show()
        } else {
            et.element = valueDialog!!.findViewById(R.id.et)
            valueDialog?.show()
        }

        et.element?.setText(value)
        et.element?.setSelection(value.length)
        valueDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        et.element?.post {
            if (et.element?.hasFocus() == false) {
                et.element?.requestFocus()
            }
        }
    }

    /**
     * Only the exact lowercase strings "true" and "false" match. " true" or "True" do not.
     */
    private fun isBol(name: String): Boolean {
        return name == "true" || name == "false"
    }

    /**
     * Null or empty input is false. Otherwise the string must be all ASCII digits, so "-5" and
     * "1.0" are rejected.
     */
    private fun isNumeric(str: String?): Boolean {
        return if (str == null || "" == str) {
            false
        } else str.matches("^[0-9]*$".toRegex())
    }

    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        // Test runs use the same serialization as saving, so a test sees the param1 and param2 a
        // save would store.
        beforeSave(item)
    }

    /**
     * Returns the index of the first row whose key is mTargetUserId and whose type is --ei, or -1
     * if no row matches.
     */
    private fun hasTargetUserParam(): Int {
        val size = list.size
        for (i in 0 until size) {
            val bean = list[i]
            if (bean.key == "mTargetUserId" && bean.type == "--ei") {
                return i
            }
        }
        return -1
    }

    private fun parseParam() {
        val alertInputView = layoutInflater.inflate(R.layout.alert_dialog_input_once, null)
        alertInputView.findViewById<TextView>(R.id.tvLabel).setText(R.string.input_content_tip)
        val et = alertInputView.findViewById<EditText>(R.id.et)
        et.setHint(R.string.hint_please_input)

        val analysisDialog = AlertDialogBuilder(0, this)
            .setTitle(R.string.input_content)
            .setView(alertInputView)
            .setPositiveButton(R.string.dialog_ok) { _, _ ->
                AppUtils.hideKeyboard(et)
                val s = et.text.toString().trim()
                if (s.isEmpty()) return@setPositiveButton
                // Strip the bundle wrapper, then read comma separated key=value pairs
                endsReplace(startsReplace(s, "", "PersistableBundle", "[", "{"), "", "\n", "]", "}")
                    .split(",")
                    .dropLastWhile { it.isEmpty() }
                    .forEach {
                        val split = it.split("=")
                        // A piece without exactly one "=" is skipped, for example "k" or "k=a=b".
                        if (split.size != 2) return@forEach
                        val bean = ExtrasBean.DataBean()
                        // Only the key is trimmed, so " b=true" yields key "b" with value "true".
                        // "b= true" keeps the leading space in its value and gets no type.
                        bean.key = split[0].trim()
                        bean.value = split[1]
                        when {
                            isNumeric(split[1]) -> {
                                bean.type =
                                    if (split[1].length >= 10) "--el" else "--ei"
                            }
                            isBol(split[1]) -> {
                                bean.type = "--ez"
                            }
                        }

                        // Each pair is inserted at the top as it is read, so "a=1, b=true" shows b
                        // above a.
                        list.add(0, bean)
                        adapter.notifyItemInserted(0)
                    }
            }
            .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                AppUtils.hideKeyboard(et)
            }
            .show()

        analysisDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        et.post {
            if (!et.hasFocus()) {
                et.requestFocus()
            }
        }
    }

    private fun showCloneAppChoose() {
        AlertDialogBuilder(0, this)
            .setTitle(R.string.clone_user)
            .setItems(R.array.clone_app_items) { dialog, which ->
                dialog.dismiss()
                // Reuses an existing mTargetUserId row when there is one, so repeated choices
                // update a single row instead of stacking new ones.
                val index = hasTargetUserParam()
                val bean = if (index != -1) list[index] else ExtrasBean.DataBean()
                bean.key = "mTargetUserId"
                bean.type = "--ei"
                // Choice 0 stores "0", and any other choice stores "999".
                bean.value = if (which == 0) "0" else "999"
                if (index == -1) {
                    list.add(0, bean)
                    adapter.notifyItemInserted(0)
                    // Added after the top insertion so that every row, including those shifted
                    // down by one, rebinds.
                    adapter.notifyItemRangeChanged(0, list.size)
                } else {
                    adapter.notifyItemChanged(index)
                }
            }
            .show()
    }

    /**
     * Strips each suffix in the given order for as long as it ends the string. For example, "x}]"
     * with ("]", "}") gives "x", but "x]}" with the same order gives "x]", because "]" is not at
     * the end on its pass.
     */
    private fun endsReplace(s: String, newValue: String, vararg endsList: String): String {
        var ste = s
        endsList.forEach {
            while (ste.endsWith(it)) {
                ste = ste.removeSuffix(it) + newValue
            }
        }

        return ste
    }

    /**
     * Works like endsReplace at the front. Prefixes are removed in order, each one repeatedly
     * while present, and newValue is prepended after each removal.
     */
    private fun startsReplace(s: String, newValue: String, vararg startsList: String): String {
        var ste = s
        startsList.forEach {
            while (ste.startsWith(it)) {
                ste = newValue + ste.removePrefix(it)
            }
        }

        return ste
    }

    override fun onPreferenceChange(v: Preference, newValue: Any?): Boolean {
        // Null is rejected. A position outside the chosen list is accepted but changes nothing.
        // The adapter is not notified here, so the row's displayed text comes from the popup view
        // itself.
        if (newValue == null) return false
        if (isTypeOptions) {
            if (currentPos < 0 || currentPos >= optionList.size) return true
            // Stores the popup's value as its string form in the row's type.
            optionList[currentPos].type = newValue.toString()
        } else {
            if (currentPos < 0 || currentPos >= list.size) return true
            list[currentPos].type = newValue.toString()
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun preCheck(name: String, subName: String, appId: String, url: String): Boolean {
        // An empty url blocks saving or testing with a toast. Non-empty input goes on to the base
        // checks.
        val v = url.isEmpty()
        if (v) {
            Toast.makeText(this, R.string.tip_param, Toast.LENGTH_SHORT).show()
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }

    companion object {
        /** The app picker, as the package field's end icon opens it (ActivityClickListener mode 0). */
        @JvmStatic
        fun onPickAppClicked(activity: CustomLinkActivity, view: View?) {
            // Because this goes through chooseApp, a package field that has text is cleared rather
            // than a picker being opened.
            activity.chooseApp()
        }
    }
}
