package com.renravik.quickpay

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renravik.quickpay.act.CustomAcbtActivity
import com.renravik.quickpay.act.CustomFlowActivity
import com.renravik.quickpay.act.CustomLinkActivity
import com.renravik.quickpay.act.CustomSettingsActivity
import com.renravik.quickpay.act.ImageActivity
import com.renravik.quickpay.act.ShortcutActivity
import com.renravik.quickpay.act.SortActivity
import com.renravik.quickpay.bean.AcbtBean
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.FlowService
import com.renravik.quickpay.view.MenuPop
import com.renravik.quickpay.view.SimpleMenuIntView
import com.renravik.quickpay.view.SimpleMenuView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The system-setting, flow and accessibility-click editors, each opened from the add menu as the
 * app opens it, filled, saved and run.
 */
@RunWith(RobolectricTestRunner::class)
class EditorJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val dao get() = ItemDatabase.getInstance(app).baseDao

    @Before
    fun skipPrivacy() = AppUtils.saveBoolean("has_show_privacy", true)

    @After
    fun closeDatabase() = closeSharedDatabase()

    /** The editor of [type] as the add menu of the item list starts it. */
    private fun <T : Activity> fromAddMenu(type: Int, cls: Class<T>): T {
        val sort = start(SortActivity::class.java)
        sort.binding.titleView.performClick()
        val menu = SortActivity::class.java.getDeclaredField("menu").apply { isAccessible = true }.get(sort) as MenuPop
        menu.contentView.recycler()!!.row(app.resources.getStringArray(R.array.types)[type]).performClick()
        val sent = shadowOf(sort).nextStartedActivityForResult
        assertEquals(cls.name, sent.intent.component?.className)
        return start(cls, sent.intent)
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.saveAndGetRow(name: String): BaseItem {
        findViewById<View>(R.id.save).performClick()
        return waitFor { dao.findAll().firstOrNull { it.name == name } }
    }

    /** Taps [anchor], which opens its context menu, and picks the entry [entry]. */
    private fun Activity.pickFromContextMenu(anchor: Int, entry: Int) {
        findViewById<View>(anchor).performClick()
        window.performContextMenuIdentifierAction(entry, 0)
    }

    @Test
    fun systemSettingItemWritesItsSettingAndIsSaved() {
        val editor = fromAddMenu(11, CustomSettingsActivity::class.java)
        editor.type(R.id.et_title, "Night mode")
        editor.type(R.id.et_settings_key, "ui_night_mode")
        editor.type(R.id.et_settings_value, "2")
        // the table is chosen from the menu row's popup, and the row shows the choice
        val table = editor.findViewById<SimpleMenuView>(R.id.menu_param)
        assertEquals("Secure", table.summaryView.text.toString())
        table.performClick()
        shadowOf(app).latestPopupWindow.contentView.recycler()!!.row("System").performClick()
        assertEquals("System", table.summaryView.text.toString())
        editor.findViewById<View>(R.id.btn_test).performClick()
        assertEquals("2", waitFor { Settings.System.getString(app.contentResolver, "ui_night_mode") })
        val row = editor.saveAndGetRow("Night mode")
        assertEquals(11, row.type)
        assertEquals("ui_night_mode", row.appId)
        assertEquals("2", row.path)
        assertEquals("System", row.param1)
    }

    @Test
    fun flowItemRunsItsStepsInOrderAndStoresThem() {
        val stored = dao.insert(BaseItem("Step one", "", "", "", "file:///sdcard/one.png").apply { type = 4 }).toInt()
        val editor = fromAddMenu(6, CustomFlowActivity::class.java)
        editor.type(R.id.et_title, "Morning")
        // step 1: an existing item, picked in the item chooser
        editor.pickFromContextMenu(R.id.title_view, R.id.bind_exist_task)
        val pick = shadowOf(editor).nextStartedActivityForResult
        val chooser = start(ShortcutActivity::class.java, pick.intent)
        chooser.window.decorView.recycler()!!.row("Step one").performClick()
        shadowOf(editor).receiveResult(pick.intent, shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        // step 2: a new link, made in the link editor, which hands its item back
        editor.pickFromContextMenu(R.id.title_view, R.id.create_link_task)
        val make = shadowOf(editor).nextStartedActivityForResult
        val link = start(CustomLinkActivity::class.java, make.intent)
        link.type(R.id.et_title, "Step two")
        link.type(R.id.et_link, "https://example.com/two")
        link.findViewById<View>(R.id.save).performClick()
        waitFor { link.isFinishing.takeIf { it } }
        shadowOf(editor).receiveResult(make.intent, shadowOf(link).resultCode, shadowOf(link).resultIntent)
        // the second step waits 300 ms
        editor.window.decorView.recycler()!!.row("Step two").findViewById<EditText>(R.id.et).setText("300")
        // the test run hands the flow to FlowService, which runs the steps one after the other
        while (shadowOf(app).nextStartedActivity != null) Unit
        editor.findViewById<View>(R.id.btn_test).performClick()
        val service = waitFor { shadowOf(app).nextStartedService }
        assertEquals(FlowService::class.java.name, service.component?.className)
        Robolectric.buildService(FlowService::class.java, service).create().startCommand(0, 1)
        val first = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(ImageActivity::class.java.name, first.component?.className)
        assertEquals("file:///sdcard/one.png", first.getStringExtra("icon"))
        val second = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, second.action)
        assertEquals("https://example.com/two", second.dataString)
        val row = editor.saveAndGetRow("Morning")
        assertEquals(6, row.type)
        val saved = Gson().fromJson<List<FlowBean>>(row.path, object : TypeToken<List<FlowBean>>() {}.type)
        assertEquals(listOf(stored, 0), saved.map { it.taskId })
        assertNull(saved[0].item)
        assertEquals("https://example.com/two", saved[1].item.path)
        assertEquals(listOf(0, 300), saved.map { it.delay })
    }

    @Test
    fun accessibilityClickItemAsksForTheServiceAndStoresItsSteps() {
        val editor = fromAddMenu(5, CustomAcbtActivity::class.java)
        // with the service off the editor's guide sends the user to the accessibility settings
        val guide = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val settings = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.action)
        editor.type(R.id.et_title, "Tap pay")
        // one step: long-click the view with a given id, 100 ms after the start
        editor.pickFromContextMenu(R.id.title_view, R.id.id_action_local)
        val steps = editor.window.decorView.recycler()!!
        val step = waitFor { steps.laidOut(); steps.getChildAt(0) }
        step.findViewById<EditText>(R.id.et_id).setText("com.example:id/pay")
        step.findViewById<EditText>(R.id.et_delay).setText("100")
        val action = step.findViewById<SimpleMenuIntView>(R.id.smv_action_type)
        action.performClick()
        shadowOf(app).latestPopupWindow.contentView.recycler()!!.row(action.entries[1].toString()).performClick()
        assertEquals(action.entries[1].toString(), action.summaryView.text.toString())
        // a swipe step added by mistake is removed with its row's delete button
        editor.pickFromContextMenu(R.id.title_view, R.id.id_action_dst)
        waitFor { steps.laidOut(); steps.getChildAt(1) }.findViewById<View>(R.id.iv_take_screenshot).performClick()
        // a run with the service still off ends where the app asks for it
        editor.findViewById<View>(R.id.btn_test).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.endsWith(app.getString(R.string.need_accessibility)) } }
        val row = editor.saveAndGetRow("Tap pay")
        assertEquals(5, row.type)
        val saved = Gson().fromJson<List<AcbtBean>>(row.path, object : TypeToken<List<AcbtBean>>() {}.type).single()
        assertEquals(1, saved.type)
        assertEquals("com.example:id/pay", saved.param1)
        assertEquals(1, saved.actionType)
        assertEquals(5000, saved.timeout)
        assertEquals(100L, saved.delay)
    }
}
