/*
 * Implements several listener interfaces in one object that forwards each callback to a static
 * method on the activity or fragment held in target. Most callbacks ignore kind and cast target
 * directly; only item clicks branch on it. A preference click opens the system create-document
 * picker for a backup file, and the fragment receives the picker's result under request code 256.
 */
package com.renravik.quickpay.act

import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BaseListAdapter
import app.adapters.OnItemChildClickListener
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import callback.Callback
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.fragment.BackupsFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//region 桥接类
/**
 * 用来承接本该匿名内部类的引用对应的事件 (kind当做区别事件(或者id) target代表哪个"类")
 */
class EventDispatcher(val kind: Int,
                      val target: Any
) :
    OnItemChildClickListener,
    OnItemClickListener,
    Preference.OnPreferenceClickListener,
    OnItemLongClickListener,
    Callback {
    


    /**
     * Always returns true to mark the click handled, even when launching the picker fails and only
     * a toast is shown.
     */
    override fun onPreferenceClick(preference: androidx.preference.Preference): Boolean {
        val backupsFragment = target as BackupsFragment
        kotlin.run {
            try {
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "*/*"
                // The suggested file name carries a 14-digit local timestamp, so two launches
                // within the same second suggest the same name.
                val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
                intent.putExtra(Intent.EXTRA_TITLE, "QsBackup_$sdf.qspkg")
                backupsFragment.startActivityForResult(intent, 256, null)
            } catch (e: Exception) {
                e.printStackTrace()
                // The toast appears only when the app instance exists; otherwise the failure is
                // only printed as a stack trace.
                App.instance?.let {
                    Toast.makeText(it, R.string.create_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
        return true
    }


    override fun onItemChildClick(adapter: BaseListAdapter, view: View, position: Int, data: Any?) {
        AppListActivity.onAppItemChildClick(target as AppListActivity, adapter, view, position, data)
    }


    override fun onItemLongClick(view: View, viewHolder: RecyclerView.ViewHolder, position: Int, data: Any?): Boolean {
        return SortActivity.onSortItemLongClick(target as SortActivity, view, viewHolder, position, data)
    }

    override fun call() {
        Shortcut2Activity.onShortcutCallback(target as Shortcut2Activity)
    }


    override fun onItemClick(view: View, viewHolder: RecyclerView.ViewHolder, position: Int, data: Any?) {
        // Kind 1 goes to the flow list handler; every other value is sent to the widget grid
        // handler.
        when (kind) {
            1 -> {
                CustomFlowActivity.onFlowItemClick(target as CustomFlowActivity, view, viewHolder, position, data)
                return
            }
            else -> {
                EditWidgetGridActivity.onGridItemClick(target as EditWidgetGridActivity, view, viewHolder, position, data)
                return
            }
        }
    }
}
