package app.util

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.graphics.drawable.IconCompat
import app.callback.ActionCallback
import app.drawable.DrawableResource
import app.engine.Resource
import app.helper.AppHelper
import app.helper.QrRenderer
import app.helper.ShortcutCallbackReceiver
import app.helper.ShortcutEntry
import app.options.DecodeOptions
import app.permission.PermissionUtils
import app.svg.SvgDocument
import app.transcode.PictureTranscoder
import com.renravik.quickpay.App
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.receiver.ShortcutReceiver
import com.renravik.quickpay.room.BaseItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 快捷方式创建帮助类。
 * 处理从BaseItem创建应用快捷方式以及加载图标。
 * 同时负责将SVG资源转换为PictureDrawable。
 */
object ShortcutHelper : PictureTranscoder<SvgDocument, PictureDrawable> {

    /**
     * 根据模式应用创建好的快捷方式。
     * 支持固定、动态添加和更新快捷方式模式。
     *
     * @param builder AppHelper包装ShortcutInfo.Builder
     * @param mode 快捷方式创建模式（0=pin, 1=dynamic, 2=update）
     * @param app 应用程序实例
     * @param icon 快捷方式的IconCompat
     * @param action 操作完成后的可选回调
     */
    fun applyShortcut(
        builder: AppHelper, mode: Int,
        app: App, action: ActionCallback?, icon: IconCompat
    ) {
        // The icon is set on the shared entry before the mode is chosen, so every mode publishes
        // the loaded icon.
        val entry = builder.payload as ShortcutEntry
        entry.icon = icon
        when (mode) {
            0 -> {
                val entry = builder.validate()
                // Request code 0 with FLAG_UPDATE_CURRENT means every pin request reuses one
                // PendingIntent. Its IntentSender is handed to the system to report the pin
                // result.
                val intent = PendingIntent.getBroadcast(
                    app, 0, Intent(app, ShortcutReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ).intentSender
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    app.getSystemService(ShortcutManager::class.java)!!
                        .requestPinShortcut(entry.toShortcutInfo(), intent)
                } else {
                    // 旧版启动器：检查是否有接收INSTALL_SHORTCUT广播的启动器
                    val supported = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        app.getSystemService(ShortcutManager::class.java)!!.isRequestPinShortcutSupported
                    } else {
                        // Before Android O, pinning counts as supported only if the app holds
                        // INSTALL_SHORTCUT and some receiver takes the broadcast with no
                        // permission or exactly that one.
                        PermissionUtils.checkSelfPermission(
                            app, "com.android.launcher.permission.INSTALL_SHORTCUT"
                        ) == PackageManager.PERMISSION_GRANTED &&
                            app.packageManager.queryBroadcastReceivers(
                                Intent("com.android.launcher.action.INSTALL_SHORTCUT"), 0
                            ).any {
                                val permission = it.activityInfo.permission
                                TextUtils.isEmpty(permission) ||
                                    "com.android.launcher.permission.INSTALL_SHORTCUT" == permission
                            }
                    }
                    if (supported) {
                        val installIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT").also {
                            entry.fillIntent(it)
                        }
                        if (intent == null) {
                            app.sendBroadcast(installIntent)
                        } else {
                            // As an ordered broadcast, ShortcutCallbackReceiver is the final
                            // receiver and gets the IntentSender after the launcher receivers have
                            // run.
                            app.sendOrderedBroadcast(
                                installIntent, null, ShortcutCallbackReceiver(0, intent),
                                null, -1, null, null
                            )
                        }
                    }
                }
            }
            1 -> run {
                val l = QrRenderer.normalizeEntries(arrayListOf(builder.validate()))
                // On API 29 and below, legacy shortcuts for these entries are removed before
                // publishing.
                if (Build.VERSION.SDK_INT <= 29) QrRenderer.removeLegacyShortcuts(app, l)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    val list = ArrayList<ShortcutInfo>()
                    l.forEach { entry -> list.add(entry.toShortcutInfo()) }
                    // If the system rejects the dynamic shortcuts, the store is not updated, but
                    // the callback below still runs.
                    if (!app.getSystemService(ShortcutManager::class.java)!!.addDynamicShortcuts(list))
                        return@run
                }
                QrRenderer.getShortcutStore(app).pinShortcutList(app, l)
            }
            2 -> run {
                val l = QrRenderer.normalizeEntries(arrayListOf(builder.validate()))
                if (Build.VERSION.SDK_INT <= 29) QrRenderer.removeLegacyShortcuts(app, l)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    val list = ArrayList<ShortcutInfo>()
                    l.forEach { entry -> list.add(entry.toShortcutInfo()) }
                    // A rejected update skips the store in the same way, and the callback still
                    // runs.
                    if (!app.getSystemService(ShortcutManager::class.java)!!.updateShortcuts(list))
                        return@run
                }
                QrRenderer.getShortcutStore(app).pinShortcutList(app, l)
            }
        }
        // The callback runs for every mode, including an unknown mode or a rejected add or update.
        action?.call()
    }

    /**
     * 使用图标和意图数据创建快捷方式。
     * 从BaseItem的图标路径加载图标，然后异步创建快捷方式。
     * 通过ShortcutIconTarget处理回退图标。
     *
     * @param scope 协程作用域用于异步图片加载
     * @param item 要为其创建快捷方式的BaseItem
     * @param mode 快捷方式创建模式（0=pin, 1=dynamic, 2=update）
     * @param rank 快捷方式排名（动态快捷方式顺序）
     * @param callback 创建完成后的可选回调
     */
    fun createShortcut(scope: CoroutineScope, item: BaseItem, mode: Int, rank: Int, callback: ActionCallback?) {
        val app = App.instance ?: return
        val iconType = item.type
        // The icon is sized to 56 dp, converted to pixels for this device.
        val size = dip2px(56, app)
        val iconUri = Uri.parse(item.iconPath)
        val shortLabel = item.name
        val intent = buildShortcutIntent(app, item)
        // The item id string is the key given to the shortcut builder.
        val builder = AppHelper(app, item.id.toString())
        // A null name becomes "--" for both the short and the long label.
        val shortLabelValidated = shortLabel ?: "--"
        (builder.payload as ShortcutEntry).also {
            it.shortLabel = shortLabelValidated
            it.longLabel = shortLabel ?: "--"
            it.intents = arrayOf(intent)
            // When the pref "trans_short_icon" is 1, the shortcut is tied to DispatchActivity as
            // its activity.
            if (AppUtils.getIntPref(0, "trans_short_icon") == 1)
                it.activity = android.content.ComponentName(app, DispatchActivity::class.java)
        }
        // A rank of -1 means no rank is set, so the entry keeps its default.
        if (rank != -1) {
            (builder.payload as ShortcutEntry).rank = rank
        }

        // Loading runs on the IO dispatcher. If no request is built, no shortcut is made and the
        // callback never runs.
        scope.launch(Dispatchers.IO) {
            val request = loadImageRequest(app, iconUri)
            request?.into(ShortcutIconTarget(size, iconType, app, item, builder, mode, callback, iconUri))
        }
    }

    /**
     * 为BaseItem构建快捷方式Intent。
     * 携带条目数据供DispatchActivity使用。
     */
    fun buildShortcutIntent(context: Context, item: BaseItem): Intent =
        Intent(Intent.ACTION_VIEW).apply {
            component = ComponentName(context, DispatchActivity::class.java)
            // The id in the data URI keeps each item's intent distinct, because intents that
            // differ only in extras compare as equal.
            data = Uri.parse("quickshort://open?id=${item.id}")
            putExtra("path", item.path)
            // The "id" extra is added only when appId is non-null.
            item.appId?.let { putExtra("id", it) }
            putExtra("iconuri", item.iconPath)
            putExtra("dataid", item.id)
        }

    /**
     * 将SVG资源渲染为PictureDrawable。
     */
    override fun transcode(
        resource: Resource<SvgDocument>,
        options: DecodeOptions
    ): Resource<PictureDrawable> {
        val picture = resource.get().renderToPicture()
        val svg = PictureDrawable(picture)
        return DrawableResource(svg)
    }
}
