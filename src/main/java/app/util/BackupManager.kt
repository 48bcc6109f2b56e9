/*
 * Packs the app's database rows, key-value preferences and icon files into an encrypted zip, and
 * restores them from a package that has already been extracted. It also switches the launcher
 * activity aliases and starts remote WebDAV backups. createBackupFile serializes the three tables
 * to JSON, encrypts and Base64-encodes it into sql.txt, then zips that with the MMKV backup
 * directory and the icon folder. restoreBackup reverses this from the unpack cache directory,
 * rewrites per-user file paths, re-checks restored settings against this device and finally calls
 * updateLauncherAlias. startBackupToDav hands the upload to DavBackupTask on a background
 * coroutine, and that task reads its target through getDavUrl and getDavFolder.
 */
package app.util

import util.hasPermission

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.util.Base64
import app.helper.AppHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.renravik.quickpay.App
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.BackupBean
import com.renravik.quickpay.receiver.BootReceiver
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.utils.SecureUtil
import com.tencent.mmkv.MMKV
import app.util.AppUtils.clearTempDirs
import app.util.AppUtils.getBooleanPref
import app.util.AppUtils.getGlideCacheDir as getCacheSubdir
import app.util.AppUtils.getIntPref
import app.util.AppUtils.getPicsDir
import app.util.AppUtils.getStringPref
import app.util.AppUtils.hasPersistedWritePermission
import app.util.AppUtils.hasWidgetOptions
import app.util.AppUtils.logError
import app.util.AppUtils.readFileBytes
import app.util.AppUtils.saveBoolean
import app.util.AppUtils.saveString
import net.lingala.zip4j.ZipFile as ZipBuilder
import net.lingala.zip4j.model.ZipParameters as ZipFileFilter
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 备份 / 恢复：打包（含图标）、数据库回写、启动器别名切换、WebDAV 远端备份。
 */
object BackupManager {

    /** WebDAV 备份成功时通知的监听器 */
    var listener: BackupCallback? = null

