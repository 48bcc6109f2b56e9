/*
 * Shows the stored widget records from the Room widget DAO in a RecyclerView and lets the user
 * edit, duplicate, delete, pin or pick one. refreshData reads rows on the IO dispatcher, then
 * refills the shared list and notifies the adapter on the main thread. The companion's static
 * handlers get the activity as a parameter and use that same list and adapter. The "from" extra
 * chooses the mode: at -1 a tap opens an editor, and any other value makes a tap return the row id
 * as the result. Deletes and duplicates write to the DAO before the list changes, and needRefresh
 * asks for a reload on the next onResume.
 */
package com.renravik.quickpay.act

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.BaseListAdapter
import app.adapters.WidgetAdapter
import app.ui.binding.ListScreenBinding
import app.helper.AppHelper
import app.util.AppUtils
import util.deleteCachedFile
import util.hideView
import util.setDialogTitleColor
import util.setViewVisibleOrGone

import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.WidgetStyleBean
import com.renravik.quickpay.receiver.PinAppWidgetReceiver
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.widget.AppWidget2x2
import com.renravik.quickpay.widget.AppWidget3x1Small
import com.renravik.quickpay.widget.AppWidget3x3
import com.renravik.quickpay.widget.AppWidget3x3Small
import com.renravik.quickpay.widget.AppWidgetGrid
import com.renravik.quickpay.widget.AppWidgetSingle
import com.renravik.quickpay.widget.AppWidgetText

