/*
 * Edits a flow task made of an ordered list of FlowBean entries. Each entry is either bound to a
 * stored task (taskId > 0) or holds an inline item made in another editor. Entries come from the
 * saved instance state, or else from the JSON in etLinkView, parsed on a background thread with
 * bound items looked up in the database. The title view's context menu adds entries through
 * ShortcutActivity (request 294) or a task editor in temporary mode (request 561).
 * onActivityResult merges each result into the list and its adapter, and saving writes the list
 * back as JSON into item.path.
 */
package com.renravik.quickpay.act

import util.setViewVisibleOrGone

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.adapters.FlowDelayAdapter
import app.adapters.OnItemClickListener
import dialog.AlertDialogBuilder
import app.ui.binding.ListPanelBinding
import app.util.AppUtils
import util.showMessageDialog
import util.showView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomFlowActivity : BaseCusActivity() {
    /**
     * The value 6 is what saveType reports for flow tasks.
     */
    private val type = 6
    override val saveType: Int get() {
        return type
    }

    override val defIcon: Int get() {
        return R.drawable.ic_arrow_topleft
    }

    private var flowBinding: ListPanelBinding? = null
    val list: ArrayList<FlowBean> = ArrayList()
    /**
     * With the default pos of -1, the result is appended as a new entry; otherwise it replaces the
     * bound task of the entry at pos. This flow's own id is passed as exceptId only when it has
     * one.
     */
    private fun bindTask(pos: Int = -1) {
        val intent = Intent(this, ShortcutActivity::class.java)
        intent.putExtra("select", true)
        if (id != -1) {
            intent.putExtra("exceptId", id)
        }
        if (pos != -1) {
            intent.putExtra("pos", pos)
        }
        startActivityForResult(intent, 294)
    }

    /**
     * The editor's result comes back under 561 with no "pos" extra, so onActivityResult appends it
     * as a new inline entry.
     */
    private fun createNewTask(cls: Class<out BaseCusActivity>) {
        startActivityForResult(Intent(this, cls).apply {
            putExtra("temporaryMode", true)
        }, 561)
    }

    /**
     * Option 0 edits the entry: a bound entry reopens the task picker, and an inline entry reopens
     * its own editor through getEditIntent. Both carry pos so the result replaces that entry.
     * Option 1 removes the entry from the list and the adapter.
     */
    private fun editItem(bean: FlowBean, pos: Int) {
        AlertDialogBuilder(0, this).setItems(R.array.edit_item_actions) { dialog, which ->
            when (which) {
                0 -> {
                    if (bean.taskId > 0) bindTask(pos)
                    else this.getEditIntent(bean.item, true)?.let {
                        it.putExtra("pos", pos)
                        startActivityForResult(it, 561)
                    }
                }

                1 -> {
                    AppUtils.removeItemAndNotify(adapter, pos, list)
                }
            }
        }.show()
    }

    override fun supportWorkMode(): Boolean {
        return false
    }

    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        // Each FlowBean is copied, so clearing item below leaves the displayed list intact. Entries
        // bound to a stored task keep only their taskId in path; initIntent reloads their item
        // from the database by that id.
        val list = list.mapTo(ArrayList()) { FlowBean(it) }
        list.forEach {
            if (it.taskId > 0) {
                it.item = null
            }
        }
        item.path = Gson().toJson(list)
    }

    /**
     * The test runs on the same JSON path that a save would write.
     */
    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        beforeSave(item)
    }

    /**
     * The adapter is given this same list instance, so every change to the list must be followed
     * by a notify call before the view shows it.
     */
    val adapter: FlowDelayAdapter by lazy {
        FlowDelayAdapter(this, list)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initIntent() {
        super.initIntent()
        etLinkView?.text?.toString()?.let { path ->
            if (list.size == 0) {
                lifecycleScope.launch(Dispatchers.IO) {
                    // Malformed JSON or a null result ends the coroutine and leaves the list
                    // empty.
                    val data = try {
                        Gson().fromJson<List<FlowBean>?>(path,
                                object : TypeToken<List<FlowBean>>() {}.type)
                    } catch (e: JsonSyntaxException) {
                        return@launch
                    } ?: return@launch
                    // If the database or its dao is null, no entries are added, inline ones
                    // included.
                    ItemDatabase.getInstance(this@CustomFlowActivity)?.baseDao?.run {
                        data.forEach {
                            if (it.taskId > 0) {
                                it.item = find(it.taskId)
                            }
                        }
                        // The list is changed on the main thread, the same thread on which the
                        // adapter reads it.
                        withContext(Dispatchers.Main) {
                            list.addAll(data)
                            adapter.notifyDataSetChanged()
                        }
                    }

                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            // A pos of -1 means the request carried no position, so the result is added as a new
            // entry.
            val pos = data.getIntExtra("pos", -1)
            when (requestCode) {
                561 -> {
                    val item = data.getParcelableExtra<BaseItem>("bean")
                    if (pos == -1) {
                        val bean = FlowBean()
                        bean.item = item
                        list.add(bean)
                        adapter.notifyItemInserted(list.size - 1)
                    } else {
                        list[pos].item = item
                        adapter.notifyItemChanged(pos)
                    }
                }

                294 -> {
                    // The id defaults to 0 when it is missing. Such an entry fails every taskId >
                    // 0 check and is treated as inline, so beforeSave keeps its item.
                    val id = data.getIntExtra("id", 0)
                    val item = data.getParcelableExtra<BaseItem>("bean")
                    if (pos == -1) {
                        val bean = FlowBean()
                        bean.item = item
                        bean.taskId = id
                        list.add(bean)
                        adapter.notifyItemInserted(list.size - 1)
                    } else {
                        //edit
                        if (pos >= list.size) return
                        val bean = list[pos]
                        // When editing, the new taskId is taken from the returned item's id. If no
                        // item came back, the entry is left unchanged.
                        bean.taskId = item?.id ?: return
                        bean.item = item
                        adapter.notifyItemChanged(pos)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list panel is inflated into the shared extraContainer of the base editor layout.
        flowBinding = ListPanelBinding.inflate(layoutInflater, binding.extraContainer)
        binding.extraContainer.showView()
        AppUtils.setClickListeners(this, binding.tvSave, binding.toolbar.ivBack, binding.toolbar.rightIcon, binding.tvTest, flowBinding?.titleView, binding.ivIcon)
        AppUtils.setLinearLayoutManager(flowBinding?.listView)
        flowBinding?.listView?.adapter = adapter
        // Entries restored here come before initIntent, which skips JSON loading once the list is
        // not empty.
        savedInstanceState?.run {
            Log.e("onCreate", "onCreate--savedInstanceState!=null")
            val list = getParcelableArrayList<FlowBean>("flowList")
            list?.let { this@CustomFlowActivity.list.addAll(it) }
        }
        initIntent()
        // Only a new flow (id == -1) with an empty subtitle gets the default subtitle text.
        if (id == -1 && etSubTitleView.text?.toString()?.isEmpty() == true) {
            etSubTitleView.setText(R.string.flow_delay)
        }
        binding.toolbar.tvTitle.setText(R.string.flow_delay)
        binding.tilContent.setViewVisibleOrGone(false)
        binding.tilPackage.setViewVisibleOrGone(false)
        binding.llExtra.setViewVisibleOrGone(false)
        binding.delay.root.setViewVisibleOrGone(false)
        // The title view's context menu is the only way shown to add entries. It is unregistered
        // in onDestroy.
        flowBinding?.titleView?.let { registerForContextMenu(it) }
        adapter.itemClickListener = OnItemClickListener { view, holder, pos, item ->
            val bean =
                (item as? FlowBean)
                    ?: return@OnItemClickListener
            editItem(bean, pos)
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.bind_exist_task -> {
                bindTask()
            }

            R.id.create_act_task -> {
                createNewTask(CustomActActivity::class.java)
            }

            R.id.create_shell_task -> {
                createNewTask(CustomShellActivity::class.java)
            }

            R.id.create_link_task -> {
                createNewTask(CustomLinkActivity::class.java)
            }

            R.id.create_xcx_task -> {
                createNewTask(CustomXcxActivity::class.java)
            }

            R.id.create_broad_task -> {
                createNewTask(CustomBroadcastActivity::class.java)
            }

            R.id.create_auto_click_task -> {
                createNewTask(CustomAcbtActivity::class.java)
            }

            R.id.create_setting_task -> {
                createNewTask(CustomSettingsActivity::class.java)
            }
        }
        // The base class still receives every context item, including those handled here.
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        when (v?.id) {
            R.id.title_view -> {
                menuInflater.inflate(R.menu.bind_task_menu, menu)
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.iv_icon -> {
                startPick()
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

            R.id.title_view -> {
                // On API 24 and later, the menu opens at a point just below the view. Older
                // versions use a long click to open the registered context menu.
                if (Build.VERSION.SDK_INT >= 24) {
                    v.showContextMenu(v.x, v.y + v.bottom)
                } else {
                    //过去的方式
                    v.performLongClick()
                }
            }

            R.id.add_icon->{
                share()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        flowBinding?.titleView?.let { unregisterForContextMenu(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The full list, inline items included, is kept across recreation and read back in
        // onCreate under the same key.
        outState.putParcelableArrayList("flowList", list)
    }

    override fun updateViewByBean(bean: BaseItem) {
        super.updateViewByBean(bean)
    }

    override fun share() {
        // Sharing is refused if even one entry is bound, since beforeSave reduces bound entries to
        // a taskId that points to this device's database.
        list.forEach {
            if(it.taskId>0){
                showMessageDialog(R.string.not_support_share_body2)
                return
            }
        }
        super.share()
    }
}
