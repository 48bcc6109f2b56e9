package com.renravik.quickpay

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.util.AppUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.renravik.quickpay.act.AcbtLockScreenActivity
import com.renravik.quickpay.act.AlipayScanner
import com.renravik.quickpay.act.AppInfoActivity
import com.renravik.quickpay.act.CollectionInfoActivity
import com.renravik.quickpay.act.CustomActActivity
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.IntentFlagsActivity
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.view.ExtendTextInputLayout
import com.renravik.quickpay.act.DhizukuActivity
import com.renravik.quickpay.act.LocalImagesActivity
import com.renravik.quickpay.act.MoreSettingsActivity
import com.renravik.quickpay.act.SettingsActivity
import com.renravik.quickpay.act.SponsorActivity
import com.renravik.quickpay.act.StorageActivity
import com.renravik.quickpay.act.WebActivity
import com.renravik.quickpay.act.WechatScanner
import com.renravik.quickpay.receiver.BootReceiver
import com.renravik.quickpay.service.NotificationService
import com.renravik.quickpay.service.OverlayService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The helper screens and the boot receiver, each reached as the app reaches it. */
@RunWith(RobolectricTestRunner::class)
class HelperScreensTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun skipPrivacy() = AppUtils.saveBoolean("has_show_privacy", true)

    @After
    fun closeDatabase() = closeSharedDatabase()

    private fun started() = shadowOf(app).nextStartedActivity

    private fun Activity.list() = window.decorView.let { root ->
        generateSequence(listOf(root)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() } }
            .flatten().filterIsInstance<RecyclerView>().first()
    }

    /** The row [i] of the screen's list, once the list shows at least [count] rows. */
    private fun Activity.row(i: Int, count: Int = i + 1): View {
        val list = list()
        waitFor { list.adapter?.itemCount?.takeIf { it >= count } }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun Activity.endIcon(id: Int) =
        generateSequence(findViewById<View>(id).parent) { it.parent }.filterIsInstance<ExtendTextInputLayout>().first().endIconView

    @Test
    fun bootToggleEnablesTheReceiverWhichStartsNotificationsAndTheOverlay() {
        val boot = ComponentName(app, BootReceiver::class.java)
        start(MoreSettingsActivity::class.java).binding.bootToggle.performClick()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(boot))
        AppUtils.saveBoolean("enable_float", true)
        ShadowSettings.setCanDrawOverlays(true)
        val receivers = app.packageManager.queryBroadcastReceivers(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName), 0)
        assertEquals(BootReceiver::class.java.name, receivers.single().activityInfo.name)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertEquals(OverlayService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun storageClearsTheCacheAndOpensLocalImages() {
        start(SettingsActivity::class.java).findViewById<View>(R.id.storage).performClick()
        val storage = start(StorageActivity::class.java, started().also { assertEquals(StorageActivity::class.java.name, it.component?.className) })
        storage.binding.tvClearCache.performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertTrue(dialog.findViewById<TextView>(android.R.id.message).text.contains(app.getString(R.string.clean_complete)))
        storage.binding.tvLocalImages.performClick()
        assertEquals(LocalImagesActivity::class.java.name, started().component?.className)
    }

    @Test
    fun sponsorButtonsOpenThePaymentAppsAndTheSponsorList() {
        start(SettingsActivity::class.java).findViewById<View>(R.id.gitHubTv).performClick()
        val sponsor = start(SponsorActivity::class.java, started())
        sponsor.binding.alipayButton.performClick()
        val alipay = started()
        assertEquals("com.eg.android.AlipayGphone", alipay.`package`)
        assertEquals("alipayqr", alipay.data?.scheme)
        sponsor.binding.wechatButton.performClick()
        assertEquals(WechatScanner::class.java.name, started().component?.className)
        sponsor.binding.sponsorLink.performClick()
        val web = started()
        assertEquals(WebActivity::class.java.name, web.component?.className)
        assertEquals(app.getString(R.string.menu_sponsor_list), web.getStringExtra("title"))
        assertTrue(web.getStringExtra("url")!!.contains("sponsorlist.html?color=%23"))
    }

    @Test
    fun webShowsTheTitleAndLoadsTheUrlItIsHanded() {
        start(SettingsActivity::class.java).findViewById<View>(R.id.privacyTv).performClick()
        val handed = started()
        assertEquals(app.getString(R.string.privacy_policy), handed.getStringExtra("title"))
        // The page itself is a local file here: no network.
        val page = File(app.filesDir, "privacy.html").apply { writeText("<html><title>P</title></html>") }
        val url = Uri.fromFile(page).toString()
        val web = start(WebActivity::class.java, Intent(handed).putExtra("url", url))
        val view = web.findViewById<android.view.ViewGroup>(R.id.web_container).getChildAt(0) as android.webkit.WebView
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        assertEquals(app.getString(R.string.privacy_policy), (web.findViewById<View>(R.id.tv_toolbar_title) as TextView).text)
        web.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun dhizukuWithoutDhizukuSaysSoAndCloses() {
        val screen = start(DhizukuActivity::class.java, Intent().putExtra("type", "lock"))
        assertTrue(ShadowToast.showedToast("\u274c " + app.getString(R.string.no_dhizuku_permission)))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun lockScreenWithTheServiceOffOpensAccessibilitySettings() {
        val screen = start(AcbtLockScreenActivity::class.java)
        val settings = waitFor { started()?.takeIf { it.action == Settings.ACTION_ACCESSIBILITY_SETTINGS } }
        assertTrue(settings.getStringExtra(":settings:fragment_args_key")!!.startsWith(app.packageName))
        waitFor { screen.isFinishing.takeIf { it } }
        assertTrue(ShadowToast.showedToast("\u24d8 " + app.getString(R.string.need_accessibility)))
    }

    @Test
    fun localImagesDeletesTheSelectedFile() {
        val dir = File(AppUtils.getPicsDir(app)).apply { mkdirs() }
        val big = File(dir, "big.png").apply { writeBytes(ByteArray(200)) }
        val small = File(dir, "small.png").apply { writeBytes(ByteArray(10)) }
        val images = start(LocalImagesActivity::class.java)
        images.row(0, 2).performLongClick()
        images.findViewById<View>(R.id.delete_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { images.list.takeIf { it == listOf(small) } }
        assertTrue(!big.exists() && small.exists())
    }

    @Test
    fun collectionItemOpensItsListAndATapLaunchesTheListedItem() {
        val dao = ItemDatabase.getInstance(app).baseDao
        val scan = dao.insert(BaseItem(1, "Scan", "pay", null, AlipayScanner::class.java.name)).toInt()
        val steps = Gson().toJson(listOf(FlowBean().also { it.taskId = scan }))
        val box = dao.insert(BaseItem("Box", "", null, steps).apply { type = 9 })
        start(DispatchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("quickshort://open?id=$box")))
        val opened = waitFor { started()?.takeIf { it.component?.className == CollectionInfoActivity::class.java.name } }
        val collection = start(CollectionInfoActivity::class.java, opened)
        collection.row(0).performClick()
        assertEquals(AlipayScanner::class.java.name, waitFor { started() }.component?.className)
        assertTrue(collection.isFinishing)
    }

    @Test
    fun flagPickerFillsTheActivityEditorsFlags() {
        val editor = start(CustomActActivity::class.java)
        editor.endIcon(R.id.et_flags).performClick()
        val asked = shadowOf(editor).nextStartedActivityForResult
        assertEquals(IntentFlagsActivity::class.java.name, asked.intent.component?.className)
        val flags = start(IntentFlagsActivity::class.java, asked.intent)
        flags.row(2).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(flags).resultCode)
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(flags).resultIntent)
        assertEquals("0x10000000", editor.findViewById<TextView>(R.id.et_flags).text.toString())
    }

    @Test
    fun componentPickerFillsTheActivityEditorsPackageAndClass() {
        shadowOf(app).grantPermissions(android.Manifest.permission.QUERY_ALL_PACKAGES)
        val editor = start(CustomActActivity::class.java)
        editor.findViewById<TextView>(R.id.et_pkg).text = app.packageName
        editor.endIcon(R.id.et_link).performClick()
        val asked = shadowOf(editor).nextStartedActivityForResult
        assertEquals(AppInfoActivity::class.java.name, asked.intent.component?.className)
        val picker = start(AppInfoActivity::class.java, asked.intent)
        picker.row(0).performClick()
        val result = waitFor { shadowOf(picker).resultIntent?.takeIf { it.hasExtra("class") } }
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, result)
        assertEquals(app.packageName, editor.findViewById<TextView>(R.id.et_pkg).text.toString())
        assertEquals(result.getStringExtra("class"), editor.findViewById<TextView>(R.id.et_link).text.toString())
        assertTrue(result.getStringExtra("class")!!.startsWith(app.packageName))
    }

    @Test
    fun anActivityPickedFromAnAppsListOpensTheEditorForThatActivity() {
        shadowOf(app).grantPermissions(android.Manifest.permission.QUERY_ALL_PACKAGES)
        // As AppListActivity's info button opens it outside a picker.
        val picker = start(AppInfoActivity::class.java, Intent().putExtra("package", app.packageName))
        picker.row(1).performClick()
        val picked = (picker.list().adapter as app.adapters.BaseMultiTypeAdapter).items[1] as com.renravik.quickpay.bean.AppListBean
        val editor = waitFor { started()?.takeIf { it.component?.className == CustomActActivity::class.java.name } }
        assertEquals(app.packageName, editor.getStringExtra("pkg"))
        assertEquals(picked.classPath, editor.getStringExtra("path"))
        assertTrue(picked.classPath != AppUtils.getLauncherActivity(app, app.packageName))
    }
}
