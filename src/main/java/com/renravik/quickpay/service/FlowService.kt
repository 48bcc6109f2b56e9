/*
 * Runs a chain of stored tasks, decoded from the JSON held in an item's path, as a foreground
 * service with an ongoing notification. Each start command parses a list of FlowBean entries on an
 * IO coroutine and runs them in order after their delays. Items of type 6 are flows themselves and
 * run recursively. Any other item is launched through ItemLauncher. A counter guarded by the
 * receiver's lock tracks concurrent flows. The first flow registers the cancel receiver, and the
 * last flow to finish unregisters it, clears the cancel flag and stops the service.
 */
package com.renravik.quickpay.service

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import cn.vove7.andro_accessibility_api.AccessibilityApi
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.util.AppUtils
import app.util.ItemLauncher
import androidx.core.app.NotificationCompat

/**
 * 简单处理多任务联动
 *
 * 实现方式为任务关联，即任务内关联其他任务
 */
class FlowService : Service() {
    companion object {}

    override fun onBind(intent: Intent?): IBinder? = null

    private val notificationId = 999101
    private val actionCancel = "com.renravik.quickpay.CancelFlowTask"
    private val taskIdKey = "flow_last_id"
    /**
     * Written by the receiver on the main thread and read by flow loops on IO threads, so the
     * write must be visible across threads.
     */
    @Volatile
    private var canceled = false

    /**
     * hasRegister and runningFlows are read and changed only inside synchronized(receiver).
     */
    private var hasRegister = false
    private var runningFlows = 0

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent stops the service. Otherwise a generic notification is shown first, so the
        // service enters the foreground before the work starts.
        if (intent != null) {
            showNotification()
            scope.launch(Dispatchers.IO) {
                onHandleWork(intent)
            }
        } else {
            stopSelf()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private val scope = MainScope()

    private suspend fun onHandleWork(intent: Intent) {
        val item: BaseItem = intent.getParcelableExtra<BaseItem>("bean") ?: return

        // A repeat of the last run id is dropped once its start time is more than 20 s old. For
        // example, time 5000 with now 30000 gives 25000 > 20000, so the run is skipped. Without a
        // "time" extra, start equals now and the run always proceeds.
        val now = SystemClock.elapsedRealtime()
        val start = intent.getLongExtra("time", now)
        val lastId = AppUtils.getIntPref(0, taskIdKey)
        if (item.id != 0 && item.id == lastId && (now - start) > 20 * 1000) {
            return
        }

        // The id is saved before running, so the next start with the same id is checked against
        // it.
        AppUtils.saveInt(item.id, taskIdKey)
        // build notification
        showNotification(item)

        synchronized(receiver) {
            runningFlows++
            if (!hasRegister) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The API 33+ overload takes an export flag, and here the receiver is
                    // registered as not exported.
                    registerReceiver(receiver, IntentFilter(actionCancel), Context.RECEIVER_NOT_EXPORTED)
                } else {
                    registerReceiver(receiver, IntentFilter(actionCancel))
                }
                hasRegister = true
            }
        }

