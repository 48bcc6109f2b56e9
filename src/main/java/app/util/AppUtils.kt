package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.appwidget.AppWidgetManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.IBinder
import android.os.Process
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renravik.quickpay.App
import com.rosan.dhizuku.api.Dhizuku
import com.tencent.mmkv.MMKV
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref
import share.TextCallback

/**
 * App-wide helpers: preferences (kept in the default MMKV store, which is what backups save and
 * restore), files under the cache and pictures directories, shell runners (root, Shizuku,
 * Dhizuku) and small view helpers. Shell runners answer `[Boolean ok, String? output]`.
 */
object AppUtils {

    private const val TAG = "QuickPay"

    /** When false, the next resume of a main screen skips the clipboard check once. */
    @JvmStatic
    var enabled: Boolean = true

    private val mmkv: MMKV get() = MMKV.defaultMMKV()

    // ---- preferences (note the argument order of the Int variants: value first) ----

    @JvmStatic
    fun getIntPref(def: Int, key: String): Int = mmkv.decodeInt(key, def)

    @JvmStatic
    fun saveInt(value: Int, key: String) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun getBooleanPref(key: String, def: Boolean): Boolean = mmkv.decodeBool(key, def)

    @JvmStatic
    fun saveBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun getStringPref(key: String, def: String?): String = mmkv.decodeString(key, def) ?: ""

    @JvmStatic
    fun saveString(key: String, value: String?) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun saveFloat(key: String, value: Float) {
        mmkv.encode(key, value)
    }

    /** URLs entered in the "open URL" dialog, newest first, stored one per line. */
    @JvmStatic
    fun getNetUrlHistory(): List<String>? =
        mmkv.decodeString("net_url_history", null)?.split("\n")?.filter { it.isNotEmpty() }

    /** Puts [url] at the head of the history read by [getNetUrlHistory], keeping 20 entries. */
    @JvmStatic
    fun addNetUrlHistory(url: String) {
        val list = (getNetUrlHistory() ?: emptyList()).filter { it != url }
        mmkv.encode("net_url_history", (listOf(url) + list).take(20).joinToString("\n"))
    }

    // ---- logging and parsing ----

