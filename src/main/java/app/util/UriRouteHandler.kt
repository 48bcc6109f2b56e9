/*
 * Routes incoming URIs by the handler's fixed type. Type 0 launches an item by id through
 * ItemLauncher, type 2 decodes a shared link into the rule editor, and every other type handles
 * control commands. name() returns the key for each type, and handle() branches on the same
 * values, so the two must stay in step. Most of the work is delegated to ItemLauncher, AppUtils,
 * Glide and the activities.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renravik.quickpay.App
import com.renravik.quickpay.act.MoreSettingsActivity
import com.renravik.quickpay.act.RulesActivity
import com.renravik.quickpay.bean.RulesBean
import com.renravik.quickpay.service.OverlayService
import app.handler.ViewFinder2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * URI 处理器：type 为 0 时处理 "open"，2 时处理 "share"，否则处理 "control"。
 */
class UriRouteHandler(val type: Int) : UriHandler() {

    override fun name(): String {
        return when (type) {
            0 -> "open"
            2 -> "share"
            else -> "control"
        }
    }

    override fun handle(context: Context, uri: Uri) {
        when (type) {
            0 -> {
                val id = AppUtils.parseInt(uri.getQueryParameter("id"))
                // Only non-negative ids proceed. The context is attached first, then pendingDelay
                // is set to the id and pendingState to 2, and resume() is called last.
                if (id >= 0) {
                    ItemLauncher.attachContext(context)
                    ItemLauncher.pendingDelay = id
                    ItemLauncher.pendingState = 2
                    ItemLauncher.resume()
                    val notiId = AppUtils.parseInt(uri.getQueryParameter("noti_id"))
                    val clickUpdate = uri.getBooleanQueryParameter("click_update", false)
                    // The notification update is posted 100 ms later only when noti_id is non-zero
                    // and click_update is true, for example ?id=3&noti_id=7&click_update=true.
                    if (notiId != 0 && clickUpdate) {
                        ViewFinder2.postDelayed(UpdateNotificationTask(notiId), 100L)
                    }
                }
            }

            2 -> {
                // The share sheet's link (BaseCusActivity.shareQr) decoded back to the item, whose
                // editor opens filled in for the user to save, as a rule is added.
                val json = MoreSettingsActivity.decodeShareLink(uri.toString())
                val bean = Gson().fromJson(json, RulesBean.DataBean::class.java)
                // When toAdd returns null, no activity starts. A Gson parse failure is not caught
                // here.
                val intent = RulesActivity.toAdd(context, bean) ?: return
                context.startActivity(intent)
            }

            else -> {
                // Only the last path segment is used. "clearCache" clears the Glide caches, and
                // "float" switches the overlay only when enable_control_float is on, with data
                // "on" or "off". Any other segment or data value does nothing.
                val lastPathSegment = uri.lastPathSegment
                AppUtils.logError("last=$lastPathSegment")
                if (lastPathSegment != null) {
                    if (lastPathSegment != "clearCache") {
                        if (lastPathSegment == "float" && AppUtils.getBooleanPref("enable_control_float", false)) {
                            val data = uri.getQueryParameter("data")
                            if ("on" == data) {
                                AppUtils.saveBoolean("enable_float", true)
                                context.startService(Intent(context, OverlayService::class.java))
                            } else if ("off" == data) {
                                AppUtils.saveBoolean("enable_float", false)
                                context.stopService(Intent(context, OverlayService::class.java))
                            }
                        }
                    } else {
                        // The app context is attached and then read back. When it is null, both
                        // caches are left untouched.
                        ItemLauncher.attachContext(App.instance)
                        val appContext = ItemLauncher.getContext()
                        if (appContext != null) {
                            // 内存缓存在当前线程清理，磁盘缓存在 IO 线程清理
                            Glide.get(appContext).clearMemory()
                            // Glide's clearDiskCache must run off the main thread, so it is
                            // launched on Dispatchers.IO.
                            ItemLauncher.scope.launch(Dispatchers.IO) {
                                Glide.get(appContext).clearDiskCache()
                            }
                        }
                    }
                }
            }
        }
    }
}
