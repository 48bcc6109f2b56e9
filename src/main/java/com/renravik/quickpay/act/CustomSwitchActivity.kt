/*
 * Edits a switch shortcut that holds two tasks, one for the on state and one for the off state.
 * Each task is stored as FlowBean JSON in a text field: etPackage holds slot 0 (on) and etContent
 * holds slot 1 (off). Tapping a slot's placeholder records currentPos and opens a context menu,
 * which either picks an existing task through ShortcutActivity (result 294, keeps only taskId) or
 * opens an editor for a new task (result 561, keeps the whole item). onActivityResult writes the
 * JSON into the slot's field and calls updateTask, which parses both fields off the main thread,
 * loads linked tasks from ItemDatabase and redraws each slot. That lookup also sets
 * hasConnectTask, which share checks.
 */
package com.renravik.quickpay.act

import util.setViewVisibleOrGone
import util.showView

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.ui.binding.ShellViews
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.hideView
import util.loadImageWithPlaceholder
import app.util.AppUtils
import util.showMessageDialog

class CustomSwitchActivity : BaseCusActivity() {
    private val type = 7
    /**
     * Slot that the next picker or editor result goes to: 0 for the on view, 1 for the off view.
     * It is set in onClick and onCreateContextMenu before the menu opens.
     */
    private var currentPos = 0

    /**
     * Gives the fixed type value to the base class.
     */
    override val saveType get() = type

