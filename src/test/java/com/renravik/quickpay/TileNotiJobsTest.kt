package com.renravik.quickpay

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.renravik.quickpay.act.CustomLinkActivity
import com.renravik.quickpay.act.DialogActivity
import com.renravik.quickpay.act.EditNotiActivity
import com.renravik.quickpay.act.NotiActivity
import com.renravik.quickpay.act.ReceiveShortcutActivity
import com.renravik.quickpay.act.SettingsActivity
import com.renravik.quickpay.act.ShortcutActivity
import com.renravik.quickpay.act.TileIconsActivity
import com.renravik.quickpay.act.TileSetActivity
import com.renravik.quickpay.act.ToastActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.NotificationService
import com.renravik.quickpay.service.TileService1
import com.renravik.quickpay.view.AutoArrowMenuPop
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** Quick-settings tile slots and their icons, the notification quick bars, the toast/alert interface and shortcuts received from other apps. */
@RunWith(RobolectricTestRunner::class)
class TileNotiJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val db get() = ItemDatabase.getInstance(app)

    @Before
    fun emptyDatabase() {
        db.clearAllTables()
        AppUtils.saveBoolean("has_show_privacy", true)
    }

    @After
    fun closeDatabase() = closeSharedDatabase()

    private fun item(name: String): Int = db.baseDao.insert(BaseItem().apply {
        this.name = name; subName = ""; type = 2; path = "https://example.org/$name"; iconPath = "file:///none/$name.png"
    }).toInt()

    /** The screen a tap on [id] in [from] opens, started as Android starts it. */
    private fun <T : Activity> open(from: Activity, id: Int, cls: Class<T>): T {
        from.findViewById<View>(id).performClick()
        val sent = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(cls.name, sent.component?.className)
        return start(cls, sent)
    }


    @Test
    fun tileSetBindsAnItemToAnEmptySlotAndGivesItAnIconPickedFromTheIconList() {
        val id = item("Bus card")
        val screen = open(start(SettingsActivity::class.java), R.id.tileSet, TileSetActivity::class.java)
        // The first empty slot asks for an item; the user picks it in the chooser.
        waitFor { screen.binding.resultList.laidOut().getChildAt(0) }.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val chooser = start(ShortcutActivity::class.java, pick.intent)
        chooser.window.decorView.recycler()!!.row("Bus card").performClick()
        shadowOf(screen).receiveResult(pick.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        waitFor { db.baseDao.find(id)?.takeIf { it.tileSort == 1 } }
        waitFor { app.packageManager.getComponentEnabledSetting(ComponentName(app, TileService1::class.java))
            .takeIf { it == PackageManager.COMPONENT_ENABLED_STATE_ENABLED } }
        // The filled slot's menu offers an icon from the downloaded list (served here from localhost).
        screen.binding.resultList.row("Bus card").performClick()
        val pop = TileSetActivity::class.java.getDeclaredField("pop").apply { isAccessible = true }.get(screen) as AutoArrowMenuPop
        pop.contentView.recycler()!!.row(app.getString(R.string.choose_app_icon)).performClick()
        val iconPick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(TileIconsActivity::class.java.name, iconPick.intent.component?.className)
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/tileIcon.json") { ex ->
            val body = """{"data":[{"title":"Bus","icon":"https://icons.example/bus.png"}]}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val icons = start(TileIconsActivity::class.java,
                Intent(iconPick.intent).putExtra("url", "http://127.0.0.1:${server.address.port}/tileIcon.json"))
            icons.binding.resultList.row("Bus").performClick()
            shadowOf(screen).receiveResult(iconPick.intent, shadowOf(icons).resultCode, shadowOf(icons).resultIntent)
        } finally {
            server.stop(0)
        }
        waitFor { db.baseDao.find(id)?.takeIf { it.tileIcon == "https://icons.example/bus.png" } }
    }

    @Test
    fun notiScreenAddsAQuickBarWhoseEditorBindsItemsAndWhoseSwitchShowsIt() {
        val id = item("Gym pass")
        val screen = open(start(SettingsActivity::class.java), R.id.noti2, NotiActivity::class.java)
        screen.findViewById<View>(R.id.add_icon).performClick()
        val bar = waitFor { db.widgetDao.findAllNoti()?.singleOrNull() }
        assertEquals(8, bar.type)
        val list = screen.window.decorView.recycler()!!
        waitFor { list.laidOut().getChildAt(0) }.performClick()
        val edit = shadowOf(screen).nextStartedActivityForResult
        assertEquals(EditNotiActivity::class.java.name, edit.intent.component?.className)
        val editor = start(EditNotiActivity::class.java, edit.intent)
        // The "add" cell opens the multi chooser; the picked item joins the bar.
        editor.binding.recyclerView.row(app.getString(R.string.title_add)).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        val chooser = start(ShortcutActivity::class.java, pick.intent)
        chooser.window.decorView.recycler()!!.row("Gym pass").performClick()
        chooser.findViewById<View>(R.id.tv_action).performClick()
        shadowOf(editor).receiveResult(pick.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        waitFor { db.widgetDao.find(bar.id)?.items?.takeIf { it.contains("\"itemId\":$id") } }
        editor.findViewById<View>(R.id.tv_action).performClick()
        waitFor { editor.isFinishing.takeIf { it } }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        // Its switch turns the bar on and asks the notification service to show it.
        waitFor { list.laidOut().getChildAt(0) }.findViewById<View>(R.id.add_action_btn).performClick()
        val show = waitFor { shadowOf(app).nextStartedService }
        assertEquals(NotificationService::class.java.name, show.component?.className)
        assertEquals(0, show.getIntExtra("type", -1))
        assertEquals(bar.id, show.getIntExtra("id", 0))
        assertEquals("1", db.widgetDao.find(bar.id)!!.ext1)
    }

    @Test
    fun toastActivityShowsTheToastItIsSentAndCloses() {
        ToastActivity.showToast("Parked on level 3")
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(ToastActivity::class.java.name, sent.component?.className)
        val toast = start(ToastActivity::class.java, sent)
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Parked on level 3"))
        assertTrue(toast.isFinishing)
    }

    @Test
    fun alertBroadcastOpensTheDialogOnlyWhenItsInterfaceIsOn() {
        val alert = Intent("com.renravik.quickpay.alert").setPackage(app.packageName)
            .putExtra("title", "Heads up").putExtra("content", "Door open")
        app.sendBroadcast(alert)
        waitFor { true }
        assertEquals(null, shadowOf(app).nextStartedActivity)
        AppUtils.saveBoolean("alert_interface", true)
        app.sendBroadcast(alert)
        val open = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(DialogActivity::class.java.name, open.component?.className)
        assertEquals("Heads up", open.getStringExtra("title"))
        assertEquals("Door open", open.getStringExtra("message"))
    }

    @Test
    fun receivedShortcutOfAnotherAppOpensTheLinkEditorWithIt() {
        val maker = ComponentName("org.example.maps", "org.example.maps.MakeShortcut")
        shadowOf(app.packageManager).addActivityIfNotPresent(maker).exported = true
        shadowOf(app.packageManager).addIntentFilterForActivity(maker, IntentFilter(Intent.ACTION_CREATE_SHORTCUT))
        val screen = start(ReceiveShortcutActivity::class.java)
        val list = screen.binding.resultsList
        waitFor { list.laidOut().getChildAt(0) }.performClick()
        val create = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, create.intent.action)
        assertEquals(maker, create.intent.component)
        shadowOf(app).clearNextStartedActivities()
        val home = Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=home"))
        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK,
            Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, "Home").putExtra(Intent.EXTRA_SHORTCUT_INTENT, home))
        val editor = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(CustomLinkActivity::class.java.name, editor.component?.className)
        assertEquals("Home", editor.getStringExtra("name"))
        assertEquals(home.toUri(0), editor.getStringExtra("path"))
    }

    @Test
    fun shortcutListPinsTheTappedItemToTheLauncher() {
        val id = item("Bus card")
        val screen = open(start(SettingsActivity::class.java), R.id.shortcut, ShortcutActivity::class.java)
        screen.window.decorView.recycler()!!.row("Bus card").performClick()
        val manager = app.getSystemService(ShortcutManager::class.java)
        val pinned = waitFor { manager.pinnedShortcuts.firstOrNull { it.id == "$id" } }
        assertEquals("Bus card", pinned.shortLabel.toString())
        assertEquals("quickshort://open?id=$id", pinned.intent?.dataString)
    }
}
