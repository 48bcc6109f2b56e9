/*
 * Gathers top-level helpers for enabling the app's accessibility service through secure settings,
 * clicking view nodes, loading images with Glide, converting dp to px, toggling view visibility
 * and finding or deleting cached image files, each paired with a plain function form under its own
 * JVM name. Every image request passes its model through applyGiteeHeaders, and most then pass
 * through applyImageTransform, which reads the icon style from ViewFinder2.
 * ensureAccessibilityEnabled checks WRITE_SECURE_SETTINGS first, may obtain it through Shizuku or
 * root, and only then runs enableBaseService in a coroutine. getCachedFile and deleteCachedFile
 * use the same directory test before touching a file.
 */
@file:JvmName("AppUtilsKt")

package util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.graphics.drawable.Drawable
import android.graphics.Bitmap
import java.io.InputStream
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import cn.vove7.andro_accessibility_api.AccessibilityApi
import cn.vove7.andro_accessibility_api.api.containsText
import cn.vove7.andro_accessibility_api.api.withText
import cn.vove7.andro_accessibility_api.viewfinder.ConditionGroup
import cn.vove7.andro_accessibility_api.viewnode.ViewNode
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.act.BaseActivity
import com.renravik.quickpay.service.BaseAccessibilityService
import com.bumptech.glide.load.resource.bitmap.CenterCrop as BitmapTransform
import dialog.AlertDialogBuilder
import app.handler.ViewFinder2
import app.util.AppUtils
import app.util.ShortcutHelper
import app.callback.ActionCallback
import com.renravik.quickpay.room.BaseItem
import kotlinx.coroutines.CoroutineScope as Scope
import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.transform.RadiusTransformation
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 通过写入系统设置启用本应用的无障碍服务。
 * 若服务已在列表中，先移除并等待 500ms 再重新加入，以触发服务重新绑定。
 */
suspend fun enableBaseService(context: Context) {
    // Any exception from the settings reads or writes is printed and swallowed, so the caller gets
    // no sign that enabling failed.
    try {
        val contentResolver = context.applicationContext.contentResolver
        // The global switch is written only when it reads 0 or is absent, since the default passed
        // is 0.
        if (Settings.Secure.getInt(contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 0) {
            Settings.Secure.putInt(
                contentResolver,
                Settings.Secure.ACCESSIBILITY_ENABLED,
                1
            )
        }
        //获取已开启的服务
        val service: MutableList<String> = try {
            // The setting is a colon-separated list of component names, for example "a/b:c/d"
            // gives ["a/b", "c/d"]; null, blank or a thrown exception all give an empty mutable
            // list, so the later add always has a list to append to.
            Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )?.let {
                if (it.isNotBlank())
                    it.split(":").toMutableList()
                else arrayListOf()
            } ?: arrayListOf()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf()
        }
        val serviceName =
            "com.renravik.quickpay/${BaseAccessibilityService::class.java.name}"
        // remove deletes only the first matching entry, and the delay is a suspension point, so
        // this function must run inside a coroutine.
        if (serviceName in service) {
            service.remove(serviceName)
            Settings.Secure.putString(
                contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                service.joinToString(":")
            )
            delay(500)
        }
        // The entry is always appended last, for example ["x/y"] is written back as
        // "x/y:com.renravik.quickpay/..." with the service class name.
        service.add(serviceName)
        Settings.Secure.putString(
            contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            service.joinToString(":")
        )

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Gives the child at index 0 only when the receiver is a ViewGroup; a null receiver or a view that
 * is not a group gives null.
 */
fun View?.getFirstChild() = (this as? ViewGroup)?.getChildAt(0)

/**
 * 对 ViewNode 执行指定类型的点击操作
 * @param clickType 0: 点击，1: 长按，2: 全局点击，3: 全局长按
 */
fun ViewNode.performNodeAction(clickType: Int) {
    // Types 0 and 1 try the node's own action first and fall back to the global gesture only when
    // that returns false on API N or later. Types 2 and 3 go straight to the gesture and do
    // nothing below N. Any other value does nothing.
    when (clickType) {
        0 -> {
            if (tryClick() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return
            }
            globalClick()
        }

        1 -> {
            if (tryLongClick() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return
            }
            globalLongClick()
        }

        2 -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
            globalClick()
        }

        3 -> {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return
            globalLongClick()
        }
    }
}

/**
 * 应用图片的裁剪和变换设置
 * 根据 ViewFinder2 设置应用不同的变换
 */
fun RequestBuilder<Drawable>.applyImageTransform(): RequestBuilder<Drawable> {
    // Style 0 centre-crops, style 1 centre-crops and then circle-crops, and style 2 applies centre
    // crop and rounded corners together in one transform, using the radius from ViewFinder2. Any
    // other value returns the request unchanged.
    return when (ViewFinder2.getIconStyle()) {
        0 -> centerCrop()
        1 -> centerCrop().circleCrop()
        2 -> {
            transform(BitmapTransform(), RadiusTransformation(ViewFinder2.getIconRadius()))
        }

        else -> this
    }
}

fun androidx.appcompat.app.AlertDialog.setDialogTitleColor() {
    // When the alert title view is not found, the colour is not set and nothing else happens.
    findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.setTextColor(context.resources.getColor(R.color.gray))
}

/**
 * 删除图片保存目录或 Glide 缓存目录下的文件
 * @param url 文件的 Uri 字符串
 */
/** Function form of [Context.deleteCachedFile]. */
@JvmName("deleteCachedFileOf")
fun deleteCachedFile(context: Context?, url: String?) = context.deleteCachedFile(url)

/**
 * A null url returns at once, and a null context falls back to App.instance for the directory
 * lookups. Only strings containing the pictures directory or the Glide disk cache path are
 * deleted. A URI with no path becomes File(""), the boolean result of delete is ignored, and
 * exceptions are swallowed.
 */
fun Context?.deleteCachedFile(url: String?) {
    if (url == null) return
    try {
        if (url.contains(AppUtils.getPicsDir(this ?: App.instance)) ||
            url.contains(AppUtils.getGlideCacheDir(this ?: App.instance, "image_manager_disk_cache"))
        ) {
            val filePath = url.toUri().path ?: ""
            File(filePath).delete()
        }

    } catch (_: Exception) {
    }
}

@JvmName("dpToPxDouble")
fun Double.dpToPx(context: Context?): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel, for example 10.0 dp at density
    // 2.75 gives 27.5 + 0.5 = 28. Without a context, the dp value is only truncated and not
    // converted.
    return context?.let {
        (this * it.resources.displayMetrics.density + 0.5).toInt()
    } ?: this.toInt()
}