    @JvmStatic
    fun logError(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    /** Parses an int, giving 0 for null, blank or bad input. */
    @JvmStatic
    fun parseIntSafe(s: String?): Int = s?.trim()?.toIntOrNull() ?: 0

    /** Parses an int, giving -1 for null, blank or bad input. */
    @JvmStatic
    fun parseInt(s: String?): Int = s?.trim()?.toIntOrNull() ?: -1

    @JvmStatic
    fun formatNow(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    @JvmStatic
    fun formatFileSize(size: Long): String {
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var i = 0
        while (value >= 1024 && i < units.size - 1) {
            value /= 1024.0
            i++
        }
        return String.format(Locale.US, "%.1f %s", value, units[i])
    }

    /**
     * Replaces the time tokens that the editors insert into links, commands and extras with the
     * current time: {{QsTimeMills}} in milliseconds, {{QsTimeSeconds}} in seconds.
     */
    @JvmStatic
    fun replaceTimeTokens(text: String?): String {
        if (text.isNullOrEmpty() || !text.contains("{{QsTime")) return text ?: ""
        val now = System.currentTimeMillis()
        return text.replace("{{QsTimeMills}}", now.toString())
            .replace("{{QsTimeSeconds}}", (now / 1000).toString())
    }

    /**
     * The pinyin of [text] in lower case without spaces (e.g. "微信" gives "weixin"), for searching
     * names by their spelling; other characters stay as they are. Null if it cannot be made.
     */
    @JvmStatic
    fun toPinyin(text: String): String? = try {
        android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower")
            .transliterate(text).replace(" ", "")
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    @JvmStatic
    fun uncompressByt(data: ByteArray): ByteArray =
        GZIPInputStream(data.inputStream()).use { it.readBytes() }

    // ---- system ----

    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** The background colour chosen in UI settings for day or night, 0 when none was chosen. */
    @JvmStatic
    fun getThemeColor(isNight: Boolean): Int = getIntPref(0, if (isNight) "night_color" else "day_color")

    /** RRGGBB without '#', e.g. for a `color=%23…` query parameter. */
    @JvmStatic
    fun colorToHex(color: Int): String = String.format("%06X", color and 0xFFFFFF)

    @SuppressLint("PrivateApi")
    private fun systemProperty(name: String): String? = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, name) as? String
    } catch (_: Exception) {
        null
    }

    @JvmStatic
    fun isMiui(): Boolean = !systemProperty("ro.miui.ui.version.name").isNullOrEmpty()

    @JvmStatic
    fun isFlyme(): Boolean = android.os.Build.DISPLAY?.contains("Flyme", true) == true

    /** MIUI's "open new windows while running in the background" op (10021): 0 allowed, 1 denied, -1 unknown. */
    @JvmStatic
    fun getAppOpStatus(context: Context): Int = try {
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        AppOpsManager::class.java.getMethod(
            "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
        ).invoke(ops, 10021, Process.myUid(), context.packageName) as Int
    } catch (_: Exception) {
        -1
    }

    @JvmStatic
    fun getLauncherActivity(context: Context, pkg: String?): String? {
        if (pkg.isNullOrEmpty()) return null
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
        return context.packageManager.queryIntentActivities(intent, 0).firstOrNull()?.activityInfo?.name
    }

    /** Flyme keeps the clone-app user of an intent in the hidden field mTargetUserId. */
    @JvmStatic
    fun setIntentTargetUser(intent: Intent, user: Int) {
        setPrivateField(intent, user, "mTargetUserId")
    }

    /** Sets the (possibly private) field [name] of [obj] or of one of its superclasses. */
    @JvmStatic
    fun setPrivateField(obj: Any?, value: Any?, name: String): Boolean {
        var cls: Class<*>? = obj?.javaClass ?: return false
        while (cls != null) {
            try {
                val field = cls.getDeclaredField(name)
                field.isAccessible = true
                field.set(obj, value)
                return true
            } catch (_: NoSuchFieldException) {
                cls = cls.superclass
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return false
    }

    @JvmStatic
    fun readClipboard(activity: Activity, callback: TextCallback) {
        // Android 10+ only lets the focused window read the clipboard, so read once focus is there.
        activity.window.decorView.post {
            try {
                val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = cm.primaryClip ?: return@post
                if (clip.itemCount == 0) return@post
                val text = clip.getItemAt(0).coerceToText(activity)?.toString()
                if (!text.isNullOrEmpty()) callback.invoke(text)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // ---- widgets ----

    /** The broadcast action that refreshes the widgets of [type]; the providers listen to it. */
    @JvmStatic
    fun getAppWidgetAction(type: Int): String = "com.renravik.quickpay.widget.action.UPDATE_$type"

    /** Whether [widgetId] is a widget that is placed (bound to one of our providers). */
    @JvmStatic
    fun hasWidgetOptions(widgetId: Int, context: Context): Boolean =
        AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId) != null

    // ---- files ----

    /** `cacheDir/name/`, created if missing. */
    @JvmStatic
    fun getGlideCacheDir(context: Context?, name: String): String {
        val dir = File((context ?: App.instance!!).cacheDir, name)
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath + File.separator
    }

    /** `filesDir/pics/`, where item and widget images are kept (backed up as `pics/`). */
    @JvmStatic
    fun getPicsDir(context: Context?): String {
        val dir = File((context ?: App.instance!!).filesDir, "pics")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath + File.separator
    }

    /** Deletes the backup work folders `cache/pack` and `cache/unpack`. */
    @JvmStatic
    fun clearTempDirs(context: Context?) {
        val ctx = context ?: App.instance ?: return
        File(ctx.cacheDir, "pack").deleteRecursively()
        File(ctx.cacheDir, "unpack").deleteRecursively()
    }

    /** Extracts a backup zip into `cache/unpack/`. */
    @JvmStatic
    fun unzipBackupFile(context: Context?, input: InputStream?) {
        input ?: throw java.io.FileNotFoundException("backup stream")
        val target = File(getGlideCacheDir(context, "unpack"))
        val root = target.canonicalPath + File.separator
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(target, entry.name)
                if (!out.canonicalPath.startsWith(root)) throw SecurityException("bad zip entry ${entry.name}")
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    out.parentFile?.mkdirs()
                    FileOutputStream(out).use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }

    @JvmStatic
    fun readFileBytes(file: File): ByteArray = file.readBytes()

    @JvmStatic
    fun hasPersistedWritePermission(context: Context?, uri: String?): Boolean {
        if (context == null || uri.isNullOrEmpty()) return false
        val parsed = Uri.parse(uri)
        return context.contentResolver.persistedUriPermissions.any { it.uri == parsed && it.isWritePermission }
    }

    /** Copies [input] to [path]; returns the path, or null on failure. */
    @JvmStatic
    fun saveBitmap(input: InputStream?, path: String): String? {
        input ?: return null
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            input.use { ins -> FileOutputStream(file).use { ins.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /** Writes [bitmap] as PNG into the folder [dirPath]; returns the file path, or null. */
    @JvmStatic
    fun saveBitmap(dirPath: String, bitmap: Bitmap?): String? {
        bitmap ?: return null
        return try {
            val dir = File(dirPath)
            dir.mkdirs()
            val file = File(dir, "icon_" + System.currentTimeMillis() + ".png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Moves a picked image out of the cache into [getPicsDir]; returns its `file://` URI string.
     * Files already elsewhere are left where they are.
     */
    @JvmStatic
    fun moveCachedImage(context: Context, uri: Uri): String {
        val path = uri.path ?: return uri.toString()
        val src = File(path)
        if (!src.exists() || path.startsWith(getPicsDir(context)) ||
            !src.canonicalPath.startsWith(context.cacheDir.canonicalPath + File.separator)) {
            return if (uri.scheme == null) Uri.fromFile(src).toString() else uri.toString()
        }
        val dst = File(getPicsDir(context), src.name)
        if (!src.renameTo(dst)) {
            src.copyTo(dst, true)
            src.delete()
        }
        return Uri.fromFile(dst).toString()
    }

    /** The file path behind a `file://` URI or plain path. */
    @JvmStatic
    fun getPathFromUri(context: Context, uri: Uri): String? =
        if (uri.scheme == null || uri.scheme == "file") uri.path else uri.toString()

    @JvmStatic
    fun getResourceUri(resId: Int, context: Context): String =
        "android.resource://" + context.packageName + "/" + resId

    // ---- images ----

    /** Marks a switch item's icon: a green dot when on, a grey dot when off, at the bottom right. */
    @JvmStatic
    fun decorateIcon(context: Context?, bitmap: Bitmap, isOn: Boolean): Bitmap {
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return bitmap
        val canvas = Canvas(out)
        val r = out.width.coerceAtMost(out.height) / 6f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        canvas.drawCircle(out.width - r - 1, out.height - r - 1, r, paint)
        paint.color = if (isOn) Color.rgb(0x4C, 0xAF, 0x50) else Color.rgb(0x9E, 0x9E, 0x9E)
        canvas.drawCircle(out.width - r - 1, out.height - r - 1, r * 0.7f, paint)
        return out
    }

    // ---- views ----

    @JvmStatic
    fun setClickListeners(listener: View.OnClickListener?, vararg views: View?) {
        for (v in views) v?.setOnClickListener(listener)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun setLinearLayoutManager(rv: RecyclerView?) {
        rv ?: return
        rv.layoutManager = LinearLayoutManager(rv.context)
    }

    @JvmStatic
    fun <T> addItemAndNotify(adapter: RecyclerView.Adapter<*>?, list: MutableList<T>?, item: T) {
        list ?: return
        list.add(item)
        adapter?.notifyItemInserted(list.size - 1)
    }

    @JvmStatic
    fun <T> removeItemAndNotify(adapter: RecyclerView.Adapter<*>?, position: Int, list: MutableList<T>?) {
        if (list == null || position < 0 || position >= list.size) return
        list.removeAt(position)
        adapter?.notifyItemRemoved(position)
        adapter?.notifyItemRangeChanged(position, list.size - position)
    }

    // ---- shell ----

    /** Feeds [commands] to the shell [process] and collects its output. */
    private fun runInProcess(process: java.lang.Process, timeout: Int, commands: Array<out String>): Array<Any?> {
        return try {
            PrintWriter(process.outputStream).use { os ->
                for (each in commands) os.println(each)
                os.println("exit")
                os.flush()
            }
            val out = StringBuilder()
            val reader = Thread {
                try {
                    process.inputStream.bufferedReader().forEachLine { out.append(it).append("\n") }
                    process.errorStream.bufferedReader().forEachLine { out.append(it).append("\n") }
                } catch (_: Exception) {
                }
            }
            reader.start()
            val finished = if (timeout > 0) process.waitFor(timeout.toLong(), TimeUnit.SECONDS) else {
                process.waitFor(); true
            }
            if (!finished) process.destroy()
            reader.join(1000)
            val ok = finished && process.exitValue() == 0
            arrayOf(ok, out.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            arrayOf(false, e.message)
        } finally {
            process.destroy()
        }
    }

    private fun runProcess(shell: String, timeout: Int, commands: Array<out String>): Array<Any?> = try {
        runInProcess(ProcessBuilder(shell).redirectErrorStream(true).start(), timeout, commands)
    } catch (e: Exception) {
        arrayOf(false, e.message)
    }

    @JvmStatic
    fun isRootAvailable(): Boolean {
        val dirs = arrayOf("/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/", "/data/local/xbin/",
            "/data/local/bin/", "/system/sd/xbin/", "/data/local/", "/debug_ramdisk/")
        return dirs.any { File(it + "su").exists() }
    }

    @JvmStatic
    fun runShellCommandsRoot(timeout: Int = 0, commands: Array<String>): Array<Any?> =
        runProcess("su", timeout, commands)

    @JvmStatic
    fun runShellCommandsRoot(timeout: Int = 0, commands: String): Array<Any?> =
        runShellCommandsRoot(timeout, commands.split("\n").filter { it.isNotEmpty() }.toTypedArray())

    /** Runs [cmd] with the app's own shell. */
    @JvmStatic
    fun runShell(timeout: Int, cmd: String): Array<Any?> =
        runProcess("sh", timeout, cmd.split("\n").toTypedArray())

    // Shizuku (dev.rikka.shizuku:api) is reached by reflection: Shizuku.newProcess is private
    // in API 13, and without the library or its manager app Shizuku is simply unavailable.
    private fun shizuku(): Class<*>? = try {
        Class.forName("rikka.shizuku.Shizuku")
    } catch (_: Throwable) {
        null
    }

    /** 0 = permission granted, 1 = Shizuku runs but the permission is missing, 2 = not running. */
    @JvmStatic
    fun getShizukuStatus(): Int {
        val cls = shizuku() ?: return 2
        return try {
            if (cls.getMethod("pingBinder").invoke(null) != true) return 2
            if (cls.getMethod("checkSelfPermission").invoke(null) == 0) 0 else 1
        } catch (_: Throwable) {
            2
        }
    }

    @JvmStatic
    fun isShizukuGranted(): Boolean = getShizukuStatus() == 0

    @JvmStatic
    fun runShellShizuku(timeout: Int = 0, cmd: String?): Array<Any?> {
        if (cmd == null) return arrayOf(false, null)
        if (!isShizukuGranted()) return arrayOf(false, "Shizuku not available")
        return try {
            val m = shizuku()!!.getDeclaredMethod(
                "newProcess", Array<String>::class.java, Array<String>::class.java, String::class.java
            )
            m.isAccessible = true
            val process = m.invoke(null, arrayOf("sh"), null, null) as java.lang.Process
            runInProcess(process, timeout, cmd.split("\n").toTypedArray())
        } catch (e: Throwable) {
            arrayOf(false, e.message)
        }
    }

    /** True when the Dhizuku app is there and has granted us its device-owner rights. */
    @JvmStatic
    fun requestDhizukuPermission(): Boolean {
        val ctx = App.instance ?: return false
        return try {
            if (!Dhizuku.init(ctx)) return false
            Dhizuku.isPermissionGranted()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun runShellViaDhizuku(timeout: Int = 0, cmd: String?): Array<Any?> {
        if (cmd == null) return arrayOf(false, null)
        if (!requestDhizukuPermission()) return arrayOf(false, "Dhizuku not available")
        return try {
            runInProcess(Dhizuku.newProcess(arrayOf("sh"), null, null), timeout, cmd.split("\n").toTypedArray())
        } catch (e: Throwable) {
            arrayOf(false, e.message)
        }
    }

    /** Routes [dpm]'s binder through Dhizuku so its calls run as the device owner. */
    @JvmStatic
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    fun replaceDevicePolicyService(dpm: DevicePolicyManager?) {
        dpm ?: return
        try {
            val field = DevicePolicyManager::class.java.getDeclaredField("mService")
            field.isAccessible = true
            val service = field.get(dpm) ?: return
            val binder = service.javaClass.getMethod("asBinder").invoke(service) as IBinder
            val stub = Class.forName("android.app.admin.IDevicePolicyManager\$Stub")
            val wrapped = stub.getMethod("asInterface", IBinder::class.java)
                .invoke(null, Dhizuku.binderWrapper(binder))
            field.set(dpm, wrapped)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Grants WRITE_SECURE_SETTINGS through Shizuku or root; true if the app now holds it. */
    @JvmStatic
    suspend fun grantSecureSettings(context: Context, useShizuku: Boolean): Boolean {
        val granted = Ref.BooleanRef()
        GrantSecureSettingsJob(useShizuku, granted, context).grant()
        return granted.element
    }
}
