package com.renravik.quickpay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import app.backup.DavListFragment
import app.util.AppUtils
import app.util.BackupManager
import com.renravik.quickpay.act.BackupsActivity
import com.renravik.quickpay.act.SettingsActivity
import com.renravik.quickpay.act.UiSettingsActivity
import com.renravik.quickpay.fragment.BackupsFragment
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.utils.SecureUtil
import org.apache.catalina.connector.Connector
import org.apache.catalina.servlets.WebdavServlet
import org.apache.catalina.startup.Tomcat
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Settings and backups: local .qspkg export and restore through the backups screen, the native
 * encryption of the backup data, WebDAV backup and restore against a real WebDAV server on
 * localhost, and a UI setting the user flips.
 */
@RunWith(RobolectricTestRunner::class)
class BackupsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val dao get() = ItemDatabase.getInstance(app).baseDao
    private var tomcat: Tomcat? = null

    @Before
    fun seedRows() {
        dao.deleteAll()
        dao.insert(listOf(BaseItem("Alipay scan", "", null, "alipays://scan"), BaseItem("WeChat pay", "", null, "weixin://pay")))
    }

    @After
    fun stopServer() {
        tomcat?.run { stop(); destroy() }
    }

    @Test
    fun localBackupIsExportedAndRestored() {
        val (activity, fragment) = openBackups()
        fragment.findPreference<Preference>("backup")!!.performClick()
        val create = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.action)
        val out = File(app.filesDir, "out.qspkg")
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
        waitFor("backup written") { latestDialogShows(app.getString(R.string.backup_successful)) }
        assertTrue(ZipFile(out).use { z -> z.getEntry("sql.txt") != null })

        dao.deleteAll()
        fragment.findPreference<Preference>("restore")!!.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(out)))
        waitFor("restored") { latestDialogShows(app.getString(R.string.restored_successfully)) }
        assertEquals(setOf("Alipay scan", "WeChat pay"), dao.findAll().map { it.name }.toSet())
        assertTrue(activity.hasChange)
    }

    @Test
    fun backupDataIsEncryptedAndATamperedBackupIsRefused() {
        val plain = "{\"list\":[]}".toByteArray()
        val enc = SecureUtil.encryptData(plain)
        assertArrayEquals(plain, SecureUtil.decryptData(enc))
        assertFalse(enc.toList().windowed(plain.size).any { it == plain.toList() })
        assertFalse(SecureUtil.encryptData(plain).contentEquals(enc)) // fresh IV every time

        // A backup whose cipher text was altered (the padding byte) or cut short is refused and the
        // rows stay as they were.
        val good = BackupManager.createBackupFile(app).readBytes()
        dao.deleteAll()
        val cases = listOf<(ByteArray) -> ByteArray>(
            { b -> b.copyOf().also { it[it.size - 17] = (it[it.size - 17].toInt() xor 0x80).toByte() } },
            { b -> b.copyOf(b.size - 5) })
        for (tamper in cases) {
            val bad = File(app.filesDir, "bad.qspkg")
            rewriteSql(good, bad) { sql ->
                val bytes = Base64.decode(sql, Base64.NO_PADDING or Base64.NO_WRAP)
                Base64.encodeToString(tamper(bytes), Base64.NO_PADDING or Base64.NO_WRAP)
            }
            val (activity, fragment) = openBackups()
            fragment.findPreference<Preference>("restore")!!.performClick()
            val pick = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(bad)))
            waitFor("restore refused") { latestDialogShows(app.getString(R.string.backup_file_does_not_exist)) }
            assertTrue(latestDialogShows("bad encrypted data"))
            assertEquals(0, dao.findAll().size)
        }
    }

    @Test
    fun webDavBackupUploadsAndRestores() {
        val root = Files.createTempDirectory("dav").toFile()
        val port = startDav(root)
        val (activity, fragment) = openBackups()
        // Typed into the WebDAV fields of the screen, as the user does.
        for ((key, value) in listOf("davUrl" to "http://127.0.0.1:$port/", "davAccount" to "user", "davPsd" to "secret", "davFolder" to "/Backup/qs/")) {
            val field = fragment.findPreference<EditTextPreference>(key)!!
            if (field.callChangeListener(value)) field.text = value
        }
        fragment.findPreference<Preference>("addDavBackup")!!.performClick()
        val folder = File(root, "Backup/qs")
        waitFor("upload") { folder.listFiles()?.any { it.name.endsWith(".qspkg") && it.length() > 0 } == true }
        val uploaded = folder.listFiles()!!.single()
        assertTrue(uploaded.name.matches(Regex("QsBackup_\\d{8}\\.qspkg")))
        assertTrue(ZipFile(uploaded).use { it.getEntry("sql.txt") != null })

        dao.deleteAll()
        fragment.findPreference<Preference>("davRestore")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.supportFragmentManager.findFragmentByTag("davList") as DavListFragment
        val rv = waitFor("list") { list.binding.list.takeIf { (it as RecyclerView).adapter!!.itemCount == 1 } } as RecyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 800, 1200)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor("rows restored") { dao.findAll().size == 2 }
        assertEquals(setOf("Alipay scan", "WeChat pay"), dao.findAll().map { it.name }.toSet())
    }

    @Test
    fun webDavActionsNeedACompleteSetting() {
        AppUtils.saveString("davUrl", "http://127.0.0.1:1/")
        AppUtils.saveString("davAccount", "user")
        val (activity, fragment) = openBackups()
        fragment.findPreference<Preference>("davRestore")!!.performClick()
        fragment.findPreference<Preference>("addDavBackup")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("davList"))
        assertFalse(BackupManager.isDavConfigured())
        // Folder setting: outer slashes go, an empty one falls back to the default.
        AppUtils.saveString("davFolder", "//a/b//")
        assertEquals("a/b", BackupManager.getDavFolder())
        AppUtils.saveString("davFolder", "///")
        assertEquals("QuickShort", BackupManager.getDavFolder())
    }

    @Test
    fun uiSettingSwitchIsStoredAndTheMainScreenFollows() {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val search = main.findViewById<View>(R.id.subtitleView)
        assertEquals(View.VISIBLE, search.visibility)
        main.findViewById<View>(R.id.settingsView).performClick()
        val toSettings = shadowOf(main).nextStartedActivityForResult
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, toSettings.intent).setup().get()
        settings.findViewById<View>(R.id.uiSettings).performClick()
        val toUi = shadowOf(settings).nextStartedActivityForResult
        assertEquals(UiSettingsActivity::class.java.name, toUi.intent.component!!.className)
        val ui = Robolectric.buildActivity(UiSettingsActivity::class.java, toUi.intent).setup().get()
        ui.findViewById<View>(R.id.smt_toggle).performClick()
        assertFalse(AppUtils.getBooleanPref("main_show_search", true))
        ui.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(ui).resultCode)
        assertTrue(AppUtils.getBooleanPref("dav_need_backup", false))
        shadowOf(settings).receiveResult(toUi.intent, Activity.RESULT_OK, null)
        settings.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)
        shadowOf(main).receiveResult(toSettings.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, search.visibility)
    }

    @Test
    fun leavingMainActivity2AfterAChangeUploadsAWebDavBackup() {
        val root = Files.createTempDirectory("dav").toFile()
        val port = startDav(root)
        val (_, fragment) = openBackups()
        for ((key, value) in listOf("davUrl" to "http://127.0.0.1:$port/", "davAccount" to "user", "davPsd" to "secret", "davFolder" to "auto")) {
            val field = fragment.findPreference<EditTextPreference>(key)!!
            if (field.callChangeListener(value)) field.text = value
        }
        fragment.findPreference<SwitchPreferenceCompat>("webdavAutoBackup")!!.performClick()
        AppUtils.saveBoolean("has_show_privacy", true)
        val main = Robolectric.buildActivity(MainActivity2::class.java, Intent(app, MainActivity2::class.java)).setup().get()
        // A change made while the screen is open marks a backup as due.
        val ui = Robolectric.buildActivity(UiSettingsActivity::class.java, Intent(app, UiSettingsActivity::class.java)).setup().get()
        ui.findViewById<View>(R.id.smt_toggle).performClick()
        ui.onBackPressed()
        val folder = File(root, "auto")
        assertFalse(folder.exists())
        main.onBackPressed()
        waitFor("upload") { folder.listFiles()?.any { it.name.endsWith(".qspkg") && it.length() > 0 } == true }
        assertFalse(AppUtils.getBooleanPref("dav_need_backup", true))
        assertTrue(main.isFinishing)
    }

    private fun openBackups(): Pair<BackupsActivity, BackupsFragment> {
        val activity = Robolectric.buildActivity(BackupsActivity::class.java, Intent(app, BackupsActivity::class.java)).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.backups_fragment) as BackupsFragment
        return activity to fragment
    }

    private fun startDav(root: File): Int {
        val server = Tomcat()
        server.setBaseDir(Files.createTempDirectory("tomcat").toString())
        val connector = Connector()
        connector.port = 0
        connector.setProperty("address", "127.0.0.1")
        server.connector = connector
        val ctx = server.addContext("", root.absolutePath)
        val dav = Tomcat.addServlet(ctx, "dav", WebdavServlet())
        dav.addInitParameter("readonly", "false")
        dav.addInitParameter("listings", "true")
        ctx.addServletMappingDecoded("/*", "dav")
        server.start()
        tomcat = server
        return server.connector.localPort
    }

    /** Copies the backup zip, handing its sql.txt through [edit]. */
    private fun rewriteSql(zip: ByteArray, out: File, edit: (String) -> String) {
        val src = File(app.filesDir, "src.zip").apply { writeBytes(zip) }
        ZipFile(src).use { z ->
            ZipOutputStream(out.outputStream()).use { zo ->
                for (e in z.entries()) {
                    zo.putNextEntry(ZipEntry(e.name))
                    val data = z.getInputStream(e).readBytes()
                    zo.write(if (e.name == "sql.txt") edit(String(data)).toByteArray() else data)
                    zo.closeEntry()
                }
            }
        }
    }

    private fun latestDialogShows(text: String): Boolean {
        val texts = ArrayList<String>()
        ShadowDialog.getLatestDialog()?.window?.decorView?.collectTexts(texts)
        return texts.any { it.contains(text) }
    }

    private fun View.collectTexts(out: MutableList<String>) {
        if (this is TextView) out.add(text.toString())
        if (this is ViewGroup) (0 until childCount).forEach { getChildAt(it).collectTexts(out) }
    }

    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.takeIf { it != false }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
