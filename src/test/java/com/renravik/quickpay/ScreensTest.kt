package com.renravik.quickpay

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.service.quicksettings.TileService
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.util.AppUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BaseMultiTypeAdapter
import com.renravik.quickpay.act.AlipayScanner
import com.renravik.quickpay.act.AllDataActivity
import com.renravik.quickpay.act.CreateShortcutActivity
import com.renravik.quickpay.act.CustomLinkActivity
import com.renravik.quickpay.act.DialogActivity
import com.renravik.quickpay.act.ShortcutActivity
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.ScannerActivity
import com.renravik.quickpay.act.SortActivity
import com.renravik.quickpay.act.UnionQRActivity
import com.renravik.quickpay.act.WechatScanner
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** The screens: payment-code launchers, the link/tile dispatcher, groups, and the QR image scanner. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    /** The database object and the settings store outlive each test's app: every test starts empty, ungrouped. */
    @org.junit.Before
    fun emptyDatabase() {
        ItemDatabase.getInstance(app).clearAllTables()
        AppUtils.saveInt(0, "use_group")
    }

    private fun nextStarted(): Intent = waitFor { shadowOf(app).nextStartedActivity }

    @Test
    fun alipayScannerSendsTheAlipayScanLink() {
        val activity = start(AlipayScanner::class.java)
        val sent = nextStarted()
        assertEquals("com.eg.android.AlipayGphone", sent.`package`)
        assertEquals("alipays://platformapi/startapp?saId=10000007", sent.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wechatScannerSendsTheScanShortcutByVersion() {
        start(WechatScanner::class.java)
        val scan = nextStarted()
        assertEquals("com.tencent.mm", scan.`package`)
        assertEquals("com.tencent.mm.ui.ShortCutDispatchAction", scan.action)
        assertEquals("launch_type_scan_qrcode", scan.getStringExtra("LauncherUI.Shortcut.LaunchType"))
        // Any other version takes the business shortcut.
        start(WechatScanner::class.java, Intent().putExtra("ver", 1))
        val biz = nextStarted()
        assertEquals("com.tencent.mm.action.BIZSHORTCUT", biz.action)
        assertTrue(biz.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false))
    }

    @Test
    fun unionQrSendsTheCodePayLinkAndWithoutAppToasts() {
        val activity = start(UnionQRActivity::class.java)
        val sent = nextStarted()
        assertEquals(Intent.ACTION_VIEW, sent.action)
        assertEquals("upwallet://native/codepay", sent.dataString)
        assertTrue(activity.isFinishing)
        // No app takes the link: the launch throws, a toast says so and the screen still closes.
        shadowOf(app).checkActivities(true)
        val none = start(UnionQRActivity::class.java)
        waitFor { none.isFinishing.takeIf { it } }
        assertEquals(app.getString(R.string.collect_no_union), ShadowToast.getTextOfLatestToast())
        val ali = start(AlipayScanner::class.java)
        waitFor { ali.isFinishing.takeIf { it } }
        assertEquals(app.getString(R.string.collect_no_app), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun quickshortOpenLinkLaunchesTheItemWithThatId() {
        val id = item("link-target", path = "https://example.org/quick-item")
        start(DispatchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("quickshort://open?id=$id")))
        assertEquals("https://example.org/quick-item", nextStarted().dataString)
        // An id no row has launches nothing.
        start(DispatchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("quickshort://open?id=999999")))
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60)); Thread.sleep(30) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun tileLongPressOpensTheScreenOfThatTile() {
        val intent = Intent(TileService.ACTION_QS_TILE_PREFERENCES)
            .putExtra(Intent.EXTRA_COMPONENT_NAME, ComponentName(app, "com.renravik.quickpay.tile.AliScanService"))
        start(DispatchActivity::class.java, intent)
        assertEquals(AlipayScanner::class.java.name, nextStarted().component?.className)
        // An unknown tile opens the main screen.
        start(DispatchActivity::class.java, Intent(intent)
            .putExtra(Intent.EXTRA_COMPONENT_NAME, ComponentName(app, "com.renravik.quickpay.tile.OtherService")))
        assertTrue(nextStarted().component?.className != AlipayScanner::class.java.name)
    }

    @Test
    fun sortScreenEnablesGroupsAndAddsAGroupRow() {
        val groupDao = ItemDatabase.getInstance(app).groupDao
        val activity = start(SortActivity::class.java)
        activity.binding.toolbarInclude.rightIcon.performClick()
        // The toolbar's menu (an androidx PopupMenu the screen keeps); its items call back onMenuItemClick.
        val pop = SortActivity::class.java.getDeclaredField("pop").apply { isAccessible = true }
            .get(activity) as androidx.appcompat.widget.PopupMenu
        activity.onMenuItemClick(pop.menu.findItem(R.id.enable_group))
        waitFor { groupDao.findAll().firstOrNull { it.sort == Int.MAX_VALUE } }
        activity.binding.toolbarInclude.rightIcon.performClick()
        assertTrue(pop.menu.findItem(R.id.add_group).isVisible)
        activity.onMenuItemClick(pop.menu.findItem(R.id.add_group))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.diEditText)!!.setText("Travel cards")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val added = waitFor { groupDao.findAll().firstOrNull { it.name == "Travel cards" } }
        assertTrue(added.id > 0 && added.sort != Int.MAX_VALUE)
    }

    @Test
    fun scannerDecodesAPickedQrImage() {
        val matrix = QRCodeWriter().encode("https://example.org/pay?x=1", BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val file = File(app.cacheDir, "qr.png").also { ImageIO.write(image, "png", it) }
        val activity = start(ScannerActivity::class.java)
        activity.findViewById<View>(R.id.ambar).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { activity.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://example.org/pay?x=1", shadowOf(activity).resultIntent.getStringExtra("SCAN_RESULT"))
    }

    private fun item(name: String, type: Int = 2, path: String = "https://example.org/$name"): Int =
        ItemDatabase.getInstance(app).baseDao.insert(BaseItem().apply {
            this.name = name; subName = ""; this.type = type; this.path = path; iconPath = "file:///none/$name.png"
        }).toInt()

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.names() = ((adapter as BaseMultiTypeAdapter).items as List<Any>)
        .filterIsInstance<BaseItem>().map { it.name }

    @Test
    fun allDataSearchShowsOnlyMatchingItems() {
        item("Zebra wallet"); item("Yak card")
        val activity = start(AllDataActivity::class.java)
        val list = activity.binding.resultList
        waitFor { list.names().takeIf { "Yak card" in it } }
        activity.binding.etSearch.setText("Zebra")
        assertEquals(listOf("Zebra wallet"), list.names())
        activity.binding.etSearch.setText("")
        assertTrue(list.names().containsAll(listOf("Zebra wallet", "Yak card")))
    }

    @Test
    fun createShortcutReturnsAShortcutThatOpensThePickedItem() {
        val id = item("Shortcut pick")
        val create = start(CreateShortcutActivity::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT))
        val pick = shadowOf(create).nextStartedActivityForResult
        assertEquals(ShortcutActivity::class.java.name, pick.intent.component?.className)
        // The user picks the item in the list the app opened.
        val chooser = start(ShortcutActivity::class.java, Intent(pick.intent))
        val list = chooser.window.decorView.recycler()!!
        val pos = waitFor { list.layout(0, 0, 1080, 5000); list.names().indexOf("Shortcut pick").takeIf { it >= 0 } }
        list.scrollToPosition(pos); list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        assertTrue(chooser.isFinishing)
        shadowOf(create).receiveResult(pick.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        waitFor { create.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)
        val result = shadowOf(create).resultIntent
        @Suppress("DEPRECATION")
        val open = result.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals("quickshort://open?id=$id", open.dataString)
        assertEquals(DispatchActivity::class.java.name, open.component?.className)
    }

    /** A grouped sort screen with group [name] holding one item; the user long-presses the group row. */
    private fun sortScreenWithGroup(name: String): Triple<SortActivity, com.renravik.quickpay.room.Group, Int> {
        AppUtils.saveInt(1, "use_group")
        val db = ItemDatabase.getInstance(app)
        val group = com.renravik.quickpay.room.Group(name).apply { id = db.groupDao.insert(this).toInt(); expand = 1 }
        db.groupDao.update(group)
        val itemId = db.baseDao.insert(BaseItem().apply { this.name = "$name item"; subName = ""; this.group = group.id.toString() }).toInt()
        val activity = start(SortActivity::class.java)
        val list = activity.binding.listView
        val pos = waitFor {
            list.layout(0, 0, 1080, 5000)
            @Suppress("UNCHECKED_CAST")
            ((list.adapter as BaseMultiTypeAdapter).items as List<Any>)
                .indexOfFirst { it is com.renravik.quickpay.room.Group && it.name == name }.takeIf { it >= 0 }
        }
        list.scrollToPosition(pos); list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performLongClick()
        return Triple(activity, group, itemId)
    }

    /** The group menu's item with [id], as the long-press menu hands it to the screen. */
    private fun menuItem(activity: Activity, id: Int) =
        androidx.appcompat.widget.PopupMenu(activity, View(activity)).menu.add(0, id, 0, "")

    @Test
    fun sortScreenRenamesAGroup() {
        val (activity, group) = sortScreenWithGroup("Old cards")
        activity.onMenuItemClick(menuItem(activity, R.id.rename_group))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.diEditText)!!.setText("New cards")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ItemDatabase.getInstance(app).groupDao.find(group.id)?.takeIf { it.name == "New cards" } }
    }

    @Test
    fun sortScreenDeletesAGroupAndFreesItsItems() {
        val (activity, group, itemId) = sortScreenWithGroup("Gone cards")
        activity.onMenuItemClick(menuItem(activity, R.id.delete_group))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val dao = ItemDatabase.getInstance(app)
        waitFor { (dao.groupDao.find(group.id) == null).takeIf { it } }
        assertNull(dao.baseDao.find(itemId)!!.group)
    }

    @Test
    fun appListReturnsThePickedApp() {
        shadowOf(app).grantPermissions(android.Manifest.permission.QUERY_ALL_PACKAGES)
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.example.wallet"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.example.wallet"; nonLocalizedLabel = "Example Wallet" }
        })
        val activity = start(com.renravik.quickpay.act.AppListActivity::class.java, Intent().putExtra("from", 549))
        val list = activity.binding.resultsList
        val pos = waitFor {
            list.layout(0, 0, 1080, 5000)
            @Suppress("UNCHECKED_CAST")
            ((list.adapter as BaseMultiTypeAdapter).items as List<Any>)
                .indexOfFirst { (it as com.renravik.quickpay.bean.AppListBean).pkg == "com.example.wallet" }.takeIf { it >= 0 }
        }
        list.scrollToPosition(pos); list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("com.example.wallet", shadowOf(activity).resultIntent.getStringExtra("package"))
        assertEquals("Example Wallet", shadowOf(activity).resultIntent.getCharSequenceExtra("name").toString())
    }

    @Test
    fun encodeResultOpensInADialogScreenThatCopiesAndCloses() {
        val editor = start(CustomLinkActivity::class.java)
        editor.findViewById<View>(R.id.tv_encode).performClick()
        val choose = ShadowDialog.getLatestDialog() as AlertDialog
        choose.listView.performItemClick(null, 0, 0)
        val input = ShadowDialog.getLatestDialog() as AlertDialog
        input.findViewById<EditText>(R.id.etContent)!!.setText("a b&c")
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val shown = nextStarted()
        assertEquals(DialogActivity::class.java.name, shown.component?.className)

        // The screen is the dialog: its title and the encoded text, which the copy button copies.
        val screen = start(DialogActivity::class.java, shown)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.result), shadowOf(dialog).title.toString())
        assertEquals("a+b%26c", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clip = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!
        assertEquals("a+b%26c", clip.getItemAt(0).text.toString())
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.copy_success)))
        assertTrue(screen.isFinishing)

        // Its confirm button only closes it.
        val again = start(DialogActivity::class.java, shown)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(again.isFinishing)
    }
}