/**
 * 将 dp 转换为 px
 */
fun Int.dpToPx(context: Context?): Int {
    // Same rounding: 3 dp at density 1.5 gives 4.5 + 0.5 = 5. A null context returns the dp value
    // unchanged.
    return context?.let {
        (this * it.resources.displayMetrics.density + 0.5).toInt()
    } ?: this
}

/** Function form of [Int.dpToPx], e.g. dpToPx(12, context). */
@JvmName("dpToPxOf")
fun dpToPx(dp: Int, context: Context?): Int = dp.dpToPx(context)

/**
 * 确保无障碍服务已启用（如果未启用则尝试启用）。
 * 没有 WRITE_SECURE_SETTINGS 权限时，若可用 Shizuku 或 root 则先尝试授权。
 * 将启用逻辑委托给 [enableBaseService]。
 */
fun ensureAccessibilityEnabled(context: Context?, scope: CoroutineScope) {
    context ?: return
    // This is a var because the launched coroutine overwrites it with the grant result. The branch
    // taken below has already been chosen by then.
    var hasSecurePermission =
        context.hasPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    if (hasSecurePermission.not()) {
        val hasShizuku = AppUtils.isShizukuGranted()
        val hasRoot = AppUtils.isRootAvailable()
        // Without the permission and with neither Shizuku nor root, nothing happens. Otherwise the
        // grant runs first, and enableBaseService runs only if the grant reports success. This
        // branch does not consult isBaseServiceEnable.
        if (hasShizuku || hasRoot) {
            // On the main thread the work goes to IO, so the settings writes and the 500 ms delay
            // stay off the main thread. Elsewhere, Unconfined starts the work in the calling
            // thread until its first suspension.
            scope.launch(
                if (Looper.myLooper() == Looper.getMainLooper()) Dispatchers.IO else Dispatchers.Unconfined
            ) {
                hasSecurePermission = AppUtils.grantSecureSettings(context, hasShizuku)
                if (hasSecurePermission) {
                    enableBaseService(context)
                }
            }
        }
    } else {
        // When the permission is already held, enabling runs only if AccessibilityApi reports the
        // base service as not enabled.
        if (!AccessibilityApi.isBaseServiceEnable) {
            scope.launch(
                if (Looper.myLooper() == Looper.getMainLooper()) Dispatchers.IO else Dispatchers.Unconfined
            ) {
                enableBaseService(context)
            }
        }
    }
}

