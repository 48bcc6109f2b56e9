/*
 * Edits a custom broadcast entry: package, class, action, category, data and a list of typed
 * extras, which beforeSave packs as JSON into the item's param1. initIntent and updateViewByBean
 * decode that same JSON back into the form and the shared extras list. Row clicks in the extras
 * adapter store the row index in currentPos and open a reused key dialog, value dialog or type
 * popup; their callbacks then write into list[currentPos]. Package and class fields are filled
 * from picker activities started with request code 551, whose results come back through
 * onActivityResult.
 */
package com.renravik.quickpay.act

import app.adapters.OnItemChildClickListener
import app.adapters.ExtrasAdapter
import android.annotation.SuppressLint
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
import com.renravik.quickpay.bean.ExtrasBean.DataBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.view.SimpleMenuView
import app.helper.AppHelper.Companion.showWarningRes
import app.ui.binding.FormBinding
import preference.PreferenceChangeListener as OnPreferenceChangeListener
import preference.Preference2 as Preference
import app.util.AppUtils
import util.hideView
import util.showView

class CustomBroadcastActivity : BaseCusActivity(), OnPreferenceChangeListener {
    /**
     * Reports the fixed type code held in type, so the base class saves and tests this entry under
     * that code.
     */
    override val saveType: Int get() {
        return type
    }

    override val shareView: ImageView get() {
        return binding.toolbar.rightIcon as ImageView
    }

    private val type = 8
    private lateinit var extraBinding: FormBinding
    private val list = ArrayList<DataBean>()
    private val adapter by lazy {
        ExtrasAdapter(
            binding.root,
            this,
            list,
        )
    }
    /**
     * Index of the extras row last clicked, or -1 before any click; both dialogs and
     * onPreferenceChange read it to know which DataBean to change.
     */
    private var currentPos = -1
    /**
     * Built on first use and then reused; the text field is refilled with the row's current key on
     * every show.
     */
    private var inputDialog: AlertDialog? = null
    private var valueDialog: AlertDialog? = null
    /**
     * Returns the index of the first extra whose key is mTargetUserId and whose type is --ei, else
     * -1. For example, with rows [a, mTargetUserId/--ei] it returns 1, but a row
     * mTargetUserId/--es does not match.
     */
    private fun hasTargetUserParam(): Int {
        for ((index, extra) in list.withIndex()) {
            if (extra.key == "mTargetUserId" && extra.type == "--ei") {
                return index
            }
        }
        return -1
    }

