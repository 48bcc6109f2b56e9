/*
 * Lets the user pick one shortcut for a single slot of a home-screen widget and saves that choice.
 * The companion builds the launch intent with the widget id, widget type, slot index, optional row
 * id and refresh action. initView reads these extras and opens ShortcutActivity in select mode
 * with request code 294. onActivityResult passes the chosen id, icon, name and type to
 * saveAndFinish. saveAndFinish loads or creates the widget row on the IO dispatcher, writes the
 * slot into its JSON item list, saves it, broadcasts the refresh action and finishes on the main
 * thread.
 */
package com.renravik.quickpay.act

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.renravik.quickpay.App
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.AppUtils

/**
 * 为单个组件绑定功能
 * */
class BindSingleWidgetsActivity : BaseActivity() {


    companion object {
        /**
         * Returns null when intent is explicitly null or when neither the given context nor
         * App.instance exists. Otherwise the same intent is filled in and returned.
         */
        fun getStartIntent(
            context: Context?,
            widgetId: Int,
            widgetType: Int,
            innerIndex: Int = 0,
            itemId: Int = -1,
            intent: Intent? = Intent(),
        ): Intent? {
            val ttIntent = intent ?: return null
            val cxt = context ?: App.instance ?: return null
            ttIntent.component = ComponentName(cxt, BindSingleWidgetsActivity::class.java)
            ttIntent.putExtra("id", itemId)
            ttIntent.putExtra("widget_id", widgetId)
            ttIntent.putExtra("widget_type", widgetType)//组件类型
            // The refresh action is derived from the widget type here so saveAndFinish can
            // broadcast it after saving.
            ttIntent.putExtra("widget_up_action", AppUtils.getAppWidgetAction(widgetType))
            ttIntent.putExtra("widget_inner_index", innerIndex)//组件内的下标
            // Android requires NEW_TASK when the start comes from a context that is not an
            // Activity.
            ttIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return ttIntent
        }
    }

    private var widgetAction: String? = null//通知组件更新的 actions
    private var widgetId: Int = -1
    private var itemId: Int = -1
    private var widgetType: Int = 1
    private var innerIndex: Int = 0 //widget 的下标从0开始


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        widgetId = intent.getIntExtra("widget_id", -1)
        itemId = intent.getIntExtra("id", -1)
        widgetType = intent.getIntExtra("widget_type", 1)
        innerIndex = intent.getIntExtra("widget_inner_index", 0)
        widgetAction = intent.getStringExtra("widget_up_action")
        // With neither a widget id nor a row id there is nothing to bind, so the activity closes
        // without opening the picker.
        if (widgetId == -1 && itemId == -1) {
            finish()
            return
        }
        startActivityForResult(Intent(this, ShortcutActivity::class.java).apply {
            putExtra("select", true)
        }, 294)
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 294 is handled, and result codes other than OK and CANCELED are ignored.
        if (294 == requestCode) {
            when (resultCode) {
                RESULT_OK -> {
                    val id = data?.getIntExtra("id", -1) ?: -1
                    if (id == -1) {
                        setResult(RESULT_CANCELED)
                        finish()
                        return
                    }
                    val icon = data?.getStringExtra("icon")
                    val name = data?.getStringExtra("name")
                    // If no plain type extra comes back, the type is taken from the parcelable
                    // bean extra. It stays -1 when both are missing.
                    var type = data?.getIntExtra("type", -1) ?: -1
                    if (type == -1) {
                        type = data?.getParcelableExtra<BaseItem>("bean")?.type ?: -1
                    }
                    saveAndFinish(id, icon, name, type)
                }

                RESULT_CANCELED -> {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }
        }
    }

    private fun saveAndFinish(id: Int, icon: String?, name: String?, type: Int) {
        scope.launch(Dispatchers.IO) {
            val widgetDao = ItemDatabase.getInstance(this@BindSingleWidgetsActivity).widgetDao
            //根据数据库中的信息，进行更新，而不是新插入
            var bean = if (itemId > 0) {
                widgetDao.find(itemId)
            } else {
                widgetDao.findByWidgetId(widgetId, widgetType)
            }
            // Remembers whether a row existed, so the same row is updated instead of a second one
            // being inserted.
            val update = (bean != null)
            if (bean == null) {
                bean = WidgetBean()
            }
            // An unparsable items string gives null here, and a fresh empty WidgetItems is used
            // instead of failing.
            var widgetItems: WidgetItems? = try {
                Gson()
                    .fromJson(bean.items, WidgetItems::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (widgetItems == null) {
                widgetItems = WidgetItems()
            }
            val items = widgetItems.items ?: mutableListOf()
            widgetItems.items = items
            if (items.isEmpty()) {
                // 按组件类型预置空位数量
                val maxNum = when (widgetType) {
                    2 -> 4
                    3, 4 -> 9
                    5 -> 3
                    else -> 1
                }
                for (i in 0 until maxNum) {
                    items.add(WidgetItems.WidgetItem(0, "", ""))
                }
            }
            // Pads the list so innerIndex is valid. For example, type 2 with innerIndex 5 starts
            // with 4 slots and gains 2 more, for 6.
            while (items.size < innerIndex + 1) {
                items.add(WidgetItems.WidgetItem(0, "", ""))
            }
            val item = items[innerIndex]
            // The value returned by setData replaces the slot, so only that index changes.
            items[innerIndex] = item.setData(id, icon, name, type)
            bean.setData(
                widgetId, Gson().toJson(widgetItems), widgetType
            )
            if (update) {
                widgetDao.update(bean)
            } else {
                widgetDao.insert(bean)
            }
            // The broadcast is sent before finishing and does nothing when no action was supplied.
            sendUpdateBroadcast(widgetAction)
            withContext(Dispatchers.Main) {
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**通知小部件，匹配数据并更新ui*/
    private fun sendUpdateBroadcast(action: String?) {
        if (action == null) {
            return
        }
        val intent = Intent(action)
        // Limited to this package so only the app's own receivers get it. widget_id tells them
        // which widget to refresh.
        intent.setPackage("com.renravik.quickpay")
        intent.putExtra("widget_id", widgetId)
        sendBroadcast(intent)
    }
}