fun getThemeColor(context: BaseActivity): Int {
    val typedValue = TypedValue()
    // resolveRefs = true follows references down to the colour value. The boolean result is not
    // checked, so an unresolved attribute still returns whatever data holds.
    context.theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
    return typedValue.data
}

fun Context.hasPermission(permission: String): Boolean {
    return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

@JvmName("hasPermissionOf")
fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)

/**
 * 为 Gitee 图片地址加上 Referer 请求头，"http://-2" 映射为本地图标。
 */
fun applyGiteeHeaders(imageUrl: Any?): Any? {
    if (imageUrl == null) {
        return null
    }
    if (imageUrl == "http://-2") {
        return R.drawable.icon
    }
    if (imageUrl is String && imageUrl.startsWith("https://gitee.com")) {
        val headers = LazyHeaders.Builder()
            .addHeader("Referer", "https://gitee.com/")
            .build()
        return GlideUrl(imageUrl, headers)
    }
    return imageUrl
}

/**
 * 加载图片到 ImageView，自动处理 Gitee 的 Referer
 * @param imageUrl 可以是 GlideUrlWithHeaders 或普通 URL 字符串
 */
fun ImageView?.loadImage(imageUrl: Any?) {
    if (this == null) return
    if (imageUrl == null) return

    // Glide.with(View) ties the request to that view's lifecycle. The model is rewritten, then
    // transformed, then loaded.
    Glide.with(this)
        .load(applyGiteeHeaders(imageUrl))
        .applyImageTransform()
        .into(this)
}

/**
 * 加载图片到 ImageView，加载失败时显示 errorRes 指定的图片
 */
fun ImageView?.loadImageWithPlaceholder(
    imageUrl: String?,
    errorRes: Int?
) {
    if (this == null) return
    if (imageUrl == null) return

    val request = Glide.with(this)
        .load(applyGiteeHeaders(imageUrl))
        .applyImageTransform()

    // Only an error image is configured here and no placeholder is set; with a null errorRes, a
    // null error builder is passed, so a failed load shows no fallback.
    if (errorRes != null) {
        val requestWithError = request.error(errorRes)
        requestWithError.into(this)
    } else {
        request.error(null as RequestBuilder<Drawable>?).into(this)
    }

}

/**
 * 加载图片到 ImageView，通过 Context 获取 Glide 实例。
 * @param context Context 用于获取 Glide 实例，为 null 时使用 ImageView 的 Context
 * @param imageUrl 可以是 GlideUrlWithHeaders 或普通 URL 字符串
 */
fun ImageView?.loadImage(context: Context?, imageUrl: Any?) {
    if (this == null) return
    if (imageUrl == null) return

    // The given context is preferred, and when it is null the ImageView's own context is used.
    Glide.with(context ?: getContext())
        .load(applyGiteeHeaders(imageUrl))
        .applyImageTransform()
        .into(this)
}

/**
 * 根据上下文获取图片的 RequestBuilder，不加载到 ImageView。
 * @param imageUrl 可以是 GlideUrlWithHeaders 或普通 URL 字符串
 * @return RequestBuilder，可以继续链式调用，或 null 如果 context 为 null
 */
fun Context?.loadImageRequest(imageUrl: Any?): RequestBuilder<Drawable>? {
    if (this == null) return null
    // asDrawable fixes the result type before load. A null imageUrl is not rejected here and goes
    // to load as null.
    return Glide.with(this)
        .asDrawable()
        .load(applyGiteeHeaders(imageUrl))
        .applyImageTransform()
}

/**
 * 使用 Glide 根据 URL 加载图片，不应用变换
 * @param imageUrl 图片 URL（支持普通 URL）
 * @return RequestBuilder，可以继续链式调用，或 null 如果 context 为 null
 */
fun Context?.loadUrlRequest(imageUrl: String?): RequestBuilder<Drawable>? {
    if (this == null) return null
    // No applyImageTransform is applied, so the image keeps its own shape.
    return Glide.with(this)
        .asDrawable()
        .load(applyGiteeHeaders(imageUrl))
}

