package com.renravik.quickpay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renravik.quickpay.act.SortActivity
import com.renravik.quickpay.act.ActivityClickListener
import com.renravik.quickpay.act.AppListActivity
import org.robolectric.shadows.ShadowDialog
import com.google.gson.Gson
import com.renravik.quickpay.act.BaseActivity
import com.renravik.quickpay.act.CustomActActivity
import com.renravik.quickpay.act.CustomBroadcastActivity
import com.renravik.quickpay.act.CustomLinkActivity
import com.renravik.quickpay.act.CustomShellActivity
import com.renravik.quickpay.act.CustomSwitchActivity
import com.renravik.quickpay.act.CustomXcxActivity
import com.renravik.quickpay.act.CustomImgActivity
import com.renravik.quickpay.act.CustomFileActivity
import com.renravik.quickpay.act.ImageActivity
import com.renravik.quickpay.bean.ImageStyleBean
import com.renravik.quickpay.view.ExtendTextInputLayout
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import com.renravik.quickpay.act.DialogActivity
import com.renravik.quickpay.bean.ExtrasBean
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The item editors (BaseCusActivity and its Custom*Activity screens): a user fills the fields,
 * presses save or the test-run button, and the row in the database or the launched intent is
 * checked.
 */
@RunWith(RobolectricTestRunner::class)
class CustomEditorsTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val dao get() = ItemDatabase.getInstance(app).baseDao

    private fun <A : Activity> open(cls: Class<A>, intent: Intent = Intent()): A {
        val a = Robolectric.buildActivity(cls, Intent(intent).setClass(app, cls)).setup().get()
        idle()
        return a
    }

    private fun idle(times: Int = 10) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(30)
    }

    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(40)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Saves typed in an editor and returns the row that was stored. */
    private fun Activity.saveAndGetRow(name: String): BaseItem {
        click(R.id.save)
        return waitFor("row $name") { dao.findAll().firstOrNull { it.name == name } }
    }

    @Test
    fun newLinkItemIsStoredWithItsTypeAndFields() {
        val a = open(CustomLinkActivity::class.java)
        a.type(R.id.et_title, "My link")
        a.type(R.id.et_link, "https://example.com/pay")
        val row = a.saveAndGetRow("My link")
        assertEquals(2, row.type)
        assertEquals("https://example.com/pay", row.path)
        assertTrue(row.id > 0)
        waitFor("editor closes") { a.isFinishing.takeIf { it } }
    }

    @Test
    fun editorStartedWithEditIntentUpdatesTheRow() {
        val old = BaseItem("Old shell", "sub", "", "", "echo old").apply { type = 3; param1 = "0" }
        old.id = dao.insert(old).toInt()
        val before = dao.findAll().size
        val host = Robolectric.buildActivity(CustomLinkActivity::class.java).setup().get()
        val edit = (host as BaseActivity).getEditIntent(old)!!
        assertEquals(CustomShellActivity::class.java.name, edit.component!!.className)
        val a = open(CustomShellActivity::class.java, edit)
        // the editor shows the stored values
        assertEquals("Old shell", a.findViewById<EditText>(R.id.et_title).text.toString())
        assertEquals("echo old", a.findViewById<EditText>(R.id.et_link).text.toString())
        a.type(R.id.et_title, "New shell")
        a.type(R.id.et_link, "echo new")
        val row = a.saveAndGetRow("New shell")
        assertEquals(old.id, row.id)
        assertEquals(3, row.type)
        assertEquals("echo new", row.path)
        assertEquals(before, dao.findAll().size)
    }

    @Test
    fun linkTestRunStartsItsViewIntent() {
        val a = open(CustomLinkActivity::class.java)
        a.type(R.id.et_title, "Site")
        a.type(R.id.et_link, "https://example.com/a?b=1")
        a.click(R.id.btn_test)
        val started = waitFor("view intent") { shadowOf(a).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.com/a?b=1", started.dataString)
        assertTrue(dao.findAll().none { it.name == "Site" })
    }

    @Test
    fun pickAppListenerOfTheLinkEditorOpensTheAppList() {
        val a = open(CustomLinkActivity::class.java)
        // Mode 0 of the shared click listener is the link editor's app picker.
        ActivityClickListener(a, 0).onClick(null)
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(AppListActivity::class.java.name, started.intent.component!!.className)
        assertEquals(549, started.requestCode)
    }

    @Test
    fun activityItemSavesAndTestRunStartsItsComponent() {
        val a = open(CustomActActivity::class.java)
        a.type(R.id.et_title, "Target screen")
        a.type(R.id.et_pkg, "com.example.target")
        a.type(R.id.et_link, "com.example.target.MainActivity")
        a.click(R.id.btn_test)
        val started = waitFor("component intent") { shadowOf(a).nextStartedActivity }
        assertEquals("com.example.target", started.component!!.packageName)
        assertEquals("com.example.target.MainActivity", started.component!!.className)
        val row = a.saveAndGetRow("Target screen")
        assertEquals(0, row.type)
        assertEquals("com.example.target", row.appId)
        assertEquals("com.example.target.MainActivity", row.path)
    }

    @Test
    fun keyDialogWritesIntoTheListItWasOpenedFrom() {
        val a = open(CustomActActivity::class.java)
        a.type(R.id.et_title, "Keys")
        a.type(R.id.et_pkg, "com.example.target")
        a.type(R.id.et_link, "com.example.target.MainActivity")
        a.click(R.id.add_param)
        a.click(R.id.add_param2)
        // The key dialog is built once and reused, first for the extras, then for the options.
        for ((listId, key) in listOf(R.id.list to "extra", R.id.recycler2 to "option")) {
            a.findViewById<RecyclerView>(listId).laidOut().getChildAt(0).findViewById<View>(R.id.tv_key).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.editText)!!.setText(key)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        val row = a.saveAndGetRow("Keys")
        assertEquals(listOf("extra"), Gson().fromJson(row.param1, ExtrasBean::class.java).extras.map { it.key })
        assertEquals(listOf("option"), Gson().fromJson(row.param2, ExtrasBean::class.java).extras.map { it.key })
    }

    /** Test-runs [command] in a new shell item and returns the message of the result dialog. */
    private fun shellTestRunMessage(title: String, command: String): String {
        val a = open(CustomShellActivity::class.java)
        a.type(R.id.et_title, title)
        a.type(R.id.et_link, command)
        a.click(R.id.btn_test)
        val shown = waitFor("result dialog") {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DialogActivity::class.java.name }
        }
        return shown.getStringExtra("message")!!
    }

    @Test
    fun shellTestRunShowsTheCommandOutput() {
        assertEquals("quickpay-shell", shellTestRunMessage("Echo", "echo quickpay-shell").trim())
    }

    @Test
    fun shellTestRunShowsTheErrorOfAFailingCommand() {
        assertTrue(shellTestRunMessage("Missing", "ls /no/such/dir").contains("/no/such/dir"))
    }

    @Test
    fun broadcastItemSavesAndTestRunSendsIt() {
        val a = open(CustomBroadcastActivity::class.java)
        a.type(R.id.et_title, "Ping")
        a.type(R.id.et_action, "com.example.PING")
        a.click(R.id.btn_test)
        waitFor("broadcast") { shadowOf(app).broadcastIntents.firstOrNull { it.action == "com.example.PING" } }
        val row = a.saveAndGetRow("Ping")
        assertEquals(8, row.type)
        assertEquals("com.example.PING", Gson().fromJson(row.param1, ExtrasBean::class.java).action)
    }

    @Test
    fun switchSavesBothTasksAndTestRunLaunchesTheOnTask() {
        val a = open(CustomSwitchActivity::class.java)
        a.type(R.id.et_title, "Toggle")
        val on = BaseItem("On", "", "", "", "https://example.com/on").apply { type = 2 }
        val off = BaseItem("Off", "", "", "", "https://example.com/off").apply { type = 2 }
        // the on and off slots are filled the way the new-task editors hand their item back
        for ((pos, item) in listOf(0 to on, 1 to off)) {
            // a tap on the slot opens its context menu; "new link" opens the link editor for a result
            a.click(if (pos == 0) R.id.on else R.id.off)
            a.window.performContextMenuIdentifierAction(R.id.menu_create_link, 0)
            val editor = shadowOf(a).nextStartedActivity
            assertEquals(CustomLinkActivity::class.java.name, editor.component!!.className)
            val data = Intent().putExtra("pos", editor.getIntExtra("pos", -1)).putExtra("bean", item)
            shadowOf(a).receiveResult(editor, Activity.RESULT_OK, data)
            idle()
        }
        a.click(R.id.btn_test)
        val started = waitFor("on task") { shadowOf(a).nextStartedActivity ?: shadowOf(app).nextStartedActivity }
        assertEquals("https://example.com/on", started.dataString)
        val row = a.saveAndGetRow("Toggle")
        assertEquals(7, row.type)
        assertEquals("https://example.com/on", Gson().fromJson(row.appId, FlowBean::class.java).item.path)
        assertEquals("https://example.com/off", Gson().fromJson(row.path, FlowBean::class.java).item.path)
    }

    @Test
    fun editorsRefuseToSaveWithoutTheirRequiredFields() {
        val before = dao.findAll().size
        // link: no link
        open(CustomLinkActivity::class.java).apply { type(R.id.et_title, "No link"); click(R.id.save) }
        // activity: neither component nor action
        open(CustomActActivity::class.java).apply { type(R.id.et_title, "No target"); click(R.id.save) }
        // activity: flags that are no number
        open(CustomActActivity::class.java).apply { type(R.id.et_title, "Bad flags"); type(R.id.et_pkg, "com.example.t"); type(R.id.et_flags, "abc"); click(R.id.save) }
        // shell: no command
        open(CustomShellActivity::class.java).apply { type(R.id.et_title, "No command"); click(R.id.save) }
        // link: link but no name
        open(CustomLinkActivity::class.java).apply { type(R.id.et_title, ""); type(R.id.et_link, "https://x.y"); click(R.id.save) }
        // switch: no on task
        open(CustomSwitchActivity::class.java).apply { type(R.id.et_title, "No tasks"); click(R.id.save) }
        idle(20)
        assertEquals(before, dao.findAll().size)
    }

    @Test
    fun deletingAnItemFromTheItemListRemovesItsRow() {
        val doomed = BaseItem("Doomed link", "", "", "", "https://example.com/d").apply { type = 2 }
        doomed.id = dao.insert(doomed).toInt()
        val keep = BaseItem("Kept link", "", "", "", "https://example.com/k").apply { type = 2 }
        keep.id = dao.insert(keep).toInt()
        val a = open(SortActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.list)
        val row = waitFor("row in the list") {
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            val pos = (0 until list.adapter!!.itemCount).firstOrNull { p ->
                list.findViewHolderForAdapterPosition(p)?.itemView?.texts()?.contains("Doomed link") == true
            }
            pos?.let { list.findViewHolderForAdapterPosition(it)!!.itemView }
        }
        // long press opens the item menu; its "delete" entry asks for confirmation
        row.performLongClick()
        idle()
        val menu = shadowOf(app).latestPopupWindow.contentView
        val entry = waitFor("delete entry") { menu.views().firstOrNull { it is TextView && it.text == a.getString(R.string.delete) } }
        (entry.parent as? View)?.takeIf { it.hasOnClickListeners() }?.performClick() ?: entry.performClick()
        idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(confirm.findViewById<TextView>(android.R.id.message)!!.text.contains("Doomed link"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("row deleted") { if (dao.find(doomed.id) == null) true else null }
        assertEquals("Kept link", dao.find(keep.id)?.name)
    }

    /** The editor that the add menu's entry for item type [type] opens, started as Android starts it. */
    private fun <A : Activity> fromAddMenu(type: Int, cls: Class<A>): A {
        val sort = open(SortActivity::class.java)
        sort.click(R.id.tv_panel_title)
        shadowOf(app).latestPopupWindow.contentView.tap(app.resources.getStringArray(R.array.types)[type])
        val sent = shadowOf(sort).nextStartedActivityForResult.intent
        assertEquals(cls.name, sent.component!!.className)
        return open(cls, sent)
    }

    /** Taps the row of a popup or list that shows [text]. */
    private fun View.tap(text: String) {
        val shown = waitFor(text) { views().firstOrNull { it is TextView && it.text.toString() == text } }
        generateSequence(shown) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The end icon of the text field [id], which the editors use as the field's picker. */
    private fun Activity.endIcon(id: Int) =
        generateSequence(findViewById<View>(id).parent) { it.parent }.filterIsInstance<ExtendTextInputLayout>().first().endIconView

    @Test
    fun miniProgramItemTakesItsPagePathFromASharedLink() {
        val a = fromAddMenu(1, CustomXcxActivity::class.java)
        a.type(R.id.et_title, "Canteen")
        a.type(R.id.et_pkg, "gh_0123456789ab")
        // "get path" reads the page id out of a link shared from the mini program
        a.click(R.id.tv_get_path)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_path)!!.setText("https://mp.example/s?x=1&pageid=pages%2Fmenu%2Findex&from=share")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val row = a.saveAndGetRow("Canteen")
        assertEquals(1, row.type)
        assertEquals("gh_0123456789ab", row.appId)
        assertEquals("pages/menu/index", row.path)
    }

    @Test
    fun imageItemStoresThePickedPictureAndItsTestRunShowsIt() {
        val a = fromAddMenu(4, CustomImgActivity::class.java)
        a.type(R.id.et_title, "Ticket")
        a.click(R.id.iv_image)
        shadowOf(app).latestPopupWindow.contentView.tap(a.getString(R.string.pick_from_local))
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val png = File(app.cacheDir, "ticket.png")
        png.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitFor("picture copied") { a.findViewById<EditText>(R.id.et_link).text.toString().takeIf { it.isNotEmpty() } }
        // "tap to quit" starts on, as a new item behaves; the user turns it off
        a.click(R.id.tap_quit_switch)
        // the list of started screens still holds the editor and the picker, and it hands out the newest first
        shadowOf(app).clearNextStartedActivities()
        a.click(R.id.btn_test)
        val shown = waitFor("image screen") { shadowOf(app).nextStartedActivity }
        assertEquals(ImageActivity::class.java.name, shown.component!!.className)
        assertEquals(false, shown.getBooleanExtra("tapQuit", true))
        val row = a.saveAndGetRow("Ticket")
        assertEquals(4, row.type)
        assertEquals(File(Uri.parse(shown.getStringExtra("icon")).path!!), File(row.path!!))
        assertTrue(File(row.path!!).length() > 0)
        assertEquals(false, Gson().fromJson(row.param1, ImageStyleBean::class.java).isTapQuit)
    }

    @Test
    fun fileItemHandsThePickedDocumentToThePickedApp() {
        val a = fromAddMenu(10, CustomFileActivity::class.java)
        a.type(R.id.et_title, "Invoice")
        a.endIcon(R.id.et_link).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        val doc = Uri.parse("content://com.example.docs/document/invoice.pdf")
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(doc))
        a.endIcon(R.id.et_pkg).performClick()
        val choose = shadowOf(a).nextStartedActivityForResult
        assertEquals(doc, choose.intent.getParcelableExtra<Intent>("source")!!.data)
        val app2 = Intent().putExtra("package", "com.example.viewer").putExtra("class", "com.example.viewer.Open")
        shadowOf(a).receiveResult(choose.intent, Activity.RESULT_OK, app2)
        // handed over as a share (ACTION_SEND with the stream)
        a.click(R.id.share_mode)
        shadowOf(app).clearNextStartedActivities()
        a.click(R.id.btn_test)
        val sent = waitFor("file intent") { shadowOf(app).nextStartedActivity }
        assertEquals("com.example.viewer.Open", sent.component!!.className)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(doc, sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        val row = a.saveAndGetRow("Invoice")
        assertEquals(10, row.type)
        assertEquals(doc.toString(), row.path)
        assertEquals("com.example.viewer/com.example.viewer.Open", row.appId)
    }

    @Test
    fun pickingTheDocumentKeepsTheFollowUpItem() {
        val next = dao.insert(BaseItem("Next", "", "", "", "https://example.org").apply { type = 2 }).toInt()
        val old = BaseItem("Report", "", "", "", "content://com.example.docs/document/old.pdf").apply { type = 10 }
        old.delay(0, -1, next.toString(), "")
        old.id = dao.insert(old).toInt()
        val a = open(CustomFileActivity::class.java, (open(CustomLinkActivity::class.java) as BaseActivity).getEditIntent(old)!!)
        waitFor("follow-up shown") { a.connectId.takeIf { it == next } }
        a.endIcon(R.id.et_link).performClick()
        a.endIcon(R.id.et_link).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.example.docs/document/new.pdf")))
        assertEquals(next.toString(), a.saveAndGetRow("Report").dlId)
    }

    private fun View.views(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).views() } } ?: emptyList())

    private fun View.texts(): List<String> = views().filterIsInstance<TextView>().map { it.text.toString() }
}
