/*
 * Dispatches stored BaseItem records to the Android action that their type code selects. Actions
 * include starting activities or intents, sending broadcasts, running shell "am" commands through
 * background tasks, writing system settings and starting a service. launchByType handles an item's
 * main fields and startDownload handles its dl* fields. Both funnel into launchApp,
 * startIntentItem, runAmStart and related helpers, which hand package-dependent work to
 * resolvePackage with a callback object. The singleton shares a weakly held context read through
 * getContext, the shellMode flag, and a pending item or id that resume replays according to
 * pendingState. attachContext should run first, or getContext falls back to the application.
 */
package app.util

import util.ensureAccessibilityEnabled

import android.annotation.SuppressLint
import android.app.Activity
import android.app.SearchManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import app.callback.ActionCallback
import app.handler.ViewFinder2
import app.helper.AppHelper
import app.packages.PackageUtil
import cn.vove7.andro_accessibility_api.AccessibilityApi
import com.google.gson.Gson
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.CollectionInfoActivity
import com.renravik.quickpay.act.ImageActivity
import com.renravik.quickpay.act.NormalActivity
import com.renravik.quickpay.act.WechatMnProgramActivity
import com.renravik.quickpay.bean.CustomFileBean
import com.renravik.quickpay.bean.ExtrasBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.FlowService
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The suppression covers keeping a Context inside a singleton, and that context is only held
 * through a WeakReference.
 */
@SuppressLint("StaticFieldLeak")
object ItemLauncher {

    /**
     * Every coroutine here starts on this scope, and each launch passes its own dispatcher, which
     * overrides the main dispatcher that MainScope would otherwise use.
     */
    val scope = MainScope()
    /**
     * A weak reference, so a stored activity can still be collected. attachContext replaces it.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Passed to ShellExecTask and ResolveAppTask as the shell flag. attachContext resets it to
     * false. launchApp has a parameter of the same name that shadows it inside that method.
     */
    var shellMode = false
    private var pendingItem: BaseItem? = null
    /**
     * resume treats this value as an item id for launchById when pendingState is 2.
     */
    var pendingDelay = 0
    /**
     * 1 replays pendingItem and 2 replays pendingDelay. Any other value makes resume do nothing.
     */
    var pendingState = 0

    /**
     * Returns immediately. EnableAppTask runs on the IO dispatcher and reports to the callback,
     * which owns whatever launch follows.
     */
    fun resolvePackage(pkg: String, callback: ActionCallback?) {
        scope.launch(Dispatchers.IO) { EnableAppTask(pkg, callback).run() }
    }

    fun setPendingItem(item: BaseItem) {
        // Neither resume nor any other member here clears the item or state. Every later resume
        // call therefore replays this same item until something else changes pendingState.
        pendingItem = item
        pendingState = 1
    }
    /**
     * Dispatches on dlType and returns false for a null item or scope. Types -1 and 4 also return
     * false even when work was started. Type 3 returns true, type 1 returns openWechatProgram's
     * result, type 2 always returns true, type 0 returns launchApp's result, and other codes
     * return false.
     */
    internal fun startDownload(coroutineScope: CoroutineScope?, item: BaseItem?): Boolean {
        var isSucLaunch = false
        if (item == null) return isSucLaunch
        coroutineScope ?: return isSucLaunch

        when (item.dlType) {
            -1 -> {
                val id: Int = AppUtils.parseIntSafe(item.dlId)
                // An id of 0 ends here without loading anything.
                if (id == 0) return isSucLaunch
                val context = getContext() ?: return isSucLaunch
                coroutineScope.launch(Dispatchers.IO) { safeLoadItem(context, id) }
            }
            3 -> {
                // A null dlPath becomes an empty path, and the script's extra parameter is fixed
                // at 0 for downloads.
                runScriptTask(item.dlPath?:"", item.workMode, AppUtils.parseIntSafe(item.dlId), 0)
                isSucLaunch = true
            }
            4 -> {
                // The broadcast result is ignored, so this branch reports false.
                sendBroadcastItem( item,true)
            }
            else -> {
                when (item.dlType) {
                    1 ->
                        isSucLaunch = openWechatProgram(item.dlId, item.dlPath)
                    2 -> {
                        val mode = item.workMode
                        val actPath = item.dlPath
                        val dlId = item.dlId
                        // A non-zero work mode routes through the package check. Mode 0 opens
                        // NormalActivity directly instead.
                        if (mode != 0) {
                            val baseContext = getContext()
                            if (dlId != null && baseContext != null) {
                                val isInstalled = try {
                                    // A non-zero checkPackage result counts as installed.
                                    // NameNotFoundException is treated as not installed.
                                    PackageUtil.checkPackage(baseContext, dlId) != 0
                                } catch (e: PackageManager.NameNotFoundException) {
                                    false
                                }
                                if (isInstalled) {
                                    // WorkTarget receives the mode and path and acts once
                                    // EnableAppTask completes for dlId.
                                    resolvePackage(dlId, WorkTarget(mode, actPath))
                                } else {
                                    // Without an installed package, the path is run as an "am
                                    // start" command through QueryCheckTask.
                                    runAmCommand(mode, actPath)
                                }
                            } else {
                                runAmCommand(mode, actPath)
                            }
                        } else {
                            val baseContext = getContext()
                            if (baseContext != null) {
                                val intent = Intent(baseContext, NormalActivity::class.java)
                                intent.putExtra("path", actPath)
                                if (dlId != null) {
                                    intent.putExtra("id", dlId)
                                }
                                // NEW_TASK is needed because getContext may return the application
                                // rather than an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                baseContext.startActivity(intent)
                                isSucLaunch = true
                            }
                        }
                        // Branch 2 reports success whichever route ran, including when no context
                        // was available.
                        isSucLaunch = true
                    }
                    0 -> {
                        // isDownload true makes launchApp read dlId and the download fields
                        // instead of appId.
                        isSucLaunch = launchApp(item, true, shellMode)
                    }
                }
            }
        }
        return isSucLaunch
    }

