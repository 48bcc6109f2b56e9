package app.util

import util.applyGiteeHeaders
import util.dpToPx

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG
import app.callback.ActionCallback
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
object ShortcutHelper : ResourceTranscoder<SVG, PictureDrawable> {

    /**
     * 根据模式应用创建好的快捷方式。
     * 支持固定、动态添加和更新快捷方式模式。
     *
     * @param builder ShortcutInfoCompat.Builder
     * @param mode 快捷方式创建模式（0=pin, 1=dynamic, 2=update）
     * @param app 应用程序实例
     * @param icon 快捷方式的IconCompat
     * @param action 操作完成后的可选回调
     */
    fun applyShortcut(
        builder: ShortcutInfoCompat.Builder, mode: Int,
        app: App, action: ActionCallback?, icon: IconCompat
    ) {
        // The icon is set on the shared entry before the mode is chosen, so every mode publishes
        // the loaded icon.
        builder.setIcon(icon)
        when (mode) {
            0 -> {
                val entry = builder.build()
                // Request code 0 with FLAG_UPDATE_CURRENT means every pin request reuses one
                // PendingIntent. Its IntentSender is handed to the system to report the pin
                // result.
                val intent = PendingIntent.getBroadcast(
                    app, 0, Intent(app, ShortcutReceiver::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ).intentSender
                // Before Android O this sends the launcher's INSTALL_SHORTCUT broadcast where a
                // launcher takes it.
                ShortcutManagerCompat.requestPinShortcut(app, entry, intent)
            }
            // If the system rejects the dynamic shortcuts, the callback below still runs.
            1 -> ShortcutManagerCompat.addDynamicShortcuts(app, arrayListOf(builder.build()))
            // A rejected update is handled in the same way, and the callback still runs.
            2 -> ShortcutManagerCompat.updateShortcuts(app, arrayListOf(builder.build()))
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
        val size = dpToPx(56, app)
        val iconUri = Uri.parse(item.iconPath)
        val shortLabel = item.name
        val intent = buildShortcutIntent(app, item)
        // The item id string is the key given to the shortcut builder.
        val builder = ShortcutInfoCompat.Builder(app, item.id.toString())
        // A null name becomes "--" for both the short and the long label.
        val shortLabelValidated = shortLabel ?: "--"
        builder.also {
            it.setShortLabel(shortLabelValidated)
            it.setLongLabel(shortLabel ?: "--")
            it.setIntents(arrayOf(intent))
            // When the pref "trans_short_icon" is 1, the shortcut is tied to DispatchActivity as
            // its activity.
            if (AppUtils.getIntPref(0, "trans_short_icon") == 1)
                it.setActivity(android.content.ComponentName(app, DispatchActivity::class.java))
        }
        // A rank of -1 means no rank is set, so the entry keeps its default.
        if (rank != -1) {
            builder.setRank(rank)
        }

        // Glide starts loads on the main thread; the bitmap is decoded in the background.
        scope.launch(Dispatchers.Main) {
            val request = Glide.with(app).asBitmap().load(applyGiteeHeaders(iconUri))
            request.into(ShortcutIconTarget(size, iconType, app, item, builder, mode, callback, iconUri))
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
        resource: Resource<SVG>,
        options: Options
    ): Resource<PictureDrawable> {
        val picture = resource.get().renderToPicture()
        val svg = PictureDrawable(picture)
        return SimpleResource(svg)
    }
}