import dialog.AlertDialogBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyWidgetsActivity : BaseActivity(), View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    companion object {
        /**
         * Cleared when initView runs and when a load finishes; onResume reloads only while it is
         * set, so setting it from elsewhere causes one reload when this screen comes back to the
         * front.
         */
        var needRefresh = false
        /**
         * Holds the row id of the record last sent to the pin request; it lives in the companion,
         * so it stays readable after this activity instance is gone.
         */
        var previewAttachOldWidgetId = 0

        @JvmStatic
        fun onDialogClick(
            activity: MyWidgetsActivity,
            dialog: DialogInterface,
            which: Int
        ) {
            // Opens the system app-details settings page for this package; the dialog and which
            // arguments are not read.
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent.setData(Uri.fromParts("package", activity.packageName, null))
            activity.startActivity(intent)
        }

        @JvmStatic
        fun onDeleteConfirmed(
            activity: MyWidgetsActivity,
            item: WidgetBean,
            position: Int,
            dialog: DialogInterface,
            which: Int
        ) {
            // File and database work runs on IO; the list and adapter are touched only after
            // switching back to Main.
            activity.scope.launch(Dispatchers.IO) {
                val dao = ItemDatabase.getInstance(activity).widgetDao

                // The styles column is JSON; a background file named in it is deleted from the
                // cache before the row is removed, so the file does not outlive its record.
                val styles =
                    Gson().fromJson(item.styles, WidgetStyleBean::class.java)
                if (styles != null) {
                    val bgFile = styles.bgFile
                    if (!bgFile.isNullOrEmpty()) {
                        activity.deleteCachedFile(bgFile)
                    }
                }

                dao.delete(item)

                withContext(Dispatchers.Main) {
                    // Position is the adapter index from when the delete was requested; the row is
                    // dropped from the list and adapter in place rather than by a reload.
                    AppUtils.removeItemAndNotify(activity.adapter, position, activity.list)

                    val widgetType = item.type
                    val widgetId = item.widgetId
                    // The broadcast action depends on the widget type, so the provider for that
                    // type receives the removed widget id; setPackage limits delivery to this
                    // app's package.
                    val intent = Intent(AppUtils.getAppWidgetAction(widgetType))
                    intent.setPackage("com.renravik.quickpay")
                    intent.putExtra("widget_id", widgetId)
                    activity.sendBroadcast(intent)

                    // Marks that a backup is needed after the change.
                    AppUtils.saveBoolean("dav_need_backup", true)
                }
            }
        }

        @JvmStatic
        fun onItemClick(
            activity: MyWidgetsActivity,
            view: View,
            viewHolder: RecyclerView.ViewHolder,
            position: Int,
            item: Any?
        ) {
            // Rows that are not WidgetBean are ignored.
            if (item !is WidgetBean) {
                return
            }

            // Edit mode starts the editor with request code 834, which onActivityResult matches to
            // reload. Pick mode returns the row id as RESULT_OK and closes.
            if (activity.from == -1) {
                val intent = getEditIntent(activity, item.type, item.widgetId, item.id)
                if (intent != null) {
                    activity.startActivityForResult(intent, 834)
                }
            } else {
                val intent = Intent()
                intent.putExtra("id", item.id)
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }

        @JvmStatic
        fun onItemLongClick(
            activity: MyWidgetsActivity,
            view: View?,
            viewHolder: RecyclerView.ViewHolder,
            position: Int,
            item: Any?
        ): Boolean {
            // Long press acts only in edit mode. currentPos records the row that the popup menu
            // will act on. The event is always consumed, even in pick mode.
            if (activity.from == -1) {
                activity.currentPos = position

                activity.showWidgetOptions(view!!)
            }
            return true
        }

        @JvmStatic
        fun onChildClick(
            activity: MyWidgetsActivity,
            adapter: BaseListAdapter,
            view: View?,
            position: Int,
            item: Any?
        ) {
            if (view == null) {
                return
            }
            when (view.id) {
                R.id.add_more_ll -> {
                    // This child view is the delete trigger and opens the confirmation dialog.
                    val item1 = item as? WidgetBean ?: return
                    activity.sureDelete(item1, position)
                }

                R.id.add_action_btn -> {
                    val appWidgetManager = AppWidgetManager.getInstance(activity.applicationContext)
                    // Pinning needs API 26 or higher and a launcher that supports it; otherwise
                    // only a toast is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported) {
                        val item1 = item as? WidgetBean ?: return
                        if (AppUtils.isMiui()) {
                            val status = AppUtils.getAppOpStatus(activity)
                            // On MIUI, an app-op status of 1 shows a dialog instead of pinning,
                            // and the method returns.
                            if (status == 1) {
                                val builder = AlertDialogBuilder(0, activity)
                                builder.setTitle(2131821159)
                                builder.setMessage(2131821160)
                                builder.setPositiveButton(2131820850, DialogClickDispatcher2(5, activity))
                                builder.setNegativeButton(2131820704, null)
                                builder.show()

                                return
                            }
                        }

                        // Types with no provider, such as 8, which has an editor but no widget
                        // class, stop here without pinning.
                        val widgetProvider = activity.getAppWidgetProvider(item1.type) ?: return
                        val componentName = ComponentName(activity, widgetProvider)
                        val intent = Intent(activity, PinAppWidgetReceiver::class.java)
                        intent.putExtra("widget_type", item1.type)
                        intent.putExtra("id", item1.id)
                        // Request code 101 with FLAG_UPDATE_CURRENT means every pin request reuses
                        // one PendingIntent, with its extras replaced by the latest item's type
                        // and id. FLAG_MUTABLE on S and higher lets the system add the new widget
                        // id to the callback.
                        val pinnedCallbackIntent = PendingIntent.getBroadcast(
                            activity,
                            101,
                            intent,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                            else PendingIntent.FLAG_UPDATE_CURRENT
                        )
                        // Launcher extras describing the widget being pinned
                        val extras = Bundle()
                        extras.putString("addType", "appWidgetDetail")
                        extras.putString(
                            "widgetName",
                            "com.renravik.quickpay/" + widgetProvider.name
                        )
                        // Passes the row id as a string under dataKey1 inside the launcher extras.
                        val filter = Bundle()
                        filter.putString("dataKey1", item1.id.toString())
                        extras.putBundle("widgetExtraData", filter)
                        appWidgetManager.requestPinAppWidget(
                            componentName,
                            extras,
                            pinnedCallbackIntent
                        )
                        // The pin request is asynchronous, so the user may still cancel after the
                        // button is hidden and the toast is shown.
                        previewAttachOldWidgetId = item1.id
                        view.hideView()
                        AppHelper.showToastRes(2131821232)
                    } else {
                        AppHelper.showToastRes(2131821038)
                    }
                }
            }
        }

        /**
         * Maps types 1 to 8 to editor screens and returns null for any other type. Example: type
         * 3, widgetId 12, itemId 0 gives an EditWidget3x3Activity intent with only widget_id 12,
         * because an itemId of 0 adds no id extra.
         */
        fun getEditIntent(context: Context, type: Int, widgetId: Int, itemId: Int = 0): Intent? {
            val cls = when (type) {
                1 -> EditWidgetSingleActivity::class.java
                2 -> EditWidget2x2Activity::class.java
                3 -> EditWidget3x3Activity::class.java
                4 -> EditWidget3x3SmallActivity::class.java
                5 -> EditWidget3x1SmallActivity::class.java
                6 -> EditWidgetTextActivity::class.java
                7 -> EditWidgetGridActivity::class.java
                8 -> EditNotiActivity::class.java
                else -> null
            }
            val intent = if (cls != null) {
                Intent(context, cls)
            } else null
            if (itemId != 0) {
                intent?.putExtra("id", itemId)
            }
            intent?.putExtra("widget_id", widgetId)
            return intent
        }
    }

    private lateinit var binding: ListScreenBinding
    /**
     * -1 means edit mode; any other value is a caller that expects a picked id back.
     */
    private var from = -1

    /**
     * -1 loads every widget; any other value loads that type only, leaving out the row exceptId.
     */
    private var filterType = -1
    private var exceptId = -1
    val list = ArrayList<WidgetBean>()
    /**
     * Built lazily on first use and bound to the same list instance that refreshData refills.
     */
    val adapter: WidgetAdapter by lazy { WidgetAdapter(this, list) }
    /**
     * Stays -1 until a long press sets it, and onMenuItemClick ignores that value.
     */
    private var currentPos = -1

    private fun initRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // Each role gets its own MyWidgetsListener, and each one wraps this activity.
        adapter.itemClickListener = MyWidgetsListener(this)
        adapter.childClickListener = MyWidgetsListener(this)
        adapter.itemLongClickListener = MyWidgetsListener(this)

        refreshData()
    }

    fun refreshData() {
        (binding.itemsHolder.content as FrameLayout).visibility = View.VISIBLE
        // Shows the loading overlay, waits 100 ms, then queries according to filterType and
        // exceptId.
        scope.launch(Dispatchers.IO) {
            delay(100L)
            val dao = ItemDatabase.getInstance(this@MyWidgetsActivity).widgetDao
            val allData = if (filterType == -1) dao.findAllWidgets()
            else dao.findAllWidgetsByTypeAndExcept(filterType, exceptId)
            withContext(Dispatchers.Main) {
                // The list is cleared and refilled only on Main, so the adapter never sees a
                // half-updated list; a null result leaves it empty.
                list.clear()
                if (allData != null) {
                    list.addAll(allData)
                }
                // titleView is shown only when no rows were loaded.
                binding.titleView.setViewVisibleOrGone(list.isEmpty())

                (binding.itemsHolder.content as FrameLayout).visibility = View.INVISIBLE
                adapter.notifyDataSetChanged()
                needRefresh = false
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun showWidgetOptions(anchor: View) {
        val popup = PopupMenu(this, anchor)
        val inflater = menuInflater
        inflater.inflate(R.menu.widget_menu, popup.getMenu())

        val menu = popup.getMenu()
        // MenuBuilder is restricted API, hence the SuppressLint; this makes the menu show its item
        // icons.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }

        popup.setOnMenuItemClickListener(this)
        popup.show()
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item != null) {
            if (item.itemId == R.id.duplicate) {
                // Skips when no row was long-pressed or the stored position is past the end of the
                // list, for example after a delete.
                if (currentPos == -1 || currentPos >= list.size) {
                    return true
                }

                val allData = list[currentPos]
                // Copies the selected row into a new WidgetBean, inserts it as its own row, then
                // reloads the whole list.
                val temp = WidgetBean(allData)
                scope.launch(Dispatchers.IO) {
                    val dao = ItemDatabase.getInstance(this@MyWidgetsActivity).widgetDao
                    dao.insert(temp)

                    withContext(Dispatchers.Main) {
                        refreshData()
                    }
                }
            }
            // Any non-null item counts as handled, including items other than duplicate.
            return true
        }
        return false
    }

    private fun sureDelete(item: WidgetBean, position: Int) {
        val builder = AlertDialogBuilder(0, this)
        builder.setTitle(2131821224)
        builder.setMessage(2131821269)
        // The positive button passes the item and its current position to the listener with code
        // 2.
        builder.setPositiveButton(2131821057, ActivityActionDialogClickListener(this, item, position, 2))
        builder.setNegativeButton(2131820704, null)
        val dialog = builder.show()
        dialog.setDialogTitleColor()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        needRefresh = false

        binding = ListScreenBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        AppUtils.setClickListeners(this, binding.toolbarHolder.ivBack as ImageView)
        (binding.toolbarHolder.tvTitle as TextView).setText(2131820685)

        // Extras are read before initRecycler because refreshData needs filterType and exceptId.
        filterType = intent.getIntExtra("widget_type", -1)
        from = intent.getIntExtra("from", -1)
        exceptId = intent.getIntExtra("exceptId", -1)
        // With from 560 the empty text and title change; that caller still gets pick mode, since
        // from is not -1.
        if (from == 560) {
            binding.emptyView.setText(2131821227)
            (binding.toolbarHolder.tvTitle as TextView).setText(2131820693)
        }

        initRecycler()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the editor opened with 834 finishes with RESULT_OK.
        if (requestCode == 834 && resultCode == RESULT_OK) {
            refreshData()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backButton -> onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Uses the same type numbers 1 to 7 as getEditIntent; there is no provider for type 8.
     */
    private fun getAppWidgetProvider(widgetType: Int): Class<out AppWidgetProvider>? {
        return when (widgetType) {
            1 -> AppWidgetSingle::class.java
            2 -> AppWidget2x2::class.java
            3 -> AppWidget3x3::class.java
            4 -> AppWidget3x3Small::class.java
            5 -> AppWidget3x1Small::class.java
            6 -> AppWidgetText::class.java
            7 -> AppWidgetGrid::class.java
            else -> null
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads only if needRefresh was set while this screen was in the background.
        if (needRefresh) {
            refreshData()
        }
    }
}
