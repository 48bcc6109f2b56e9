/*
 * Sends an incoming intent on to the screen or action it asks for, then finishes itself. onCreate
 * posts a DispatchRunnable with index 0, after 50 ms when delayed exit is on. It also registers a
 * local receiver for exitAction and schedules the exit timer. onNewIntent calls handleAction
 * directly and restarts that timer. launchFromIntent sets isLaunched, so a later onResume finishes
 * the activity. One main-thread handler carries both the startup post and the exit posts, and
 * onDestroy clears every pending callback on it.
 */
package com.renravik.quickpay.act

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.service.quicksettings.TileService

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.renravik.quickpay.App
import com.renravik.quickpay.MainActivity

import app.util.AppUtils
import app.util.ItemLauncher
import app.util.LinkRouter

class DispatchActivity : TransparentActivity() {

    companion object {
        /**
         * Any local broadcast with this action makes an instance that has registered in onCreate
         * call superFinish.
         */
        val exitAction = "exit.DispatchActivity"

        /**
         * The preference is read again on each access, with true passed as the fallback.
         */
        @JvmStatic val isDelayEnabled get() = AppUtils.getBooleanPref("app_delay_exit", true)

        /**
         * The isFinishing check keeps superFinish from running on an activity that is already
         * finishing.
         */
        @JvmStatic fun exitActivity(activity: DispatchActivity) = with(activity) {
            if (!isFinishing) {
                superFinish()
            }
        }

        /**
         * isLaunched is set before the intent is handled, so that once the activity is resumed
         * again it finishes in onResume.
         */
        @JvmStatic fun launchFromIntent(activity: DispatchActivity) = with(activity) {
            isLaunched = true
            handleAction(intent)
        }
    }

    /**
     * Read only once per instance, so changing the preference later does not change this
     * instance's startup or exit timing.
     */
    private val delay by lazy { isDelayEnabled }

    private var handler: Handler? = null

    private var isLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The handler is created only once, and onDestroy sets it back to null.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Index 0 marks the startup runnable. It waits 50 ms when delayed exit is on and 0 ms
        // otherwise.
        handler?.postDelayed(DispatchRunnable(this, 0), if (delay) 50L else 0L)
        if (delay) {
            // Registered only when delayed exit is on.
            registerHomeKey()
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(exitAction))
        // The exit is scheduled right away, so the activity finishes even when the intent starts
        // nothing.
        exit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This undoes the registration made in onCreate. Clearing the handler with null drops
        // every queued DispatchRunnable, so none of them runs after destruction.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A repeated intent is handled at once, without the startup post, and the exit is
        // scheduled again.
        handleAction(intent)
        exit()
    }

    override fun onResume() {
        super.onResume()
        // Finishes only once launchFromIntent has marked this instance as launched.
        if (isLaunched) {
            if (!isFinishing) {
                superFinish()
            }
        }
    }

    // Schedules finishing this activity, after a longer pause when delayed exit is enabled
    private fun exit() {
        if (isFinishing) {
            return
        }
        // Index 1 marks the exit runnable. The wait is 2 ms when delayed exit is off.
        handler?.postDelayed(DispatchRunnable(this, 1), if (delay) delay_finish_time else 2L)
    }

    private fun handleAction(intent: Intent) {
        val action = intent.action
        when {
            // Long-pressing a quick settings tile opens the screen that belongs to it
            Build.VERSION.SDK_INT >= 26 && TileService.ACTION_QS_TILE_PREFERENCES == action -> {
                try {
                    // A missing extra, or one that is not a ComponentName, makes the let block
                    // skip and nothing is launched.
                    val cn = intent.extras?.get(Intent.EXTRA_COMPONENT_NAME)
                    (cn as? ComponentName)?.let {
                        val className = it.className
                        println("classname=$className")
                        // Matching uses contains on the class name, so the first fragment found
                        // wins. Any tile class that matches none of them opens the main screen.
                        when {
                            className.contains("AliScanService") -> {
                                toActivity(AlipayScanner::class.java)
                                superFinish()
                            }
                            className.contains("AliQRService") -> {
                                toActivity(AlipayQRActivity::class.java)
                                superFinish()
                            }
                            className.contains("WechatScanService") -> {
                                toActivity(WechatScanner::class.java)
                                superFinish()
                            }
                            className.contains("WechatQRService") -> {
                                toActivity(WechatQRActivity::class.java)
                                superFinish()
                            }
                            className.contains("AliCarService") -> {
                                toActivity(AlipayCarActivity::class.java)
                                superFinish()
                            }
                            className.contains("BtTileService") -> {
                                // The Bluetooth tile opens the system Bluetooth settings. NEW_TASK
                                // is added because this activity finishes straight away.
                                Intent(Settings.ACTION_BLUETOOTH_SETTINGS).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    startActivity(this)
                                }
                                superFinish()
                            }
                            else -> {
                                toMainActivity()
                                superFinish()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is only printed. The exit already scheduled still finishes the
                    // activity.
                    e.printStackTrace()
                }
            }
            action == "appwidget.action.click_grid" -> {
                // A grid id of 0 means no item was tapped, so the editor opens for the widget id
                // instead. For id=7, attachContext runs first, then pendingDelay=7 and
                // pendingState=2 are set before resume().
                val gridId = intent.getIntExtra("id", 0)
                if (gridId != 0) {
                    ItemLauncher.attachContext(this)
                    ItemLauncher.pendingDelay = gridId
                    ItemLauncher.pendingState = 2
                    ItemLauncher.resume()
                } else {
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
                    val intent = Intent(this, EditWidgetGridActivity::class.java)
                    intent.putExtra("widget_id", appWidgetId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
            action == Intent.ACTION_ASSIST -> {
                // A nonzero float_voice_action value is handed to ItemLauncher with the
                // application context. Zero opens MainActivity instead.
                if (AppUtils.getIntPref(0, "float_voice_action") != 0) {
                    ItemLauncher.attachContext(App.instance)
                    ItemLauncher.pendingDelay = AppUtils.getIntPref(0, "float_voice_action")
                    ItemLauncher.pendingState = 2
                    ItemLauncher.resume()
                } else {
                    toActivity(MainActivity::class.java)
                }
            }
            else -> {
                // Only intents that carry a data URI are handled here. LinkRouter picks the
                // handler, and when nothing matches the intent and URI are just logged.
                intent.data?.let {
                    val tile = LinkRouter.getInstance().resolve(it)
                    AppUtils.logError("action is $tile")
                    if (tile != null) {
                        tile.handle(this, it)
                    } else {
                        AppUtils.logError("intent=${intent.toUri(0)}")
                        AppUtils.logError("uri is->$it")
                    }
                }
            }
        }
    }

    /**
     * Broadcasts with any other action are ignored.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == exitAction) {
                superFinish()
            }
        }
    }

}
