package app.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.graphics.drawable.IconCompat
import app.callback.ActionCallback
import androidx.core.content.pm.ShortcutInfoCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.room.BaseItem

/**
 * 创建快捷方式的自定义SizedTarget，带回退图标处理。
 * 加载图标后调用ShortcutHelper.applyShortcut创建快捷方式。
 * 图标URI为http://-2时使用特殊回退图标。
 *
 * @param size 目标图标大小（像素）
 * @param transform 条目类型（确定装饰是否适用）
 * @param app 应用程序实例
 * @param item 要为其创建快捷方式的BaseItem
 * @param builder ShortcutInfoCompat.Builder
 * @param mode 快捷方式创建模式（0=pin, 1=dynamic, 2=update）
 * @param callback 操作完成后的可选回调
 * @param iconUri 图标URI（用于回退检测）
 */
class ShortcutIconTarget(
    size: Int,
    private val transform: Int,
    private val app: App,
    private val item: BaseItem,
    private val builder: ShortcutInfoCompat.Builder,
    private val mode: Int,
    private val callback: ActionCallback?,
    private val iconUri: Uri
) : CustomTarget<Bitmap>(size, size) {

    override fun onLoadFailed(error: Drawable?) {
        val fallback = if (iconUri.toString() == "http://-2")
            R.drawable.ic_login else R.drawable.ic_loading
        ShortcutHelper.applyShortcut(
            builder, mode, app, callback,
            IconCompat.createWithResource(app.resources, app.packageName, fallback)
        )
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // 类型为7的条目需要装饰图标
        val bitmap = resource.let {
            // Only type 7 items are decorated, using the item's switch state. Other types pass the
            // loaded bitmap through unchanged.
            if (transform == 7) {
                AppUtils.decorateIcon(app, it, item.isSwitchOn)
            } else it
        }
        ShortcutHelper.applyShortcut(builder, mode, app, callback, IconCompat.createWithBitmap(bitmap))
    }

    // The bitmap is handed to the shortcut as soon as it is ready, so nothing here holds it.
    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