    private fun showCloneAppChoose() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.choose_clone_target)
            .setSingleChoiceItems(
                arrayOf(getString(R.string.cloned_app), getString(R.string.clone_app)),
                -1
            ) { dialog, which ->
                dialog.dismiss()
                // An existing matching row is edited in place; otherwise a new row is built, so
                // repeated choices never add a second --ei row with this key.
                val index = hasTargetUserParam()
                val extra = if (index != -1) list[index] else DataBean()
                extra.key = "mTargetUserId"
                extra.type = "--ei"
                // Choice 0 (the first list item) stores "0" and choice 1 stores "999".
                extra.value = if (which == 0) "0" else "999"
                if (index == -1) {
                    list.add(0, extra)
                    adapter.notifyItemInserted(0)
                    // After inserting at 0, every later row's position shifts by one, so the whole
                    // range is rebound.
                    adapter.notifyItemRangeChanged(0, list.size)
                } else {
                    adapter.notifyItemChanged(index)
                }
            }
            .show()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showView(binding.toolbar.ivRight)
        // The extras form is inflated into the base layout's extra container, which is then made
        // visible.
        extraBinding = FormBinding.inflate(layoutInflater, binding.extraContainer)
        binding.extraContainer.visibility = View.VISIBLE
        initIntent()
        // Only a new entry (id -1) whose subtitle is still empty gets the default broadcast note.
        if (id == -1 && etSubTitleView.text.toString() == "") {
            etSubTitleView.setText(R.string.braodcast_note)
        }
        (binding.toolbar.tvTitle as TextView).setText(if (id == -1) R.string.add_broadcast else R.string.edit_broadcast)
        binding.tilPackage.setHint(R.string.input_package)
        binding.tilContent.setHint(R.string.input_class)
        extraBinding.fourthInputLayout.setHint(R.string.label_broadcast_data)
        registerForContextMenu(binding.toolbar.ivRight)

        AppUtils.setLinearLayoutManager(extraBinding.firstList)
        extraBinding.firstList.adapter = adapter
        hideView(extraBinding.thirdLabel)
        AppUtils.setClickListeners(
            this,
            binding.tvSave,
            binding.toolbar.ivBack,
            binding.ivIcon,
            binding.tvTest,
            binding.toolbar.ivRight,
            extraBinding.secondLabel,
            extraBinding.firstLabel,
        )
        // Row clicks are routed by the clicked child's id; the row's DataBean must be non-null or
        // the click is ignored.
        adapter.childClickListener = OnItemChildClickListener listener@{ _, view, pos, data ->
            if (view == null) return@listener
            val id = view.id
            val item = data as? DataBean ?: return@listener
            when (id) {
                R.id.tv_key -> {
                    currentPos = pos
                    showInputKeyDialog(item.key)
                }

                R.id.smv -> {
                    currentPos = pos
                    if (view is SimpleMenuView) {
                        // This activity listens for the popup choice, and onPreferenceChange
                        // writes it as the type of the row at currentPos.
                        view.setOnPreferenceChangeListener(this@CustomBroadcastActivity)
                        view.showPopup()
                    }
                }

                R.id.tv_value -> {
                    //编辑
                    currentPos = pos
                    showInputValueDialog(item.value)
                }
            }
        }
        binding.tilPackage.setupEndIcon()
        // If the package field has text, a click only clears it; if it is empty, the app list
        // opens for a pick.
        binding.tilPackage.setEndIconOnClickListener {
            if (binding.etPackage.text.toString().isNotEmpty()) {
                binding.etPackage.setText("")
                return@setEndIconOnClickListener
            }
            val intent = Intent(this, AppListActivity::class.java)
            intent.putExtra("from", 551)
            startActivityForResult(intent, 551)
        }
        binding.tilContent.setupEndIcon()
        // Same clear-or-pick rule as the package field; with no package typed the app list opens,
        // otherwise the app info screen for that package.
        binding.tilContent.setEndIconOnClickListener {
            if (binding.etContent.text.toString().isNotEmpty()) {
                binding.etContent.setText("")
                return@setEndIconOnClickListener
            }
            val intent = Intent()
            val pkg = binding.etPackage.text.toString()
            if (pkg.isBlank()) {
                intent.setClass(this, AppListActivity::class.java)
            } else {
                intent.setClass(this, AppInfoActivity::class.java)
                intent.putExtra("package", pkg)
            }
            intent.putExtra("from", 551)
            startActivityForResult(intent, 551)
        }
    }

    override val defIcon: Int get() {
        return R.drawable.ic_default_broadcast_round3
    }

    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        // The test runs on an item prepared exactly as for saving, so the test uses the same JSON
        // param1 as the saved entry.
        beforeSave(item)
    }

    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        // Rows with a blank key are dropped: keys "a", " " and "" leave only the "a" row in the
        // JSON, while the on-screen list stays unchanged.
        val configs = ArrayList<DataBean>()
        //过滤掉无key的数据
        list.forEach {
            if (it.key.isNotBlank()) {
                configs.add(it)
            }
        }
        val action = extraBinding.firstInput.text.toString()
        val category = extraBinding.secondInput.text.toString()
        val data = extraBinding.fourthInput.text.toString()
        val bean = ExtrasBean(
            data,
            action,
            category,
            extras = configs,
        )
        // The action, category, data and filtered extras become the item's param1, the string
        // initIntent and updateViewByBean decode again.
        item.param1 = Gson().toJson(bean)

    }

    override fun preCheck(name: String, subName: String, appId: String, url: String): Boolean {
        // A broadcast needs either a non-empty appId or an action; with both empty a warning is
        // shown and saving stops before the base checks run.
        if (appId.isEmpty() && extraBinding.firstInput.text.toString().isEmpty()) {
            showWarningRes(R.string.braodcast_need_action)
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }

    private fun showInputKeyDialog(value: String?) {
        val old = value ?: ""
        var etContent: EditText? = null
        // The first call inflates the layout and builds the dialog; later calls only look up the
        // same EditText and show the dialog again.
        if (inputDialog == null) {
            val view =
                layoutInflater.inflate(R.layout.lay_text_input_form, null)
            etContent = view.findViewById<EditText>(R.id.et).apply { hint = "" }
            inputDialog =
                MaterialAlertDialogBuilder(this).setTitle(R.string.modify_mark).setView(view)
                    .setPositiveButton(R.string.ok) { _, _ ->
                        val et = inputDialog?.findViewById<EditText>(R.id.et)
                        if (et != null) {
                            AppUtils.hideKeyboard(et)
                            // Writes to whatever row currentPos names when OK is pressed, so
                            // currentPos must be set before the dialog opens.
                            list[currentPos].key = et.text.toString()
                            adapter.notifyItemChanged(currentPos)
                        }
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        AppUtils.hideKeyboard(etContent)
                    }.show()
        } else {
            etContent = inputDialog?.findViewById<EditText>(R.id.et)
            inputDialog?.show()
        }
        // Refills the field with the row's current text and puts the cursor at its end, so a
        // reused dialog never shows an earlier row's text.
        etContent?.setText(old)
        etContent?.setSelection(old.length)
        inputDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Focus is requested after the view is laid out, when the keyboard asked for above can
        // attach to the field.
        etContent?.post {
            if (etContent?.hasFocus() == false) {
                etContent?.requestFocus()
            }
        }
    }

    private fun showInputValueDialog(value: String?) {
        val old = value ?: ""
        var etContent: EditText? = null
        if (valueDialog == null) {
            val view =
                layoutInflater.inflate(R.layout.lay_text_input_form_with_time, null)
            etContent = view.findViewById(R.id.et)
            // The two time buttons route to onClick, which puts a placeholder token into this
            // dialog's field.
            view.findViewById<View>(R.id.btnTime).setOnClickListener(this)
            view.findViewById<View>(R.id.btnTimes).setOnClickListener(this)
            valueDialog =
                MaterialAlertDialogBuilder(this).setTitle(R.string.modify_mark).setView(view)
                    .setPositiveButton(R.string.ok) { _, _ ->
                        val et = valueDialog?.findViewById<EditText>(R.id.et)
                        if (et != null) {
                            AppUtils.hideKeyboard(et)
                            // The row's value is replaced by the edited text and only that row is
                            // rebound.
                            list[currentPos].value = et.text.toString()
                            adapter.notifyItemChanged(currentPos)
                        }
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        AppUtils.hideKeyboard(etContent)
                    }.show()
        } else {
            etContent = valueDialog?.findViewById<EditText>(R.id.et)
            valueDialog?.show()
        }
        etContent?.setText(old)
        etContent?.setSelection(old.length)
        valueDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        etContent?.post {
            if (etContent?.hasFocus() == false) {
                etContent?.requestFocus()
            }
        }

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent is ignored, but the base class has already seen the result.
        data ?: return
        // Only picker results for request 551 are handled here; every result code, 547 included,
        // is first passed to the base class above.
        if (resultCode == RESULT_OK && requestCode == 551) {
            val name = data.getStringExtra("name")
            val pkg = data.getStringExtra("package")
            val activity = data.getStringExtra("class")
            // The picked app's name replaces the title only while the title still shows the
            // default unnamed text, so a typed title is kept.
            if (name != null && binding.etTitle.text.toString() == getString(R.string.unnamed)) {
                binding.etTitle.setText(name)
            }
            if (pkg != null) {
                binding.etPackage.setText(pkg)
            }
            if (activity != null) {
                binding.etContent.setText(activity)
            }
        }

    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens the app list for request 547 and lets it delete selected entries.
            R.id.select_from_installed_apps -> {
                val intent = Intent(this, AppListActivity::class.java)
                intent.putExtra("from", 547)
                intent.putExtra("can_del_selected", true)
                startActivityForResult(intent, 547)
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // The context menu registered on the toolbar's right icon uses the broadcast_clone menu.
        menuInflater.inflate(R.menu.broadcast_clone, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerForContextMenu in onCreate.
        unregisterForContextMenu(binding.toolbar.ivRight)
    }

    override fun onPreferenceChange(v: Preference, newValue: Any?): Boolean {
        // A null value returns false and leaves the list unchanged.
        newValue ?: return false
        // The bounds check skips the write while currentPos is still -1 or the list has shrunk
        // below it.
        if (currentPos >= 0 && currentPos < list.size) {
            list[currentPos].type = newValue.toString()
        }
        return true
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == null) return
        when (v.id) {
            R.id.save -> {
                //保存 || 修改
                save()
            }

            R.id.iv_back -> {
                //返回
                onBackPressed()
            }

            R.id.btn_test -> {
                //测试
                test()
            }

            R.id.btnTime -> {
                //时间
                showEditHint("{{QsTimeMills}}")
            }

            R.id.btnTimes -> {
                //时间戳(秒)
                showEditHint("{{QsTimeSeconds}}")
            }

            R.id.add_param -> {
                //新增一条 extra 配置
                list.add(0, DataBean())
                adapter.notifyItemInserted(0)
            }

            R.id.clone_app -> {
                showCloneAppChoose()
            }

            R.id.iv_icon -> {
                startPick()
            }

            R.id.search_icon -> {
                // From API 24 the long click is performed with coordinates relative to the view's
                // position; older versions use the plain long click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    v.performLongClick(v.x, v.y + v.bottom)
                } else {
                    v.performLongClick()
                }
            }

            R.id.add_icon -> {
                //分享
                share()
            }

        }
    }

    private fun showEditHint(s: String) {
        // Looks up the field in the value dialog; does nothing if that dialog has not been built
        // yet.
        val hint = valueDialog?.findViewById<EditText>(R.id.et)
        hint?.setText(s)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initIntent() {
        super.initIntent()
        // The JSON comes from the extras extra, or param1 if that is absent; Gson returns null for
        // a null string, so with neither present the form keeps its defaults.
        val data = intent.getStringExtra("extras") ?: intent.getStringExtra("param1")
        val bean = Gson().fromJson(data, ExtrasBean::class.java) ?: return

        extraBinding.firstInput.setText(bean.action)
        extraBinding.secondInput.setText(bean.category)
        extraBinding.fourthInput.setText(bean.data)
        val extras = bean.extras
        // The shared list is cleared and refilled in place, because the adapter holds this same
        // list instance.
        list.clear()
        list.addAll(extras)
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun updateViewByBean(bean: BaseItem) {
        super.updateViewByBean(bean)
        // The views are updated on the UI thread, whatever thread the base class calls this from.
        runOnUiThread {
            val param1 = bean.param1
            // A blank or null param1 leaves the current form and extras untouched.
            if (!param1.isNullOrBlank()) {
                val extrasBean = Gson().fromJson(param1, ExtrasBean::class.java) ?: return@runOnUiThread
                extraBinding.firstInput.setText(extrasBean.action)
                extraBinding.secondInput.setText(extrasBean.category)
                extraBinding.fourthInput.setText(extrasBean.data)
                val extras = extrasBean.extras
                list.clear()
                list.addAll(extras)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