fun View?.hideView() {
    this?.visibility = View.GONE
}

@JvmName("hideViewOf")
fun hideView(view: View?) = view.hideView()

fun View?.invisibleView() {
    this?.visibility = View.INVISIBLE
}

@JvmName("invisibleViewOf")
fun invisibleView(view: View?) = view.invisibleView()

/**
 * 获取图片保存目录或 Glide 缓存目录下的文件对象。
 * 文件存在则返回 File 对象，否则返回 null。
 * @param imageUrl 文件的 Uri 字符串
 * @return 文件对象（如果存在），或 null
 */
fun Context?.getCachedFile(imageUrl: String?): File? {
    if (imageUrl == null) return null
    return try {
        // 检查文件是否在保存目录或缓存目录中
        if (imageUrl.contains(AppUtils.getPicsDir(this ?: App.instance)) ||
            imageUrl.contains(AppUtils.getGlideCacheDir(this ?: App.instance, "image_manager_disk_cache"))
        ) {
            val filePath = imageUrl.toUri().path ?: ""
            val file = File(filePath)
            if (file.exists()) file else null
        } else {
            null
        }
    } catch (_: Exception) {
        null
    }
}

/**
 * Picks containsText when useContains is true and withText otherwise, and passes every given
 * string on to it.
 */
fun buildTextCondition(
    useContains: Boolean,
    vararg text: String,
): ConditionGroup = if (useContains) containsText(*text) else withText(*text)

fun FragmentActivity.showMessageDialog(@StringRes messageId: Int) {
    // Both message dialogs use the file_manager title and a single OK button with no listener.
    AlertDialogBuilder(0, this)
        .setTitle(R.string.file_manager)
        .setMessage(messageId)
        .setPositiveButton(R.string.ok, null)
        .show()
}

fun FragmentActivity.showContentDialog(content: String) {
    AlertDialogBuilder(0, this)
        .setTitle(R.string.file_manager)
        .setMessage(content)
        .setPositiveButton(R.string.ok, null)
        .show()
}

fun View?.showView() {
    this?.visibility = View.VISIBLE
}

@JvmName("showViewOf")
fun showView(view: View?) = view.showView()

fun View?.setViewVisibleOrGone(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View?.setVisibleOrInvisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

// ---- the same helpers in the call forms some screens use (TileSet, Rules, TileIcons, tiles,
// device controls, notification shortcuts, floating button) ----

@JvmName("setViewVisibleOrGoneOf")
fun setViewVisibleOrGone(view: View?, visible: Boolean) = view.setViewVisibleOrGone(visible)

@JvmName("dpToPxDoubleOf")
fun dpToPx(dp: Double, context: Context?): Int = dp.dpToPx(context)

@JvmName("firstChildOf")
fun getFirstChild(view: View?) = view.getFirstChild()

@JvmName("setDialogTitleColorOf")
fun setDialogTitleColor(dialog: androidx.appcompat.app.AlertDialog) = dialog.setDialogTitleColor()

/**
 * The call with one argument resolves to the top-level applyGiteeHeaders(Any?), not back to this
 * extension, so there is no recursion.
 */
@JvmName("applyGiteeHeadersTo")
fun Any?.applyGiteeHeaders(): Any? = applyGiteeHeaders(this)

/** The icon at [imageUrl] as a Bitmap request (notification cells, device controls). */
@JvmName("loadBitmapRequest")
fun loadUrlRequest(context: Context?, imageUrl: String?): RequestBuilder<Bitmap>? =
    context?.let { Glide.with(it).asBitmap().load(applyGiteeHeaders(imageUrl)) }

/** Makes [activity] handle the clicks of the title bar's back view [backView]. */
fun initTitleBar(activity: View.OnClickListener, backView: View?) {
    // A null backView leaves nothing registered.
    backView?.setOnClickListener(activity)
}

/** The bytes of the file at [path] (a path or file:// URI), or null if it cannot be read. */
fun readFileBytes(path: String?): ByteArray? = try {
    // A plain path parses as a URI whose path is itself. When the parsed path is null, the raw
    // string is used as the path. The whole file is read into memory, and any read failure gives
    // null.
    path?.let { File(Uri.parse(it).path ?: it).readBytes() }
} catch (_: Exception) {
    null
}