    override fun supportWorkMode() = false

    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)

        // The value is read before testState flips, so successive test runs alternate. testState
        // starts false, so the first test sends "0", the second SWITCH_ON ("1") and the third "0"
        // again.
        item.param2 = if (testState) SWITCH_ON else "0"
        testState = !testState
    }

    private var testState = false // 执行测试任务时的开关状态

    // 关联的任务
    private var shellBind: ShellViews? = null
    /**
     * True when updateTask found a stored task for at least one slot's taskId; share refuses to
     * run while it is set.
     */
    private var hasConnectTask = false

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled result or missing data leaves both slots untouched.
        if (resultCode != Activity.RESULT_OK) return
        data ?: return

        // A missing extra gives -1, which, like 1, falls to the off slot (etContent) in both
        // branches below.
        val pos = data.getIntExtra("pos", -1)
        when (requestCode) {
            // Result of bindTask: only the picked task's id is kept, so updateTask reloads that
            // task from the database every time it runs.
            294 -> {
                val id = data.getIntExtra("id", 0)

                val b = FlowBean().apply {
                    this.item = null
                    taskId = id
                }

                // The JSON is built on the IO dispatcher and written back on Main, because views
                // must be changed on the UI thread; updateTask then redraws both slots from the
                // new text.
                lifecycleScope.launch(Dispatchers.IO) {
                    val json = Gson().toJson(b)
                    withContext(Dispatchers.Main) {
                        if (pos == 0) {
                            binding.etPackage.setText(json)
                        } else {
                            binding.etContent.setText(json)
                        }

                        updateTask()
                    }
                }
            }

            // Result of an editor: the returned item is embedded whole and taskId keeps its
            // default, so updateTask shows this item directly.
            561 -> {
                val item: BaseItem? = data.getParcelableExtra("bean")

                val b = FlowBean().apply {
                    this.item = item
                }

                lifecycleScope.launch(Dispatchers.IO) {
                    val json = Gson().toJson(b)
                    withContext(Dispatchers.Main) {
                        if (pos == 0) {
                            binding.etPackage.setText(json)
                        } else {
                            binding.etContent.setText(json)
                        }

                        updateTask()
                    }
                }
            }
        }
    }

    private fun bindTask(pos: Int = -1) {
        val intent = Intent(this, ShortcutActivity::class.java)
        intent.putExtra("select", true)
        // The edited item's own id is passed as exceptId only when this is an existing item.
        if (id != -1) {
            intent.putExtra("exceptId", id)
        }
        if (pos != -1) {
            intent.putExtra("pos", pos)
        }
        startActivityForResult(intent, 294)
    }

    private fun createNewTask(clazz: Class<out BaseCusActivity>) {
        val intent = Intent(this, clazz)
        // The editor is opened with temporaryMode set, and its result returns as request 561.
        intent.putExtra("temporaryMode", true)
        // currentPos was set from the on/off view that opened the context menu, so the new task
        // lands in that slot.
        intent.putExtra("pos", currentPos)

        startActivityForResult(intent, 561)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Every option targets the slot in currentPos; menu_create_custom links an existing task,
        // and each other option opens the editor for that kind of task.
        when (item.itemId) {
            R.id.menu_create_custom -> {
                bindTask(currentPos)
            }

            R.id.menu_create_bc -> {
                createNewTask(CustomBroadcastActivity::class.java)
            }

            R.id.menu_create_act -> {
                createNewTask(CustomActActivity::class.java)
            }

            R.id.menu_create_sc -> {
                createNewTask(CustomShellActivity::class.java)
            }

            R.id.menu_create_acbt -> {
                createNewTask(CustomAcbtActivity::class.java)
            }

            R.id.menu_create_link -> {
                createNewTask(CustomLinkActivity::class.java)
            }

            R.id.menu_create_setting -> {
                createNewTask(CustomSettingsActivity::class.java)
            }

            R.id.menu_create_xcx -> {
                createNewTask(CustomXcxActivity::class.java)
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 布局关联任务
        val container = binding.extraContainer
        layoutInflater.inflate(R.layout.layout_shell_bind, container)

        // 缺少必需的子View时抛出异常
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(container, id)
                ?: throw NullPointerException("Missing required view with ID: " + container.resources.getResourceName(id))

        // contentLayout is the filled card for the on slot and contentLayout2 the one for the off
        // slot; on and off are the placeholders shown when a slot is empty.
        shellBind = ShellViews(
            container,
            requireChild<TextView>(R.id.off),
            requireChild<TextView>(R.id.on),
            requireChild<ImageView>(R.id.offIcon),
            requireChild<TextView>(R.id.offName),
            requireChild<TextView>(R.id.offDesc),
            requireChild<ImageView>(R.id.onIcon),
            requireChild<TextView>(R.id.onName),
            requireChild<TextView>(R.id.onDesc),
            requireChild<ConstraintLayout>(R.id.contentLayout2),
            requireChild<ConstraintLayout>(R.id.contentLayout),
        )
        binding.extraContainer.showView()

        AppUtils.setClickListeners(this, binding.tvSave, binding.toolbar.ivBack, binding.ivIcon, binding.tvTest, shellBind?.on, shellBind?.off,
            shellBind?.contentLayout, shellBind?.contentLayout2)

        // initIntent runs before the default subtitle check and before updateTask, so updateTask
        // draws whatever the slot fields hold by then.
        initIntent()

        // A new item (id == -1) with an empty subtitle gets the default switch label.
        if (id == -1) {
            this.etSubTitleView.text?.let {
                if (it.isEmpty()) {
                    this.etSubTitleView.setText(R.string.app_switch)
                }
            }
        }
        binding.toolbar.tvTitle.setText(R.string.info_desktop_switch_desc)

        binding.common.root.setViewVisibleOrGone(false)
        binding.llExtra.setViewVisibleOrGone(false)

        // Both placeholders are registered so onCreateContextMenu can set currentPos from the view
        // that opened the menu.
        registerForContextMenu(shellBind?.on)
        registerForContextMenu(shellBind?.off)

        updateTask()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The two checks stop at the first empty value with a warning; the base check runs only when
     * both values are present.
     */
    override fun preCheck(name: String, subName: String, appId: String, url: String): Boolean {
        if (appId.isEmpty()) {
            AppHelper.showWarningRes(R.string.tip_app_id_empty)
            return false
        }
        if (url.isEmpty()) {
            AppHelper.showWarningRes(R.string.tip_url_empty)
            return false
        }
        return super.preCheck(name, subName, appId, url)
    }

    override val defIcon: Int get() {
        return R.drawable.alone_app_switch
    }

    override fun onCreateContextMenu(
        menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // currentPos is set here as well because a long press opens the menu without going through
        // onClick.
        when (v?.id) {
            R.id.on -> currentPos = 0
            R.id.off -> currentPos = 1
        }
        menuInflater.inflate(R.menu.menu_context, menu)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        v ?: return
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }

            R.id.save -> {
                save()
            }

            R.id.btn_test -> {
                test()
            }

            R.id.add_icon -> {
                share()
            }

            R.id.on -> {
                currentPos = 0
                // From API 24 the menu opens at a given position; older versions open it through a
                // long click, which shows the registered context menu.
                if (Build.VERSION.SDK_INT >= 24) {
                    v.showContextMenu(v.x, v.y + v.bottom)
                } else {
                    v.performLongClick()
                }
            }

            R.id.off -> {
                currentPos = 1
                if (Build.VERSION.SDK_INT >= 24) {
                    v.showContextMenu(v.x, v.y)
                } else {
                    v.performLongClick()
                }
            }

            // Tapping the filled off card parses etContent. Invalid JSON is swallowed, and Gson
            // returns null for empty text, so the click does nothing unless a bean is present.
            R.id.contentLayout2 -> {
                var bean: FlowBean? = null
                try {
                    bean = Gson().fromJson(binding.etContent.text.toString(), FlowBean::class.java)
                } catch (_: Exception) {
                }
                bean ?: return

                editItem(bean, 1)
            }

            // Same handling for the filled on card, backed by etPackage.
            R.id.contentLayout -> {
                var bean: FlowBean? = null
                try {
                    bean = Gson().fromJson(binding.etPackage.text.toString(), FlowBean::class.java)
                } catch (_: Exception) {
                }
                bean ?: return

                editItem(bean, 0)
            }

            R.id.iv_icon -> {
                startPick()
            }
        }
    }

    /**
     * The index chosen from task_edit_opt is passed to onEditDialogClick together with the slot.
     */
    private fun editItem(bean: FlowBean, pos: Int) {
        val b = MaterialAlertDialogBuilder(this)
        b.setItems(R.array.task_edit_opt) { di, which ->
            onEditDialogClick(bean, this, pos, di, which)
        }
        b.show()
    }

    /**
     * Parses both slots on the IO dispatcher, loads linked tasks through baseDao, then sets
     * hasConnectTask and updates the views on Main.
     */
    fun updateTask() {
        lifecycleScope.launch(Dispatchers.IO) {
            val gson = Gson()

            val onBean = try {
                gson.fromJson(binding.etPackage.text.toString(), FlowBean::class.java)
            } catch (_: Exception) {
                null
            }

            val offBean = try {
                gson.fromJson(binding.etContent.text.toString(), FlowBean::class.java)
            } catch (_: Exception) {
                null
            }

            // 查询数据库
            var hasConnect = false
            onBean?.let {
                if (it.taskId > 0) { // 是关联的task
                    it.item = ItemDatabase.getInstance(this@CustomSwitchActivity)?.baseDao?.find(it.taskId)
                    hasConnect = it.item != null
                }
            }
            offBean?.let {
                if (it.taskId > 0) { // 是关联的task
                    it.item = ItemDatabase.getInstance(this@CustomSwitchActivity)?.baseDao?.find(it.taskId)
                    // A linked task found in either slot keeps hasConnect true.
                    hasConnect = hasConnect || it.item != null
                }
            }

            withContext(Dispatchers.Main) {
                hasConnectTask = hasConnect
                // A slot whose item was resolved shows its card and hides the placeholder. A slot
                // with empty or invalid JSON, or an id that is not in the database, shows the
                // placeholder instead.
                if (onBean?.item != null) {
                    val item = onBean.item

                    shellBind?.contentLayout?.showView()
                    shellBind?.on?.hideView()
                    shellBind?.onIcon?.loadImageWithPlaceholder(item!!.iconPath, R.drawable.config_def_icon)
                    // Joins name and subName with a hyphen: name "Wifi" and subName "Home" give
                    // "Wifi-Home". A blank or null subName leaves just the name.
                    val tempName = if (!item!!.subName.isNullOrBlank()) {
                        "${item.name}-${item.subName}"
                    } else {
                        item.name
                    }
                    shellBind?.onName?.text = tempName
                    shellBind?.onDesc?.text = item.getTypeDesc(this@CustomSwitchActivity)

                } else {
                    shellBind?.contentLayout?.hideView()
                    shellBind?.on?.showView()
                }

                // Same drawing for the off slot, using its own card and placeholder.
                if (offBean?.item != null) {
                    val item = offBean.item

                    shellBind?.contentLayout2?.showView()
                    shellBind?.off?.hideView()
                    shellBind?.offIcon?.loadImageWithPlaceholder(item!!.iconPath, R.drawable.config_def_icon)
                    val tempName = if (!item!!.subName.isNullOrBlank()) {
                        "${item.name}-${item.subName}"
                    } else {
                        item.name
                    }
                    shellBind?.offName?.text = tempName
                    shellBind?.offDesc?.text = item.getTypeDesc(this@CustomSwitchActivity)

                } else {
                    shellBind?.contentLayout2?.hideView()
                    shellBind?.off?.showView()
                }
            }

        }
    }

    override fun share() {
        // Sharing is refused with a message while either slot links to a stored task by id.
        if (hasConnectTask) {
            showMessageDialog(R.string.tip_task_need_remove)
            return
        }
        super.share()
    }

    companion object {

        /**
         * Value put into param2 for the on state during tests.
         */
        const val SWITCH_ON = "1"

        /**
         * Handles the edit dialog for one slot: index 0 edits the task and index 1 clears the
         * slot.
         */
        private fun onEditDialogClick(
            bean: FlowBean, activity: CustomSwitchActivity, pos: Int, di: DialogInterface, which: Int,
        ) {
            when (which) {
                0 -> { // 编辑
                    // A linked task is changed by picking again. An embedded item reopens in its
                    // editor, and that result returns through request 561 to the same slot.
                    if (bean.taskId > 0) {
                        activity.bindTask(pos)
                    } else {
                        val item = bean.item
                        val intent = activity.getEditIntent(item, true)
                        // When getEditIntent returns null, nothing is opened.
                        if (intent != null) {
                            intent.putExtra("pos", pos)
                            activity.startActivityForResult(intent, 561)
                        }
                    }
                }
                1 -> { // 删除
                    // Clearing the slot's text makes updateTask show that slot's placeholder and
                    // recompute hasConnectTask.
                    if (pos == 0) {
                        activity.binding.etPackage.setText("")
                    } else {
                        activity.binding.etContent.setText("")
                    }
                    activity.updateTask()
                }
            }
        }
    }

}