    /** 创建临时备份文件（包含全部数据库、MMKV 偏好及图标） */
    fun createBackupFile(context: Context? = null): File {
        // Falls back to the application instance when no context is passed, and temp directories
        // are cleared before any pack file is written. The cache path lookups below receive the
        // caller's context as given.
        val appContext = context ?: App.instance
        clearTempDirs(appContext)

        var items: List<BaseItem>? = null
        var widgets: List<WidgetBean>? = null
        var groups: List<Group>? = null
        val app = App.instance
        // The tables are read only when the application instance exists; otherwise all three stay
        // null and the empty check below throws.
        if (app != null) {
            items = ItemDatabase.getInstance(app).baseDao.findAll()
            widgets = ItemDatabase.getInstance(app).widgetDao.findAll()
            groups = ItemDatabase.getInstance(app).groupDao.findAll()
        }
        // A backup with no item rows is refused with the have_nothing message, even if widgets or
        // groups exist.
        if (items.isNullOrEmpty()) {
            throw IllegalArgumentException(appContext?.getString(R.string.have_nothing))
        }
        val bean = BackupBean()
        bean.list = items
        bean.widgets = widgets
        bean.groups = groups
        // Only fields marked with Gson's @Expose annotation are serialized, so unannotated bean
        // fields are left out of the backup.
        val json = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(bean)
        // Kotlin's toByteArray uses UTF-8, and restoreBackup's String constructor decodes the
        // decrypted bytes with the same charset.
        val enc = SecureUtil.encryptData(json.toByteArray())

        // The zip is named by the current time in milliseconds, so successive calls get distinct
        // names in the pack directory.
        val outZip = getCacheSubdir(context, "pack") + System.currentTimeMillis() + ".zip"
        val outZipFile = File(outZip)

        // zip4j writes the archive as files and folders are added below, and the finished archive
        // is returned through the builder's file property.
        val zipBuilder = ZipBuilder(outZipFile)

        // 保存sql数据
        val sqlFileName = getCacheSubdir(context, "pack") + "sql.txt"
        val sqlFile = File(sqlFileName)
        // The old file must be deleted because the stream below opens in append mode; without the
        // delete, a previous backup's text would precede the new content.
        if (sqlFile.exists()) sqlFile.delete() //删除之前的文件

        // NO_PADDING and NO_WRAP produce one line with no trailing '=' characters, and
        // restoreBackup decodes with the same flags.
        val sqlContent = Base64.encodeToString(enc, Base64.NO_PADDING or Base64.NO_WRAP)
        if (!sqlFile.parentFile.exists()) {
            sqlFile.parentFile.mkdirs()
        }
        var fileWritter: FileOutputStream? = null
        var writer: BufferedWriter? = null
        try {
            if (!sqlFile.exists()) {
                sqlFile.createNewFile()
            }
            fileWritter = FileOutputStream(sqlFile, true)
            writer = BufferedWriter(OutputStreamWriter(fileWritter))
            writer.write(sqlContent)
            writer.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrowing after logging means a failed write aborts the whole backup, while the
            // finally block still closes both streams.
            throw e
        } finally {
            try {
                // Closing the writer also closes the wrapped file stream, and closing an already
                // closed FileOutputStream has no effect.
                writer?.close()
                fileWritter?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        //添加sql数据文件
        zipBuilder.addFiles(Collections.singletonList<File?>(File(sqlFileName)), ZipFileFilter())

        // 保存mmkv配置
        try {
            // MMKV copies all of its instances into pack/mmkv, which is then added as a folder;
            // any failure here is swallowed, so the backup continues without preferences.
            val mmkvPath = getCacheSubdir(context, "pack/mmkv")
            MMKV.backupAllToDirectory(mmkvPath)
            zipBuilder.addFolder(File(mmkvPath))
        } catch (ignored: Exception) {
        }

        // 保存图标数据
        val picDir = File(getPicsDir(context))
        // The icon folder is optional; when it is absent, the zip holds only sql.txt and the
        // preferences.
        if (picDir.exists())  // 如果 picDir 目录存在
            zipBuilder.addFolder(picDir)
        val zipFile: File = zipBuilder.file

        return zipFile
    }


    /**
     * Strips every leading and trailing slash, so '/backup/qs/' becomes 'backup/qs', and an empty
     * or slash-only setting falls back to a fixed default name. Callers append this to getDavUrl,
     * which supplies the separating slash.
     */
    fun getDavFolder(): String {
        var dFolder = getStringPref("davFolder", "").orEmpty()
        while (dFolder.startsWith("/")) {
            dFolder = dFolder.substring(1)
        }
        while (dFolder.endsWith("/")) {
            dFolder = dFolder.substring(0, dFolder.length - 1)
        }
        if (dFolder.isEmpty()) {
            dFolder = "QuickShort"
        }
        return dFolder
    }

    /**
     * Guarantees a trailing slash so that url + folder needs no separator of its own; an empty
     * setting yields just '/'.
     */
    fun getDavUrl(): String = getStringPref("davUrl", "").orEmpty().run { if (endsWith("/")) this else "$this/" }

    /** 检查 WebDAV 必要配置是否完整 */
    fun isDavConfigured(): Boolean = !getStringPref("davUrl", "").isNullOrEmpty() && !getStringPref("davAccount", "").isNullOrEmpty() && !getStringPref("davPsd", "").isNullOrEmpty()

    /**
     * Expects the package to be extracted into the unpack cache directory already, with sql.txt at
     * its root and optional mmkv and pics subfolders. Read errors are only logged, so a missing or
     * unreadable sql.txt ends in the FileNotFoundException below.
     */
    fun restoreBackup(context: Context) {
        var sqlContent: String? = null
        val sqlFile = getCacheSubdir(context, "unpack") + "sql.txt"
        try {
            if (File(sqlFile).exists()) {
                sqlContent = String(readFileBytes(File(sqlFile)), StandardCharsets.UTF_8)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (sqlContent == null) throw FileNotFoundException("sql.txt not exist")

        val enc = Base64.decode(sqlContent, Base64.NO_PADDING or Base64.NO_WRAP)
        // Reverses createBackupFile: Base64-decode with the same flags, decrypt with SecureUtil,
        // then read the bytes as UTF-8 JSON.
        val sourceString = String(SecureUtil.decryptData(enc))
        // Preferences are restored before the JSON is checked, so they stay restored even when the
        // empty-list exception below is thrown.
        MMKV.restoreAllFromDirectory(getCacheSubdir(context, "unpack/mmkv"))
        val backupBean = Gson().fromJson(sourceString, BackupBean::class.java)
        // Nothing in the database is deleted until this check passes.
        if (backupBean == null || backupBean.list.isEmpty()) {
            throw Exception(context.getString(R.string.cael))
        }
        val db = ItemDatabase.getInstance(context)
        // Items are always replaced wholesale, while widgets and groups are replaced only when the
        // backup carries some.
        db.baseDao.deleteAll()
        //图标路径以 file:///data/user/<用户id>/ 开头
        val curId = (Binder.getCallingUid() / 100000).toString()
        var oldId: String? = null
        // Takes the user id from the first item whose icon, tile icon or (for type 4) path starts
        // with the per-user prefix. The negated '!= true' form is a null-safe startsWith test.
        for (it in backupBean.list) {
            val iPath = if (!(it.iconPath?.startsWith("file:///data/user/") != true)) {
                it.iconPath
            } else if (!(it.tileIcon?.startsWith("file:///data/user/") != true)) {
                it.tileIcon
            } else if (it.type == 4 && !(it.path?.startsWith("file:///data/user/") != true)) {
                it.path
            } else null

            if (iPath != null && iPath.length > 19) {
                oldId = iPath.substring(18, iPath.indexOf("/", 18))
                break
            }
        }

        // Paths are rewritten only when the backup came from another user. Every matching path has
        // the characters at the old id's position replaced, so old '0' and current '10' turn
        // '.../user/0/a.png' into '.../user/10/a.png'.
        if (oldId != null && oldId != curId) {
            //替换新的当前用户id
            val pre = "file:///data/user/"
            val range = pre.length until (pre.length + oldId.length)
            backupBean.list.forEach {
                if (!(it.iconPath?.startsWith("file:///data/user/") != true)) {
                    it.iconPath = it.iconPath?.replaceRange(range, curId)
                }
                if (!(it.tileIcon?.startsWith("file:///data/user/") != true)) {
                    it.tileIcon = it.tileIcon?.replaceRange(range, curId)
                }
                if (it.type == 4 && !(it.path?.startsWith("file:///data/user/") != true)) {
                    it.path = it.path?.replaceRange(range, curId)
                }
            }
            // The floating window icon preference, already restored from MMKV above, gets the same
            // positional rewrite.
            if (getStringPref("float_window_icon", "").startsWith("file:///data/user/")) {
                saveString("float_window_icon", getStringPref("float_window_icon", "").replaceRange(range, curId))
            }
        }
        db.baseDao.insert(backupBean.list)

        // 恢复桌面组件数据
        if (!backupBean.widgets.isNullOrEmpty()) {
            // Widget ids with no options on this device are reset to 0, and every occurrence of
            // the old user path inside the styles and items strings is replaced.
            backupBean.widgets.forEach { bw ->
                if (!hasWidgetOptions(bw.widgetId, context)) {
                    bw.widgetId = 0
                }
                if (oldId != null && oldId != curId) {
                    bw.styles = bw.styles?.replace("file:///data/user/${oldId}/", "file:///data/user/${curId}/")
                    bw.items = bw.items?.replace("file:///data/user/${oldId}/", "file:///data/user/${curId}/")
                }
            }
            db.widgetDao.deleteAll()
            db.widgetDao.insert(backupBean.widgets)
        }
        if (!backupBean.groups.isNullOrEmpty()) {
            db.groupDao.deleteAll()
            db.groupDao.insert(backupBean.groups)
        }

        // 恢复图标文件
        val srcDir = getCacheSubdir(context, "unpack/pics")
        val dstDir = getPicsDir(context)
        val srcFolder = File(srcDir)
        // Icons are moved rather than copied. renameTo reports failure by returning false, which
        // is ignored along with any exception, so a file that cannot be moved stays in the cache.
        if (srcFolder.isDirectory) {
            val dstFolder = File(dstDir)
            if (!dstFolder.exists())
                dstFolder.mkdirs()
            for (eachFile in srcFolder.listFiles()) {
                try {
                    eachFile.renameTo(File(dstDir + eachFile.name)) // 移动文件
                } catch (ignored: Exception) {
                }
            }
        }

        // Restored switches are reconciled with this device in three ways. The boot receiver is
        // re-enabled when boot start is on. Auto mode is turned off without WRITE_SECURE_SETTINGS.
        // A backup directory that lacks a persisted write grant is cleared.
        if (getBooleanPref("boot_start", false)) {
            val component = ComponentName("com.renravik.quickpay", BootReceiver::class.java.name)
            // 重新启用开机启动接收器
            context.packageManager?.setComponentEnabledSetting(
                component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
            )
        }

        if (getBooleanPref("acbt_auto", false) && !context.hasPermission("android.permission.WRITE_SECURE_SETTINGS")) {
            //没有权限时关闭该开关
            saveBoolean("acbt_auto", false)
        }
        val dir = getStringPref("backupDir", "")
        if (!dir.isNullOrEmpty() && !hasPersistedWritePermission(context, dir)) {
            //没有了目录权限，原来保存的目录无法使用
            saveString("backupDir", "")
        }
        // Applies the restored main_style and icon style to the launcher aliases without killing
        // the app.
        updateLauncherAlias(false)
    }

    /** 批量切换带别名的 Activity */
    fun setComponentsEnabled(
        pm: PackageManager, enabled: Boolean, killLast: Boolean, vararg names: String
    ) {
        // Applies one enabled state to every named component. Only the last one, and only when
        // killLast is set, omits DONT_KILL_APP, so any app restart happens after all the earlier
        // changes are made.
        val newState = if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        names.forEachIndexed { i, name ->
            val flags =
                if (killLast && i == names.size - 1) 0 else PackageManager.DONT_KILL_APP
            pm.setComponentEnabledSetting(ComponentName("com.renravik.quickpay", name), newState, flags)
        }
    }

    /** 根据主界面样式和图标样式切换启动器别名，killLast=true 时最后一个组件的切换不带 DONT_KILL_APP */
    @JvmOverloads
    fun updateLauncherAlias(killLast: Boolean, transStyle: Int = getIntPref(0, "trans_short_icon")) {
        val s = getIntPref(0, "main_style")
        // Returns without changing anything when the application instance is unavailable.
        val packageManager = App.instance?.packageManager ?: return

        val altMain = "com.renravik.quickpay.FullTransMainActivity"
        val altFull = "com.renravik.quickpay.FullMainActivity.alias1"
        val altTrans = "com.renravik.quickpay.TransMainActivity"
        val altDefault = "com.renravik.quickpay.MainActivity.alias1"

        // All four aliases are disabled first, so the enable call below leaves just one of them
        // active alongside MainActivity.
        setComponentsEnabled(packageManager, false, false, altMain, altFull, altTrans, altDefault)

        // main_style 0 picks altTrans for icon style 2 and altDefault otherwise; any other
        // main_style picks altMain for icon style 2 and altFull otherwise.
        if (s == 0) {
            setComponentsEnabled(packageManager, true, killLast, MainActivity::class.java.name, if (transStyle == 2) altTrans else altDefault)
        } else {
            setComponentsEnabled(packageManager, true, killLast, MainActivity::class.java.name, if (transStyle == 2) altMain else altFull)
        }
    }

    /** 执行 WebDAV 远端备份，notifyOnSuccess 控制是否显示提示 */
    fun startBackupToDav(notifyOnSuccess: Boolean) {
        // Returns silently unless URL, account and password are all set. The upload runs in
        // GlobalScope on the IO dispatcher, so this call returns at once and the upload is not
        // tied to any screen.
        if (!isDavConfigured()) return
        logError("backupToDav")
        if (notifyOnSuccess) {
            AppHelper.showToastRes(R.string.dav_wait)
        }
        GlobalScope.launch(Dispatchers.IO) {
            DavBackupTask(notifyOnSuccess).run()
        }
    }

}
