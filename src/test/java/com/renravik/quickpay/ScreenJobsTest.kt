package com.renravik.quickpay

import android.app.Activity
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.renravik.quickpay.act.AllDataActivity
import com.renravik.quickpay.act.CustomActActivity
import com.renravik.quickpay.act.CustomCollectActivity
import com.renravik.quickpay.act.CustomLinkActivity
import com.renravik.quickpay.act.IntentActionsActivity
import com.renravik.quickpay.act.OpenActionsActivity
import com.renravik.quickpay.act.OverlayWindowSetActivity
import com.renravik.quickpay.act.SettingsActivity
import com.renravik.quickpay.act.Shortcut2Activity
import com.renravik.quickpay.act.ShortcutActivity
import com.renravik.quickpay.act.SortActivity
import com.renravik.quickpay.act.WechatMnProgramActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.OverlayService
import com.renravik.quickpay.view.SimpleMenuIntView
import com.renravik.quickpay.view.ExtendTextInputLayout
import com.renravik.quickpay.view.MenuPop
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** Screens reached from their menus doing their jobs: overlay settings, launcher shortcuts, sorting, the editors, search. */
@RunWith(RobolectricTestRunner::class)
class ScreenJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val db get() = ItemDatabase.getInstance(app)

    @Before
    fun emptyDatabase() {
        db.clearAllTables()
        AppUtils.saveInt(0, "use_group")
        AppUtils.saveBoolean("has_show_privacy", true)
    }

    /** The screen a tap on [id] in [from] opens, started as Android starts it. */
    private fun <T : Activity> open(from: Activity, id: Int, cls: Class<T>): T {
        from.findViewById<View>(id).performClick()
        val sent = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(cls.name, sent.component?.className)
        return start(cls, sent)
    }

    private fun item(name: String, sort: Int = 0): Int = db.baseDao.insert(BaseItem().apply {
        this.name = name; subName = ""; type = 2; path = "https://example.org/$name"
        iconPath = "file:///none/$name.png"; this.sort = sort
    }).toInt()


    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /** Long-presses the row showing [from] as the window lays [list] out, drags it just past the row showing [to] and lets go. */
    private fun drag(list: RecyclerView, from: String, to: String) {
        list.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        val a = rows.first { it.shows(from) }; val b = rows.first { it.shows(to) }
        val x = a.left + a.width / 2f; val y = a.top + a.height / 2f
        val dx = b.right - a.right + 2f; val dy = b.bottom - a.bottom + 2f
        touch(list, MotionEvent.ACTION_DOWN, x, y)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        touch(list, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2)
        touch(list, MotionEvent.ACTION_MOVE, x + dx, y + dy)
        touch(list, MotionEvent.ACTION_UP, x + dx, y + dy)
    }

    @Test
    fun overlaySettingsFromOpenActionsChangeTheRunningOverlay() {
        ShadowSettings.setCanDrawOverlays(true)
        val screen = open(start(OpenActionsActivity::class.java), R.id.tvFloatTest, OverlayWindowSetActivity::class.java)
        // The size row it was opened for is highlighted, and the side-mode row shows its mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(screen.findViewById<View>(R.id.tvOverlaySize).isPressed)
        val side = screen.findViewById<SimpleMenuIntView>(R.id.intInput)
        assertEquals(side.entries[0].toString(), side.summaryView.text.toString())
        // The switch starts the overlay.
        screen.findViewById<View>(R.id.modeToggle).performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(OverlayService::class.java.name, started.component?.className)
        Robolectric.buildService(OverlayService::class.java, started).create()
        val button = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.last()
        // A tap at the middle of the transparency bar stores it and fades the floating button.
        val bar = screen.findViewById<SeekBar>(R.id.brightnessSeek)
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 1000, 100)
        touch(bar, MotionEvent.ACTION_DOWN, 500f, 50f)
        touch(bar, MotionEvent.ACTION_UP, 500f, 50f)
        val alpha = AppUtils.getIntPref(100, "float_window_alpha")
        assertTrue(alpha in 40..60)
        assertEquals(alpha / 100f, button.alpha, 0.001f)
        // Switched again, it stops.
        screen.findViewById<View>(R.id.modeToggle).performClick()
        assertEquals(OverlayService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun sideModeSnapsTheDroppedOverlayToAnEdgeAndResetClearsItsPlace() {
        ShadowSettings.setCanDrawOverlays(true)
        AppUtils.saveInt(0, "float_window_side_mode")
        AppUtils.saveInt(60, "float_window_alpha")
        val screen = start(OverlayWindowSetActivity::class.java)
        screen.findViewById<View>(R.id.modeToggle).performClick()
        Robolectric.buildService(OverlayService::class.java, shadowOf(app).nextStartedService).create()
        val button = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.last()
        val lp = button.layoutParams as WindowManager.LayoutParams
        val freeW = app.resources.displayMetrics.widthPixels - lp.width
        // In free mode the button stays where it is dropped, a little right of the middle.
        val dropX = freeW / 2f + lp.width
        touch(button, MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(button, MotionEvent.ACTION_MOVE, dropX / 2, 40f)
        touch(button, MotionEvent.ACTION_MOVE, dropX, 40f)
        touch(button, MotionEvent.ACTION_UP, dropX, 40f)
        assertEquals(dropX.toInt(), lp.x)
        // Picking "snap to the side" moves it to the nearer (right) edge at once and keeps that place.
        val side = screen.findViewById<SimpleMenuIntView>(R.id.intInput)
        side.performClick()
        shadowOf(app).latestPopupWindow.contentView.recycler()!!.row(side.entries[1].toString()).performClick()
        assertEquals(1, AppUtils.getIntPref(0, "float_window_side_mode"))
        assertEquals(freeW, lp.x)
        assertEquals(1f, MMKV.defaultMMKV().decodeFloat("float_window_x_percent", 0f), 0.001f)
        // The reset row, once confirmed, clears the stored place and transparency.
        screen.findViewById<View>(R.id.leftPanel).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0f, MMKV.defaultMMKV().decodeFloat("float_window_x_percent", 1f), 0.001f)
        assertEquals(0f, MMKV.defaultMMKV().decodeFloat("float_window_y_percent", 1f), 0.001f)
        assertEquals(100, AppUtils.getIntPref(0, "float_window_alpha"))
    }

    @Test
    fun launcherShortcutsScreenAddsOrdersAndRemovesDynamicShortcuts() {
        item("Bus card"); item("Gym pass"); item("Tram card")
        val manager = app.getSystemService(ShortcutManager::class.java)
        shadowOf(manager).setMaxShortcutCountPerActivity(2)
        val screen = open(start(SettingsActivity::class.java), R.id.shortcut2, Shortcut2Activity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // A tap on an item below adds its shortcut, listed above (its name then shows twice).
        for (name in listOf("Bus card", "Gym pass")) {
            list.row(name).performClick()
            waitFor { list.laidOut(); (0 until list.childCount).count { list.getChildAt(it).shows(name) }.takeIf { it == 2 } }
        }
        list.row("Tram card").performClick()
        assertEquals(app.getString(R.string.msg_shortcut_max), ShadowToast.getTextOfLatestToast())
        drag(list, "Bus card", "Gym pass")
        assertEquals(listOf("Gym pass", "Bus card"), manager.dynamicShortcuts.sortedBy { it.rank }.map { it.shortLabel.toString() })
        // A tap on a shortcut asks, and confirming removes it.
        list.row("Gym pass").performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { manager.dynamicShortcuts.map { it.shortLabel.toString() }.takeIf { it == listOf("Bus card") } }
    }

    @Test
    fun dragInTheSortScreenIsSavedAndTheMainListFollows() {
        item("First", sort = 1); item("Second", sort = 2)
        val screen = start(SortActivity::class.java)
        val list = screen.binding.listView
        list.row("Second")
        // Sort mode empties the list and loads it again.
        screen.onMenuItemClick(androidx.appcompat.widget.PopupMenu(screen, View(screen)).menu.add(0, R.id.sort_items, 0, ""))
        list.row("Second")
        drag(list, "First", "Second")
        waitFor { db.baseDao.findBySort().map { it.name }.takeIf { it == listOf("Second", "First") } }
        val main = start(MainActivity::class.java)
        assertEquals(listOf("Second", "First"), waitFor { main.items.map { it.name }.takeIf { it.size == 2 } })
    }

    @Test
    fun collectionItemIsMadeFromTheAddMenuAndSaved() {
        val bus = item("Bus card"); val gym = item("Gym pass")
        val sort = start(SortActivity::class.java)
        // The add menu opens twice (a popup's second show takes another path) and offers each editor.
        val menuField = SortActivity::class.java.getDeclaredField("menu").apply { isAccessible = true }
        sort.binding.titleView.performClick()
        (menuField.get(sort) as MenuPop).dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        sort.binding.titleView.performClick()
        val menu = menuField.get(sort) as MenuPop
        menu.contentView.recycler()!!.row(app.resources.getStringArray(R.array.types)[9]).performClick()
        val editor = start(CustomCollectActivity::class.java, shadowOf(sort).nextStartedActivityForResult.intent)
        // The placeholder tile asks for tasks; the user ticks both items in the chooser.
        editor.findViewById<RecyclerView>(R.id.rv_list).row(app.getString(R.string.add_hold)).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        val chooser = start(ShortcutActivity::class.java, pick.intent)
        val choices = chooser.window.decorView.recycler()!!
        choices.row("Bus card").performClick(); choices.row("Gym pass").performClick()
        chooser.findViewById<View>(R.id.tv_action).performClick()
        shadowOf(editor).receiveResult(pick.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        editor.findViewById<EditText>(R.id.et_title).setText("Commute")
        editor.findViewById<View>(R.id.save).performClick()
        val row = waitFor { db.baseDao.findAll().firstOrNull { it.name == "Commute" } }
        assertEquals(9, row.type)
        assertTrue(row.path!!.contains("\"taskId\":$bus") && row.path!!.contains("\"taskId\":$gym"))
    }

    @Test
    fun activityEditorShowsTheActionPickedForItsField() {
        val editor = start(CustomActActivity::class.java)
        val field = editor.findViewById<EditText>(R.id.et_action)
        generateSequence(field.parent) { it.parent }.filterIsInstance<ExtendTextInputLayout>()
            .first().endIconView.performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        val chooser = start(IntentActionsActivity::class.java, pick.intent)
        chooser.window.decorView.recycler()!!.row(Intent.ACTION_VIEW).performClick()
        shadowOf(editor).receiveResult(pick.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        assertEquals(Intent.ACTION_VIEW, field.text.toString())
    }

    @Test
    fun shareSheetCloseCopiesTheLinkAndTheMainScreenSkipsReadingItBack() {
        val editor = start(CustomLinkActivity::class.java)
        editor.findViewById<EditText>(R.id.et_title).setText("My link")
        editor.findViewById<EditText>(R.id.et_link).setText("https://example.com/pay")
        editor.findViewById<View>(R.id.add_icon).performClick()
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        sheet.findViewById<View>(R.id.mIvClose).performClick()
        val clip = app.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
        assertTrue(clip.getItemAt(0).text.startsWith("quickshort://share?n="))
        assertFalse(sheet.isShowing)
        // The next main screen leaves that link alone once, then reads the clipboard again.
        assertFalse(AppUtils.enabled)
        start(MainActivity::class.java)
        assertTrue(AppUtils.enabled)
    }

    @Test
    fun searchScreenOpensWithItsFieldAndKeyboard() {
        item("Zebra wallet")
        val screen = start(AllDataActivity::class.java)
        waitFor { screen.binding.etSearch.takeIf { it.isShown } }
        assertFalse(screen.isFinishing)
        assertTrue(screen.binding.etSearch.hasFocus())
        assertTrue(shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        // The title sits in the bar, under the open field, which paints its own background over it.
        val bar = screen.binding.etSearch.parent as ViewGroup
        assertEquals(bar, screen.binding.emptyText.parent)
        assertEquals("All data", screen.binding.emptyText.text.toString())
        assertTrue(bar.indexOfChild(screen.binding.etSearch) > bar.indexOfChild(screen.binding.emptyText))
        assertEquals(255, screen.binding.etSearch.background.alpha)
    }

    @Test
    fun miniProgramItemReachesTheWechatSdk() {
        db.baseDao.insert(BaseItem("Canteen", "mini", "file:///none/c.png", "gh_0123456789ab", "pages/menu/index").apply { type = 1; sort = 1 })
        val main = start(MainActivity::class.java)
        main.window.decorView.recycler()!!.row("Canteen").performClick()
        val sent = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(WechatMnProgramActivity::class.java.name, sent.component?.className)
        assertEquals("gh_0123456789ab", sent.getStringExtra("id"))
        val launcher = start(WechatMnProgramActivity::class.java, sent)
        waitFor { launcher.isFinishing.takeIf { it } }
        // The SDK takes the request and, with no WeChat installed here, stops at its check for the app.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed for wechat app") })
        assertNotEquals(app.getString(R.string.str_op_fail), ShadowToast.getTextOfLatestToast())
    }
}
