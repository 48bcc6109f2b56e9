/*
 * Shows the notification entries stored in the local database and lets the user add, toggle,
 * delete, reorder and edit them. Database work runs on the IO dispatcher and then switches to Main
 * to change `list`, notify the adapter and hide the loading overlay (`itemsHolder.content`), which
 * is made visible before each job starts. After a change that affects posted notifications, it
 * starts NotificationService with a "type" code and an item "id". The footer toggles sort mode:
 * entering it enables dragging, and leaving it saves the new order. Notification permission is
 * cached in `hasNotiPermission` and checked again on resume and after a permission result.
 */
package com.renravik.quickpay.act

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.renravik.quickpay.R
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.service.NotificationService

import app.adapters.DragTouchCallback
import app.adapters.OnItemChildClickListener
import app.adapters.OnItemClickListener
import app.adapters.WidgetAdapter
import app.helper.AppHelper
import app.ui.binding.ListScreenBinding
import app.util.AppUtils
import util.hideView
import util.setDialogTitleColor
import util.setViewVisibleOrGone
import util.showView

import dialog.AlertDialogBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotiActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ListScreenBinding
    private var isSort = false
    private val list = ArrayList<WidgetBean>()
    /**
     * The adapter wraps this same `list` instance, so the UI changes only when `list` is mutated
     * and a notify call follows on the main thread.
     */
    private val adapter by lazy { WidgetAdapter(this, list) }
    private var hasNotiPermission = false
    /**
     * Cleared in initView; onResume reloads the list while it is true. Nothing in this class sets
     * it to true.
     */
    companion object {
        var needRefresh = false
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshData() {
        binding.itemsHolder.content.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            delay(100)
            val beans = ItemDatabase.getInstance(this@NotiActivity).widgetDao.findAllNoti()
            withContext(Dispatchers.Main) {
                list.clear()
                // A null query result leaves the list empty, and titleView's visibility follows
                // whether the list is empty.
                if (beans != null) {
                    list.addAll(beans)
                }
                binding.titleView.setViewVisibleOrGone(list.isEmpty())
                binding.itemsHolder.content.visibility = View.INVISIBLE
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        needRefresh = false
        binding = ListScreenBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        binding.toolbarHolder.rightIcon.setImageResource(R.drawable.check)
        binding.toolbarHolder.rightIcon.showView()
        AppUtils.setClickListeners(
            this,
            binding.toolbarHolder.ivBack,
            binding.toolbarHolder.rightIcon,
            binding.subtitleView,
            binding.footerView
        )
        binding.toolbarHolder.tvTitle.setText(R.string.string_noti)
        binding.titleView.setText(R.string.manual_noti)
        initRecycler()
        // Snapshot of whether notifications are enabled. When they are disabled, the permission
        // prompt (subtitleView) is shown instead of the footer sort toggle.
        hasNotiPermission = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (!hasNotiPermission) {
            binding.subtitleView.showView()
            binding.emptyView.setText(R.string.string_need_noti_permission)
        } else {
            binding.footerView.showView()
        }
    }

    /**
     * recreate takes priority over show. recreate=true sends type 2 whatever show is, show=true
     * sends 0, and show=false sends 1. For example, showOrHideNoti(5, false) sends type 1 with id
     * 5.
     */
    private fun showOrHideNoti(id: Int, show: Boolean = true, recreate: Boolean = false) {
        val i = Intent(this, NotificationService::class.java)
        i.putExtra("type", if (recreate) {
            2
        } else if (show) {
            0
        } else {
            1
        })
        i.putExtra("id", id)
        startService(i)
    }

    private fun saveSort() {
        binding.itemsHolder.content.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val dao = ItemDatabase.getInstance(this@NotiActivity).widgetDao
            // Stores a 1-based rank as a string: index 0 gets "1" and index 2 gets "3". A null
            // entry is skipped but its index still counts, so the ranks can have a gap.
            list.forEachIndexed { index: Int, bean: WidgetBean? ->
                bean ?: return@forEachIndexed
                bean.ext2 = "${index + 1}"
                dao.update(bean)
            }
            withContext(Dispatchers.Main) {
                // The same flag is set after toggle and delete, so any saved change marks the data
                // as needing a backup.
                AppUtils.saveBoolean("dav_need_backup", true)
                binding.itemsHolder.content.visibility = View.INVISIBLE
                // Uses id 0 with recreate, so the service receives type 2 for the whole set rather
                // than one item.
                showOrHideNoti(0, recreate = true)
                AppHelper.showToastRes(R.string.sort_done_str)
            }
        }
    }

    /**
     * Queries again only while the cached flag is false. Once it is true, it stays true for the
     * activity's lifetime, and the empty text then depends on sort mode.
     */
    private fun checkHasNotiPermission() {
        if (!hasNotiPermission) {
            hasNotiPermission = NotificationManagerCompat.from(this).areNotificationsEnabled()
            if (hasNotiPermission) {
                binding.subtitleView.hideView()
                binding.emptyView.setText(if (isSort) R.string.no_item_str else R.string.no_noti_str)
            }
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 550 matches the POST_NOTIFICATIONS request made when the prompt is clicked.
        if (requestCode == 550 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkHasNotiPermission()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id ?: return) {
            binding.toolbarHolder.ivBack.id -> {
                onBackPressed()
            }

            binding.toolbarHolder.rightIcon.id -> {
                binding.itemsHolder.content.visibility = View.VISIBLE
                scope.launch(Dispatchers.IO) {
                    val bean = WidgetBean()
                    bean.setData(0, "", 8)
                    val db = ItemDatabase.getInstance(this@NotiActivity)
                    // If the database or DAO is missing, or the insert returns 0 or less, the bean
                    // keeps its default id.
                    val insertedId = db?.widgetDao
                        ?.insert(bean) ?: 0L
                    if (insertedId > 0) {
                        bean.id = insertedId.toInt()
                    }
                    delay(100)
                    withContext(Dispatchers.Main) {
                        // The new entry goes at the top. The range change over the whole list
                        // rebinds rows whose positions moved down by one.
                        list.add(0, bean)
                        adapter.notifyItemRangeInserted(0, 1)
                        adapter.notifyItemRangeChanged(0, list.size)
                        binding.itemsHolder.content.visibility = View.INVISIBLE
                    }
                }
            }

            binding.subtitleView.id -> {
                // API 33 and later use the runtime permission. Older versions open the app's
                // notification settings screen, passing both the legacy package and uid extras and
                // the APP_PACKAGE extra.
                if (Build.VERSION.SDK_INT >= 33) {
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        550
                    )
                } else {
                    val intent = Intent()
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                    startActivity(intent)
                }
            }

            binding.footerView.id -> {
                // Each click flips the mode. Leaving sort mode persists the dragged order through
                // saveSort.
                isSort = !isSort
                if (isSort) {
                    // The drag helper is created once and reused. It is attached only in sort mode
                    // and detached with null otherwise.
                    if (adapter.itemTouchHelper == null) {
                        adapter.itemTouchHelper =
                            ItemTouchHelper(DragTouchCallback(adapter, 1))
                    }
                } else {
                    saveSort()
                }
                binding.emptyView.setText(if (isSort) R.string.no_item_str else R.string.no_noti_str)
                adapter.itemTouchHelper?.attachToRecyclerView(if (isSort) binding.recyclerView else null)
                binding.footerView.setText(if (isSort) R.string.add_str else R.string.sort_item_str)
            }
        }
    }

    private fun initRecycler() {
        val recyclerView = binding.recyclerView
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.itemClickListener = OnItemClickListener { _, _, _, data ->
            if (data is WidgetBean) {
                // Request code 834 is matched in onActivityResult to reload the list after
                // editing.
                MyWidgetsActivity.getEditIntent(this, data.type, data.widgetId, data.id)?.let { editIntent ->
                    // the list is reloaded in onActivityResult
                    startActivityForResult(editIntent, 834)
                }
            }
        }
        adapter.childClickListener = OnItemChildClickListener listener@{ baseAdapter, view, position, data ->
            if (view == null) return@listener
            when (view.id) {
                R.id.add_action_btn -> {//switch button
                    val bean = (data as? WidgetBean) ?: return@listener
                    scope.launch(Dispatchers.IO) {
                        val dao = ItemDatabase.getInstance(this@NotiActivity).widgetDao
                        // ext1 "1" means the entry is switched off. It is flipped to "0" and the
                        // notification is shown (type 0); any other value becomes "1" and the
                        // notification is hidden (type 1).
                        val switchClose: Boolean = "1" == bean.ext1
                        bean.ext1 = if (switchClose) "0" else "1"
                        dao.update(bean)
                        withContext(Dispatchers.Main) {
                            AppUtils.saveBoolean("dav_need_backup", true)
                            baseAdapter.notifyItemChanged(position)
                            showOrHideNoti(bean.id, !switchClose)
                        }
                    }
                }

                R.id.add_more_ll -> {//delete
                    val bean = (data as? WidgetBean) ?: return@listener
                    sureDelete(bean, position)
                }
            }
        }
        refreshData()
    }

    private fun sureDelete(
        bean: WidgetBean,
        position: Int,
    ) {
        // Deletion happens only after confirmation. The row is removed at the position captured
        // when it was clicked.
        val dialog = AlertDialogBuilder(0, this)
            .setTitle(R.string.delete)
            .setMessage(R.string.delete_tips)
            .setPositiveButton(R.string.confirm) { _, _ ->
                scope.launch(Dispatchers.IO) {
                    ItemDatabase.getInstance(this@NotiActivity)?.widgetDao?.delete(bean)
                    withContext(Dispatchers.Main) {
                        AppUtils.saveBoolean("dav_need_backup", true)
                        // Hides any notification already posted for the deleted entry.
                        showOrHideNoti(bean.id, false)
                        AppUtils.removeItemAndNotify(adapter, position, list)
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
        dialog.setDialogTitleColor()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The flag is not reset here, so every resume reloads the list while it stays true.
        if (needRefresh) {
            refreshData()
        }
        checkHasNotiPermission()
    }
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the edit screen triggers a reload.
        if (requestCode == 834 && resultCode == RESULT_OK) {
            refreshData()
        }
    }

}
