package com.renravik.quickpay

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.renravik.quickpay.act.AlipayScanner
import com.renravik.quickpay.act.CustomActActivity
import com.renravik.quickpay.act.MainFullActivity
import com.renravik.quickpay.act.SplashActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The main list: launching, editing and grouping items, the start screens and the database upgrade. */
@RunWith(RobolectricTestRunner::class)
class MainListTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val db get() = ItemDatabase.getInstance(app)

    @Before
    fun skipPrivacy() = AppUtils.saveBoolean("has_show_privacy", true)

    /** Each test has a fresh data folder, so the shared database instance must not outlive it. */
    @After
    fun closeDatabase() = closeSharedDatabase()

    @Test
    fun tapOnItemStartsItsLauncherAndClosesTheScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val row = waitFor { main.rowShowing(app.getString(R.string.alipay_scan)) }
        row.performClick()
        val started = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(AlipayScanner::class.java.name, started.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun withAutoCloseOffTheScreenStaysAndASwitchFlips() {
        AppUtils.saveBoolean("main_auto_close", false)
        db.baseDao.insert(BaseItem("Torch", "switch", null, "t").apply { type = 7; sort = 1 })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val item = waitFor { main.items.firstOrNull() }
        waitFor { main.rowShowing("Torch") }.performClick()
        assertTrue(item.isSwitchOn)
        assertFalse(main.isFinishing)
    }

    @Test
    fun longPressOpensTheEditorOrLaunchesTheLinkedItem() {
        val scanId = db.baseDao.insert(BaseItem(1, "Scan", "pay", null, AlipayScanner::class.java.name)).toInt()
        db.baseDao.insert(BaseItem(2, "Linked", "pay", null, "x").apply { longPressConnect = scanId })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.rowShowing("Scan") }.performLongClick()
        val edit = shadowOf(main).nextStartedActivityForResult
        assertEquals(834, edit.requestCode)
        assertEquals(CustomActActivity::class.java.name, edit.intent.component?.className)
        assertEquals(scanId, edit.intent.getIntExtra("id", -1))
        assertEquals(AlipayScanner::class.java.name, edit.intent.getStringExtra("path"))
        assertEquals(edit.intent, shadowOf(app).nextStartedActivity)
        assertFalse(main.isFinishing)

        // A long-press link launches the linked item instead and closes the screen.
        main.rowShowing("Linked")!!.performLongClick()
        assertEquals(AlipayScanner::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun tapOnGroupExpandsAndCollapsesItAndStoresIt() {
        AppUtils.saveInt(1, "use_group")
        val gid = db.groupDao.insert(Group("Work").apply { sort = 1 }).toInt()
        db.groupDao.insert(Group("Hidden").apply { sort = 2; expand = 1; hidden = 1 })
        db.groupDao.insert(Group("Other").apply { sort = Int.MAX_VALUE; expand = 1 })
        db.baseDao.insert(BaseItem(1, "Pay", "in work", null, "p").apply { group = gid.toString() })
        db.baseDao.insert(BaseItem(2, "Loose", "no group", null, "l"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Hidden groups stay off the list; ungrouped items go under the group sorted last.
        waitFor { main.rowShowing("Other") }
        assertEquals(listOf("Work", "Other", "Loose"), main.shownNames())

        main.rowShowing("Work")!!.performClick()
        assertEquals(listOf("Work", "Pay", "Other", "Loose"), main.shownNames())
        waitFor { db.groupDao.find(gid)!!.takeIf { it.isExpanded } }

        main.rowShowing("Work")!!.performClick()
        assertEquals(listOf("Work", "Other", "Loose"), main.shownNames())
        waitFor { db.groupDao.find(gid)!!.takeIf { !it.isExpanded } }
    }

    @Test
    fun splashGoesOnToTheMainList() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun fullStyleScreenListsTheSortedItems() {
        val full = Robolectric.buildActivity(MainFullActivity::class.java).setup().get()
        val names = waitFor { db.baseDao.findBySort().takeIf { it.size == 8 } }.map { it.name }
        waitFor { full.rowShowing(names.last()) }
        assertEquals(names, full.shownNames())
        assertEquals(12, db.baseDao.findAll().size)
    }

    @Test
    fun privacyDialogOkIsStoredAndCancelClosesTheScreen() {
        AppUtils.saveBoolean("has_show_privacy", false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppUtils.getBooleanPref("has_show_privacy", false))
        assertFalse(dialog.isShowing)
        assertFalse(main.isFinishing)

        // Once stored, the next start shows no dialog.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(ShadowDialog.getLatestDialog())

        // Refusing it closes the screen and stores nothing.
        AppUtils.saveBoolean("has_show_privacy", false)
        val refused = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(refused.isFinishing)
        assertFalse(AppUtils.getBooleanPref("has_show_privacy", false))
    }

    @Test
    fun version7DatabaseUpgradesTo9KeepingItsRows() {
        val file = app.getDatabasePath("ItemDatabase.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL(V7_ITEMS)
            old.execSQL(V7_WIDGETS)
            old.execSQL("INSERT INTO BaseItem (name, type, appId, path, sort, delay, tileSort, dlType, workMode) VALUES ('Old pay', 2, 'x.y', 'x://pay', 3, 0, 0, 0, 0)")
            old.execSQL("INSERT INTO WidgetBean (id, widgetId, type, items) VALUES (5, 42, 1, '1,2')")
            old.version = 7
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.rowShowing("Old pay") }
        val kept = main.items.single()
        assertEquals("Old pay", kept.name)
        assertEquals("x://pay", kept.path)
        assertNull(kept.group)
        assertEquals(0, kept.longPressConnect)
        assertEquals(42, db.widgetDao.findAll().single().widgetId)
        assertTrue(db.groupDao.findAll().isEmpty())
    }

    // ---- helpers ----

    private fun <T> waitFor(value: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came")
    }

    private fun Activity.recycler(): RecyclerView = window.decorView.find()!!

    /** The names the list shows, top to bottom, after a layout pass. */
    private fun Activity.shownNames(): List<String> {
        val r = recycler()
        shadowOf(Looper.getMainLooper()).idle()
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        r.layout(0, 0, 1080, r.measuredHeight)
        return (0 until r.childCount).mapNotNull { (r.getChildAt(it).findView { v -> v is TextView && v.id == NAME_ID } as TextView?)?.text?.toString() }
    }

    /** The row whose name view shows [name], as the user sees it. */
    private fun Activity.rowShowing(name: String): View? {
        val r = recycler()
        if (!shownNames().contains(name)) return null
        return (0 until r.childCount).map { r.getChildAt(it) }
            .first { row -> (row.findView { v -> v is TextView && v.id == NAME_ID } as TextView?)?.text == name }
    }

    private fun View.find(): RecyclerView? = findView { it is RecyclerView } as RecyclerView?

    private fun View.findView(test: (View) -> Boolean): View? = when {
        test(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findView(test) }
        else -> null
    }

    companion object {
        /** The id the item adapter binds names to (2131297110). */
        const val NAME_ID = 2131297110

        const val V7_ITEMS = "CREATE TABLE IF NOT EXISTS `BaseItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `subName` TEXT, `iconPath` TEXT, `type` INTEGER NOT NULL, `appId` TEXT, `path` TEXT, `sort` INTEGER NOT NULL, `delay` INTEGER NOT NULL, `tileSort` INTEGER NOT NULL, `dlType` INTEGER NOT NULL, `dlId` TEXT, `dlPath` TEXT, `tileIcon` TEXT, `workMode` INTEGER NOT NULL, `param1` TEXT, `param2` TEXT)"
        const val V7_WIDGETS = "CREATE TABLE WidgetBean (`id` INTEGER NOT NULL DEFAULT 0, `widgetId` INTEGER NOT NULL DEFAULT 0,`type` INTEGER NOT NULL DEFAULT 0, `items` TEXT,`styles` TEXT,`ext1` TEXT,`ext2` TEXT, PRIMARY KEY(`id`))"
    }
}