    /**
     * Dispatches on item.type and then schedules the item's delayed follow-up. Types 3, 4, 5, 6
     * and 7 return true, 0 and 2 return launchApp's result, and 1 returns openWechatProgram's
     * result. Types 8, 9, 10, 11 and unknown codes return false. Types 6, 10 and 11 return early
     * without a context, which also skips the follow-up.
     */
    internal fun launchByType(item: BaseItem?): Boolean {
        if (item == null) return false
        var isSucLaunch = true
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        // On the main thread, background tasks go to IO. Elsewhere Unconfined runs them in the
        // calling thread until their first suspension.
        val runThread = if (isMainThread) {
            Dispatchers.IO
        } else {
            Dispatchers.Unconfined
        }
        when (item.type) {
            0, 2 -> {
                isSucLaunch = launchApp(item, false, shellMode)
            }
            1 -> {
                isSucLaunch = openWechatProgram(item.appId, item.path)
            }
            5 -> {
                // Type 5 runs an action sequence through the accessibility service.
                val enabled1 = AccessibilityApi.isBaseServiceEnable
                var delay = 0L
                if (!enabled1) {
                    val enableItem =
                        AppUtils.getBooleanPref("acbt_auto", false)
                    // When the service is off and the "acbt_auto" preference is set, enabling is
                    // requested and the sequence waits 1200 ms. With the preference off, it starts
                    // with no delay.
                    if (enableItem) {
                        val baseContext = getContext()
                        ensureAccessibilityEnabled(baseContext, scope)
                        delay = 1200
                    }
                }
                scope.launch(runThread) { ActionSequenceTask(delay, isMainThread, item).run() }
            }
            3 -> {
                val mode = item.workMode
                // Type 3 passes appId and param1 as integers. Values that fail to parse come back
                // from parseIntSafe, whose result is used as is.
                runScriptTask(item.path?:"", mode, AppUtils.parseIntSafe(item.appId), AppUtils.parseIntSafe(item.param1))
            }
            6 -> {
                val context = getContext() ?: return false

                val intent = Intent(context, FlowService::class.java)
                intent.putExtra("bean", item)
                // The elapsed-realtime stamp marks when the item was sent to FlowService.
                intent.putExtra("time", SystemClock.elapsedRealtime())

                context.startService(intent)
            }
            7 -> {
                // Type 7 runs ToggleItemTask on IO.
                scope.launch(Dispatchers.IO) { ToggleItemTask(item).run() }
            }
            4 -> {
                val baseContext = getContext()
                if (baseContext != null) {
                    val intent = Intent(baseContext, ImageActivity::class.java)
                    intent.putExtra("icon", item.path)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // When param1 is set, ImageStyleIntentTask gets the prepared intent and
                    // context and is responsible for starting it. Otherwise the activity starts at
                    // once.
                    if (item.param1 != null) {
                        scope.launch(runThread) { ImageStyleIntentTask(item, intent,baseContext).run() }
                    } else {
                        baseContext.startActivity(intent)
                    }
                }
            }
            9 -> {
                val baseContext = getContext()
                if (baseContext != null) {
                    val intent = Intent(baseContext, CollectionInfoActivity::class.java)
                    intent.putExtra("id", item.id)
                    // The id is always sent. Path and param1 are added only for ids of 0 or less,
                    // which have no saved row to load.
                    if (item.id <= 0) {
                        intent.putExtra("path", item.path)
                        intent.putExtra("param1", item.param1)
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    baseContext.startActivity(intent)
                }
                isSucLaunch = false
            }
            10 -> {
                val context = getContext() ?: return false
                try {
                    // param1 holds CustomFileBean JSON. A parse failure is treated like a blank
                    // value, giving a null bean and a plain ACTION_VIEW.
                    val bean: CustomFileBean? = if (!item.param1.isNullOrBlank()) {
                        try {
                            Gson().fromJson(item.param1, CustomFileBean::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    } else {
                        null
                    }

                    val intent = Intent()
                    intent.action = if (bean?.isShareMode() == true) {
                        Intent.ACTION_SEND
                    } else {
                        Intent.ACTION_VIEW
                    }

                    val appId = item.appId
                    if (!appId.isNullOrBlank()) {
                        // An appId such as "a/b.C" becomes ComponentName("a", "b.C"). Any text
                        // after a second slash is dropped. An appId without a slash only restricts
                        // the package.
                        if (appId.contains("/")) {
                            val srvParts = appId.split("/")
                            intent.component = ComponentName(srvParts[0], srvParts[1])
                        } else {
                            intent.`package` = item.appId
                        }
                    }
                    when {
                        // Text mode sends the path as EXTRA_TEXT with a text/plain type and skips
                        // the data URI below.
                        bean?.isTextMode() == true -> {
                            intent.putExtra(Intent.EXTRA_TEXT, item.path)
                            intent.type = "text/plain"
                        }
                        bean?.isShareMode() == true -> {
                            // Share mode sends the path as EXTRA_STREAM, and the block below also
                            // sets it as the intent data.
                            intent.putExtra(Intent.EXTRA_STREAM, item.path?.let { Uri.parse(it) })
                        }
                    }
                    if (bean == null || !bean.isTextMode()) {
                        intent.data = item.path?.let { Uri.parse(it) }

                        // With no explicit type set, resolveType can only find a MIME type through
                        // the content resolver for content URIs. Otherwise it is null, and the
                        // clip and type are skipped.
                        val mimeType = intent.resolveType(context)
                        if (mimeType != null) {
                            val clipItem = ClipData.Item(intent.data)
                            val title = context.getString(R.string.llm_file_share)
                            val clipDescription = ClipDescription(title, arrayOf(mimeType))
                            // Clip data carries the URI so that the grant flags below also cover
                            // it, for example when the intent is wrapped in a chooser.
                            intent.clipData = ClipData(clipDescription, clipItem)
                            // setDataAndType is used because setting data alone would clear the
                            // type.
                            intent.setDataAndType(item.path?.let { Uri.parse(it) }, mimeType)
                        }
                    }
                    // The grant flags let the receiving app read and write the URIs in the data
                    // and clip.
                    intent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    // With no target app, a chooser titled with the same share string is shown
                    // instead.
                    if (item.appId.isNullOrBlank()) {
                        val chooser = Intent.createChooser(intent, context.getString(R.string.llm_file_share))
                        context.startActivity(chooser)
                    } else {
                        context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppHelper.showErrorToast(e.message)
                    isSucLaunch = false
                }
                // Type 10 reports false whether the activity started or failed.
                isSucLaunch = false
            }

            8 -> {
                val dry = shellMode
                val isOwnApp = item.appId == "com.renravik.quickpay"
                // For the app's own package, a direct broadcast is tried first, and success ends
                // the branch. On failure, the work-mode check below decides between a shell
                // broadcast and another direct attempt.
                if (isOwnApp && sendBroadcastItem( item,false)) {
                } else if (item.workMode != 0) {
                    // The shell command is "am broadcast" followed by the arguments ExtrasBean
                    // builds from the item's non-download fields.
                    val cmds = "am broadcast " +
                            ExtrasBean.buildShellCommand(item, false)
                    scope.launch(runThread) { ShellExecTask(item.workMode, cmds, dry).run() }
                } else {
                    sendBroadcastItem( item,false)
                }
                isSucLaunch = false
            }

            11 -> {
                val baseContext = getContext() ?: return false
                try {
                    // param1 selects the settings table, appId is the key and path is the value.
                    // Any other param1 writes nothing. Writes the app lacks permission for throw
                    // and are shown as an error toast.
                    when (item.param1) {
                        "Secure" -> Settings.Secure.putString(baseContext.contentResolver, item.appId, item.path)
                        "System" -> Settings.System.putString(baseContext.contentResolver, item.appId, item.path)
                        "Global" -> Settings.Global.putString(baseContext.contentResolver, item.appId, item.path)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppHelper.showErrorToast(e.message)
                    isSucLaunch = false
                }
                isSucLaunch = false
            }
            else -> {
                isSucLaunch = false
            }
        }

        if (item.hasDelayTask()) {
            // A delay of 0 means 500 ms. For example, delay 2000 waits 2000 ms.
            val delay = if (item.delay == 0) 500 else item.delay
            ViewFinder2.postDelayed(DelayedItemTask(item), delay.toLong())
        }
        return isSucLaunch
    }

    /**
     * Rejects ids of 0 or less and a missing context. It returns true as soon as loading is
     * queued, before it is known whether the item exists.
     */
    fun launchById(id: Int): Boolean {
        if (id <= 0) return false
        val baseContext = getContext() ?: return false
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        val runThread = if (isMainThread) {
            Dispatchers.IO
        } else {
            Dispatchers.Unconfined
        }
        scope.launch(runThread) { loadItem(baseContext, id) }
        return true
    }

    /**
     * Uses the same dispatcher choice as the other launchers and runs ShellRunTask with the script
     * path, mode, id and parameter.
     */
    fun runScriptTask(path: String, mode: Int, id: Int, param: Int) {
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        val runThread = if (isMainThread) {
            Dispatchers.IO
        } else {
            Dispatchers.Unconfined
        }
        scope.launch(runThread) { ShellRunTask(path, mode, id, param).run() }
    }

    /**
     * Replays whatever setPendingItem or pendingDelay last stored.
     */
    fun resume() {
        when (pendingState) {
            1 -> launchByType(pendingItem)
            2 -> launchById(pendingDelay)
        }
    }

    /**
     * Loads item [id] and schedules its follow-up task as launchByType does, for screens that
     * started the item themselves (a shortcut's "dataid").
     */
    suspend fun downloadTask(context: Context, id: Int) {
        // A missing row does nothing. The item itself is not launched here.
        val item = ItemDatabase.getInstance(context).baseDao.find(id) ?: return
        if (item.hasDelayTask()) {
            val delay = if (item.delay == 0) 500 else item.delay
            ViewFinder2.postDelayed(DelayedItemTask(item), delay.toLong())
        }
    }

    /** [downloadTask] on the IO dispatcher. */
    fun scheduleDelayedTask(id: Int) {
        // Without any context, nothing is scheduled.
        val context = getContext() ?: return
        scope.launch(Dispatchers.IO) { downloadTask(context, id) }
    }

    /**
     * For downloads, dlId is the package, dlPath is the action and no component is set. Otherwise
     * appId is the package and path the receiver class. A blank package leaves the broadcast
     * implicit. Any exception, including bad extras JSON, returns false.
     */
    private fun sendBroadcastItem(item: BaseItem, isDownload: Boolean): Boolean {
        return try {
            val baseContext = getContext() ?: return false
            val intent = Intent()
            val strPname = if (isDownload) item.dlId else item.appId
            val strCname = if (isDownload) "" else item.path
            if (!strPname.isNullOrBlank()) {
                intent.`package` = strPname
                if (!strCname.isNullOrBlank()) {
                    intent.component = ComponentName(strPname, strCname)
                }
            }
            if (item.param1 != null) {
                val bean = Gson().fromJson(item.param1, ExtrasBean::class.java)
                bean?.toIntent(intent)
            }
            if (isDownload) {
                intent.action = item.dlPath
            }
            baseContext.sendBroadcast(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Builds an activity intent, using ExtrasBean for type 0 or the URI in path with time tokens
     * replaced for type 2. Other types return false. An installed target package defers the start
     * to DismissDelegate through resolvePackage. Otherwise it starts directly, and failures are
     * shown as a toast and return false.
     */
    private fun startIntentItem(item: BaseItem, isDownload: Boolean): Boolean {
        val baseContext = getContext() ?: return false
        try {
            val intent: Intent
            if (item.type == 0) {
                intent = ExtrasBean.buildIntent(item, isDownload)
            } else if (item.type == 2) {
                intent = Intent.parseUri(AppUtils.replaceTimeTokens(item.path ), 0)
                val appId = item.appId
                if (!appId.isNullOrBlank()) {
                    if (appId.contains("/")) {
                        val srvParts = appId.split("/")
                        intent.component = ComponentName(srvParts[0], srvParts[1])
                    } else {
                        intent.`package` = appId
                    }
                }
                if (item.param1 != null) {
                    Gson().fromJson(item.param1, ExtrasBean::class.java)?.toIntent(intent)
                }
            } else {
                return false
            }
            val options: Bundle? = ExtrasBean.buildBundleOptions(item)
            // NEW_TASK is added only when the intent carries no flags at all, so flags parsed from
            // a URI are kept untouched.
            if (intent.flags == 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            val strPname = intent.`package` ?: intent.component?.packageName
            if (strPname != null) {
                // Starting the app's own package from an activity clears NEW_TASK so the screen
                // opens in the current task.
                if (strPname == "com.renravik.quickpay" && baseContext is Activity) {
                    intent.flags = intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
                }
                val isInstalled = try {
                    PackageUtil.checkPackage(baseContext, strPname) != 0
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
                if (isInstalled) {
                    // Returns true before the activity actually starts. DismissDelegate receives
                    // the options, context and intent for that later start.
                    resolvePackage(strPname, DismissDelegate(options, baseContext, intent))
                    return true
                }
            }

            if (options == null) {
                baseContext.startActivity(intent)
            } else {
                baseContext.startActivity(intent, options)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // The toast prefixes the exception message with a string resource.
            AppHelper.showErrorToast(baseContext.getString(2131821061) + ":" + e.message)
        }
        return false
    }

    /**
     * For the app's own package, the plain intent path is tried first. A non-zero mode sends
     * installed packages to ResolveAppTask, mode 2 to the assistant route, and other modes to a
     * shell "am start". Mode 0 uses startIntentItem. Every path ends in returning true.
     */
    fun launchApp(item: BaseItem, isDownload: Boolean, shellMode: Boolean): Boolean {
        val pname = if (isDownload) item.dlId else item.appId
        if (pname == "com.renravik.quickpay") {
            val start = startIntentItem(item, isDownload)
            if (start) return true
        }
        val mode = item.workMode
        if (mode != 0) {
            val baseContext: Context? = getContext()
            if (pname != null && baseContext != null) {
                val isInstalled = try {
                    PackageUtil.checkPackage(baseContext, pname) != 0
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
                if (isInstalled) {
                    resolvePackage(pname, ResolveAppTask(mode, baseContext, item, isDownload, shellMode))
                    return true
                }
            }
            when (mode) {
                2 -> {
                    launchVoiceAssistant(isDownload, baseContext!!, item)
                }
                else -> {
                    runAmStart(mode, shellMode, item, isDownload)
                }
            }
        } else {
            val start = startIntentItem(item, isDownload)
            if (start) return true
        }
        return true
    }

    internal fun runAmStart(mode: Int, shellMode: Boolean, item: BaseItem, isDownload: Boolean) {
        // Type 2 with extras parses the URI, applies appId and the extras, and serialises it back
        // with toUri(0) inside quotes. Type 2 without extras quotes the path directly. Other types
        // use ExtrasBean's shell arguments.
        val cmds: String = if (item.type == 2) {
            val strPath = AppUtils.replaceTimeTokens( item.path )
            if (item.param1 != null) {
                val intent = try {
                    Intent.parseUri(strPath, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppHelper.showErrorToast(e.message)
                    // A path that does not parse as an intent URI shows a toast and runs no
                    // command.
                    return
                }
                val appId = item.appId
                if (!appId.isNullOrBlank()) {
                    if (appId.contains("/")) {
                        val srvParts = appId.split("/")
                        intent.component = ComponentName(srvParts[0], srvParts[1])
                    } else {
                        intent.`package` = appId
                    }
                }
                Gson().fromJson(item.param1, ExtrasBean::class.java)?.toIntent(intent)
                "am start \"${intent.toUri(0)}\""
            } else {
                // Time tokens are replaced across the whole command string here, rather than only
                // in the path.
                AppUtils.replaceTimeTokens( "am start \"" + item.path + "\"" )
            }
        } else {
            "am start " + ExtrasBean.buildShellCommand(item, isDownload)
        }

        AppUtils.logError("command=$cmds")
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        val runThread = if (isMainThread) {
            Dispatchers.IO
        } else {
            Dispatchers.Unconfined
        }
        // ShellExecTask receives the mode, the finished command and the shell flag passed in, not
        // necessarily the singleton's.
        scope.launch(runThread) { ShellExecTask(mode, cmds, shellMode).run() }
    }

    /**
     * Builds the intent the same way startIntentItem does for types 0 and 2, and returns silently
     * for other types. The current "assistant" secure setting, the flattened component (empty when
     * none) and SearchManager are passed to AssistantLaunchTask.
     */
    internal fun launchVoiceAssistant(
        isDownload: Boolean,
        baseContext: Context,
        item: BaseItem
    ) {
        val searchManager =
            baseContext.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val cr: ContentResolver = baseContext.contentResolver
        val strAssistant: String? = Settings.Secure.getString(cr, "assistant")
        val intent: Intent
        when {
            item.type == 0 -> {
                intent = ExtrasBean.buildIntent(item, isDownload)
            }

            item.type == 2 -> {
                intent = Intent.parseUri(AppUtils.replaceTimeTokens( item.path ), 0)
                val appId = item.appId
                if (!appId.isNullOrBlank()) {
                    if (appId.contains("/")) {
                        val srvParts = appId.split("/")
                        intent.component = ComponentName(srvParts[0], srvParts[1])
                    } else {
                        intent.`package` = appId
                    }
                }
                if (item.param1 != null) {
                    Gson().fromJson(item.param1, ExtrasBean::class.java)?.toIntent(intent)
                }
            }
            else -> {
                return
            }
        }

        val strCname: String = intent.component?.flattenToString() ?: ""

        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        val runThread = if (isMainThread) {
            Dispatchers.IO
        } else {
            Dispatchers.Unconfined
        }

        scope.launch(runThread) { AssistantLaunchTask(
                baseContext,
                cr,
                strCname,
                searchManager,
                intent,
                strAssistant
            ).run() }
    }

    /**
     * Wraps the raw path in an "am start" command with time tokens replaced, and runs it through
     * QueryCheckTask in the given mode.
     */
    internal fun runAmCommand( mode: Int, path: String?) {
        val cmds = AppUtils.replaceTimeTokens( "am start \"" + path + "\"" )
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        val runThread = if (isMainThread) {
            Dispatchers.IO
        } else {
            Dispatchers.Unconfined
        }
        scope.launch(runThread) { QueryCheckTask(mode, cmds).run() }
    }

    /**
     * Returns true whenever a context exists, since the activity start is not checked. The path
     * extra is omitted when null.
     */
    private fun openWechatProgram(id: String?, path: String?): Boolean {
        val baseContext = getContext() ?: return false
        val intent = Intent(baseContext, WechatMnProgramActivity::class.java)
        intent.putExtra("id", id)
        if (path != null) {
            intent.putExtra("path", path)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        baseContext.startActivity(intent)
        return true
    }

    /**
     * Passing null clears the stored context so getContext falls back to the application. It also
     * resets shellMode and returns the singleton for chaining, as in
     * attachContext(ctx).launchByType(item).
     */
    fun attachContext(context: Context?): ItemLauncher {
        contextRef = context?.let { WeakReference(it) }
        shellMode = false
        return this
    }

    // Falls back to the application when the stored context is a destroyed activity or gone.
    fun getContext(): Context? {
        return contextRef?.get()?.takeIf { it !is Activity || !it.isDestroyed } ?: App.instance
    }
}