        // Malformed JSON leaves the list null, and runFlow then does nothing.
        var list: List<FlowBean>? = null
        try {
            val json = Gson()
            val type = object : TypeToken<List<FlowBean>>() {}.type
            list = json.fromJson<List<FlowBean>>(item.path, type)
        } catch (e: JsonSyntaxException) {
        }
        runFlow(list)
        // Only the last flow to finish tears down. Because canceled is reset only here, one cancel
        // stops every flow running at that time.
        synchronized(receiver) {
            runningFlows--
            if (runningFlows > 0) {
                return
            }
            try {
                unregisterReceiver(receiver)
            } catch (e: Exception) {
            }
            hasRegister = false
            canceled = false
        }
        stopSelf()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (it.action == actionCancel) {
                    //  取消流程
                    canceled = true
                }
            }
        }
    }


    /**
     * canceled is checked before and after each entry's delay, so a cancel that arrives during the
     * sleep prevents the launch. The sleep blocks the IO thread running this flow.
     */
    private fun runFlow(list: List<FlowBean>?) {
        if (list != null) {
            for (item in list) {
                if (canceled) {
                    break
                }

                if (item.delay > 0) {
                    Thread.sleep(item.delay.toLong())
                }
                // A positive taskId loads the stored item from the database, and otherwise the
                // embedded item is used. A null result skips the entry.
                val currItem =
                    (if (item.taskId > 0) ItemDatabase.getInstance(applicationContext).baseDao.find(item.taskId) else item.item) ?: continue

                if (canceled) {
                    break
                }
                if (currItem.type != 6) {
                    ItemLauncher.attachContext(this)
                    ItemLauncher.setPendingItem(currItem)
                    ItemLauncher.resume()
                } else {
                    // 解析流程执行下一级，树形执行方式
                    var list: List<FlowBean>? = null
                    try {
                        val json = Gson()
                        val type = object : TypeToken<List<FlowBean>>() {}.type
                        list = json.fromJson<List<FlowBean>>(currItem.path, type)
                    } catch (e: JsonSyntaxException) {
                    }
                    // A break inside this nested call ends only the inner list. The outer loop
                    // stops too only if canceled was set.
                    runFlow(list)
                }
                // 混合任务依赖无障碍服务，服务关闭后停止流程
                if (currItem.type == 5) {
                    // When the accessibility service is off, this level of the flow stops after a
                    // type 5 item.
                    if (!AccessibilityApi.isBaseServiceEnable()) {
                        break
                    }
                }
            }
        }

    }

    /**
     * Called once with no item for a generic title and again with the flow's item. Both calls use
     * the same id, so the second replaces the first.
     */
    @SuppressLint("LaunchActivityFromNotification")
    private fun showNotification(item: BaseItem? = null) {
        try {
            val pendingIntent = Intent(actionCancel)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
            val channelId = "work"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel =
                    android.app.NotificationChannel(
                        channelId, getString(R.string.channel_flow), NotificationManager.IMPORTANCE_LOW
                    )
                notificationManager.createNotificationChannel(notificationChannel)
            }

            val title = if (item == null) {
                getString(R.string.flow_in_process)
            } else {
                if (item.subName.isNullOrBlank()) {
                    item.name
                } else {
                    "${item.name}-${item.subName}"
                }
            }
            val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
            // The action's PendingIntent broadcasts actionCancel with request code 1, and that
            // broadcast reaches the receiver while a flow is running.
            val pIntent = PendingIntent.getBroadcast(
                applicationContext,
                1,
                pendingIntent,
                flag
            )
            val notiBuild = NotificationCompat.Builder(this, channelId)
            // Titles longer than 5 × 1024 = 5120 characters are cut to 5120. For example, a
            // 6000-character title keeps its first 5120.
            notiBuild.setContentTitle(if (title != null && title.length > 5 * 1024) title.subSequence(0, 5 * 1024) else title)
            val text = getString(R.string.new_from_js)
            notiBuild.setContentText(if (text.length > 5 * 1024) text.subSequence(0, 5 * 1024) else text)
            notiBuild.setSmallIcon(R.drawable.ic_noti)
            notiBuild.setShowWhen(true)
            notiBuild.setOngoing(true)
            notiBuild.setAutoCancel(false)
            notiBuild.addAction(
                NotificationCompat.Action(
                    0, getString(2131820704), pIntent
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notiBuild.setPriority(NotificationCompat.PRIORITY_MAX)
            }
            try {
                // If the service cannot enter the foreground, the same notification is posted as
                // an ordinary notification instead.
                startForeground(notificationId, notiBuild.build())
            } catch (th: Exception) {
                th.printStackTrace()
                notificationManager.notify(notificationId, notiBuild.build())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
