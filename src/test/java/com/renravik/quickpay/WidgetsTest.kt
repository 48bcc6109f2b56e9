package com.renravik.quickpay

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.widget2.updateGridWidgets
import com.renravik.quickpay.act.BindSingleWidgetsActivity
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.EditWidget2x2Activity
import com.renravik.quickpay.act.EditWidget3x1SmallActivity
import com.renravik.quickpay.act.EditWidget3x3Activity
import com.renravik.quickpay.act.EditWidget3x3SmallActivity
import com.renravik.quickpay.act.EditWidgetSingleActivity
import com.renravik.quickpay.act.EditWidgetGridActivity
import com.renravik.quickpay.act.EditWidgetTextActivity
import com.renravik.quickpay.act.MyWidgetsActivity
import com.renravik.quickpay.act.ShortcutActivity
import com.renravik.quickpay.receiver.PinAppWidgetReceiver
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.bean.WidgetStyleBean
import com.google.gson.Gson
import com.renravik.quickpay.widget.AppWidget2x2
import com.renravik.quickpay.widget.AppWidget3x1Small
import com.renravik.quickpay.widget.AppWidget3x3
import com.renravik.quickpay.widget.AppWidget3x3Small
import com.renravik.quickpay.widget.AppWidgetGrid
import com.renravik.quickpay.widget.AppWidgetSingle
import com.renravik.quickpay.widget.WidgetGridService
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.widget.AppWidgetText
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowDialog

/**
 * Home-screen widgets: an update broadcast for a bound widget builds the views from its WidgetBean
 * row, a cell click opens the item, the editors store chosen items, and My widgets deletes rows.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val app = RuntimeEnvironment.getApplication() as App
    private val dao get() = ItemDatabase.getInstance(app).widgetDao
    // Views are rebuilt on each update: Robolectric's reapply keeps a view's earlier click listener.
    private val widgets: ShadowAppWidgetManager
        get() = shadowOf(AppWidgetManager.getInstance(app)).apply { setAlwaysRecreateViewsDuringUpdate(true) }

    /** The database instance outlives each test's application, so every test starts without widget rows. */
    @Before
    fun clearWidgetRows() = dao.findAll().forEach { dao.delete(it) }

    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(800) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun update(type: Int, widgetId: Int, extras: Intent.() -> Unit = {}) =
        app.sendBroadcast(Intent(AppUtils.getAppWidgetAction(type)).setPackage(app.packageName)
            .putExtra("widget_id", widgetId).apply(extras))

    /**
     * The update the system sends one provider for its placed widgets, handed to a new instance as the
     * system does (Robolectric would hand an explicit broadcast to every provider with the action).
     */
    private fun systemUpdate(provider: Class<out AppWidgetProvider>, widgetId: Int) =
        provider.getDeclaredConstructor().newInstance().onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(app, provider)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))

    private fun items(vararg ids: Int) =
        """{"items":[${ids.joinToString(",") { """{"itemId":$it,"icon":"","name":"n$it","type":0}""" }}]}"""

    /** Clicks the widget view and returns the activity its PendingIntent started. */
    private fun clickCell(widgetId: Int, viewId: Int): Intent {
        shadowOf(app).clearNextStartedActivities()
        val v = waitFor("click action") { widgets.getViewFor(widgetId).findViewById<View>(viewId).takeIf { it.hasOnClickListeners() } }
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun textWidgetUpdateShowsItsTextAndAClickOpensItsItem() {
        val id = widgets.createWidget(AppWidgetText::class.java, R.layout.app_widget2)
        // No row yet: the widget shows the tip, and a click opens the text widget editor.
        val tip = app.getString(R.string.widget_default_tip)
        waitFor("default tip") { widgets.getViewFor(id)?.findViewById<TextView>(R.id.tvText)?.text?.takeIf { it == tip } }
        val edit = clickCell(id, R.id.layoutWidget2)
        assertEquals(EditWidgetTextActivity::class.java.name, edit.component?.className)
        assertEquals(id, edit.getIntExtra("widget_id", -1))

        dao.insert(WidgetBean().setData(id, items(7), 6).apply { ext1 = "Pay bus" })
        // The broadcast's extras restyle the widget and are saved; tvSize is clamped to 36.
        update(6, id) { putExtra("tvSize", 40); putExtra("tvColor", "#ff0000") }
        waitFor("widget text") { widgets.getViewFor(id).findViewById<TextView>(R.id.tvText).text.takeIf { it == "Pay bus" } }
        val tv = widgets.getViewFor(id).findViewById<TextView>(R.id.tvText)
        assertEquals(0xffff0000.toInt(), tv.currentTextColor)
        assertTrue(dao.findByWidgetId(id, 6)!!.styles!!.contains("\"textSizeSp\":36"))
        val open = clickCell(id, R.id.layoutWidget2)
        assertEquals(DispatchActivity::class.java.name, open.component?.className)
        assertEquals(7, open.getIntExtra("id", -1))
    }

    @Test
    fun gridWidgetCellsOpenTheirItemsAndEmptyWidgetCellsOpenTheEditor() {
        val id = widgets.createWidget(AppWidget2x2::class.java, R.layout.layout_widget_2x2)
        waitFor("first views") { widgets.getViewFor(id) }
        // Without a row every cell opens the 2x2 editor for this widget.
        val edit = clickCell(id, R.id.bt3)
        assertEquals(EditWidget2x2Activity::class.java.name, edit.component?.className)
        assertEquals(id, edit.getIntExtra("widget_id", -1))

        dao.insert(WidgetBean().setData(id, items(0, 9, 0, 0), 2))
        update(2, id)
        // Cell 1 holds item 9.
        waitFor("cell 1 opens item 9") {
            widgets.getViewFor(id).findViewById<View>(R.id.bt1).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.takeIf { it.getIntExtra("id", -1) == 9 }
        }.let { assertEquals(DispatchActivity::class.java.name, it.component?.className) }
    }

    @Test
    fun choosingAnItemInTheEditorStoresItInTheWidgetRow() {
        val widgetId = widgets.createWidget(AppWidget2x2::class.java, R.layout.layout_widget_2x2)
        val edit = Robolectric.buildActivity(EditWidget2x2Activity::class.java,
            MyWidgetsActivity.getEditIntent(app, 2, widgetId)).setup().get()
        // Opening the editor creates the empty row for this widget.
        waitFor("row created") { dao.findByWidgetId(widgetId, 2) }
        edit.findViewById<View>(R.id.btn_two).performClick()
        val bindIntent = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(BindSingleWidgetsActivity::class.java.name, bindIntent.component?.className)

        val bind = Robolectric.buildActivity(BindSingleWidgetsActivity::class.java, bindIntent).setup().get()
        val pick = shadowOf(bind).nextStartedActivityForResult
        assertEquals(ShortcutActivity::class.java.name, pick.intent.component?.className)
        shadowOf(bind).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putExtra("id", 12).putExtra("icon", "").putExtra("name", "Bus").putExtra("type", 3))
        waitFor("bind finished") { bind.isFinishing.takeIf { it } }
        val row = dao.findByWidgetId(widgetId, 2)!!
        // A 2x2 widget has four slots, and the pick lands in slot 1.
        assertEquals(1, dao.findAll().count { it.widgetId == widgetId })
        assertTrue(row.items, row.items!!.matches(Regex(""".*"itemId":0,.*"itemId":12,.*"itemId":0,.*"itemId":0,.*""")))
        assertEquals(listOf(row.id), dao.findWidgetsByItemId(12).map { it.id })

        // Saving in the editor keeps the item and stores the style.
        shadowOf(edit).receiveResult(bindIntent, Activity.RESULT_OK, null)
        // The editor reloads the row in the background; a user saves once it shows.
        waitFor("editor reloaded") { edit.scope.coroutineContext[Job]!!.children.none { it.isActive }.takeIf { it } }
        edit.findViewById<View>(R.id.tv_action).performClick()
        waitFor("editor saved") { edit.isFinishing.takeIf { it } }
        val saved = dao.findByWidgetId(widgetId, 2)!!
        assertTrue(saved.items!!.contains("\"itemId\":12,"))
        assertNotNull(saved.styles)
        assertEquals(widgetId, shadowOf(edit).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun myWidgetsListsWidgetsAndDeletesTheConfirmedOne() {
        val grid = widgets.createWidget(AppWidget2x2::class.java, R.layout.layout_widget_2x2)
        val text = widgets.createWidget(AppWidgetText::class.java, R.layout.app_widget2)
        dao.insert(WidgetBean().setData(grid, items(3), 2))
        dao.insert(WidgetBean().setData(text, items(4), 6))
        dao.insert(WidgetBean().setData(53, "", 8)) // notification rows are not widgets
        val activity = Robolectric.buildActivity(MyWidgetsActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.list)
        waitFor("list") { recycler.adapter?.itemCount?.takeIf { it == 2 } }
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 1920)
        val first = activity.list[0]
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.add_more_ll).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("row deleted") { recycler.adapter?.itemCount?.takeIf { it == 1 } }
        assertEquals(null, dao.find(first.id))
        assertEquals(setOf(grid, text, 53) - first.widgetId, dao.findAll().map { it.widgetId }.toSet())
    }

    @Test
    fun aPinnedWidgetIsBoundToItsRowAndARemovedWidgetKeepsTheRow() {
        val rowId = dao.insert(WidgetBean().setData(0, items(5, 0, 0, 0), 2)).toInt()
        val id = widgets.createWidget(AppWidget2x2::class.java, R.layout.layout_widget_2x2)
        // The launcher answers requestPinAppWidget through the callback to PinAppWidgetReceiver.
        app.sendBroadcast(Intent(app, PinAppWidgetReceiver::class.java)
            .putExtra("widget_type", 2).putExtra("id", rowId).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        val edit = waitFor("editor opened") { shadowOf(app).nextStartedActivity }
        assertEquals(EditWidget2x2Activity::class.java.name, edit.component?.className)
        assertEquals(id, edit.getIntExtra("widget_id", -1))
        assertEquals(id, dao.find(rowId)!!.widgetId)

        // Removing the widget from the home screen unbinds the row but keeps its items.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setComponent(ComponentName(app, AppWidget2x2::class.java)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        waitFor("row unbound") { dao.find(rowId)?.takeIf { it.widgetId == 0 } }
        assertTrue(dao.find(rowId)!!.items!!.contains("\"itemId\":5,"))
    }

    @Test
    fun singleWidgetShowsItsItemAndAClickOpensIt() {
        val id = widgets.createWidget(AppWidgetSingle::class.java, R.layout.app_widget_add)
        // No row yet: the widget offers "add" and a click opens the single widget editor.
        val add = app.getString(R.string.add)
        waitFor("add label") { widgets.getViewFor(id)?.findViewById<TextView>(R.id.tv_name)?.text?.takeIf { it == add } }
        val edit = clickCell(id, R.id.widget)
        assertEquals(EditWidgetSingleActivity::class.java.name, edit.component?.className)
        assertEquals(id, edit.getIntExtra("widget_id", -1))

        // The editor stores a style with the items.
        val style = Gson().toJson(WidgetStyleBean().apply { textSizeSp = 14; iconRadius = 12 })
        dao.insert(WidgetBean().setData(id, items(8), 1).apply { styles = style })
        systemUpdate(AppWidgetSingle::class.java, id)
        waitFor("item name") { widgets.getViewFor(id).findViewById<TextView>(R.id.tv_name).text.takeIf { it == "n8" } }
        val open = clickCell(id, R.id.widget)
        assertEquals(DispatchActivity::class.java.name, open.component?.className)
        assertEquals(8, open.getIntExtra("id", -1))
    }

    @Test
    fun cellWidgetsOpenTheirOwnEditorAndASystemUpdateShowsTheirItems() {
        // The 3x3, small 3x3 and 3x1 providers share AppWidget3x3's update; each has its own layout and editor.
        for ((provider, layout, editor) in listOf(
            Triple(AppWidget3x3::class.java, R.layout.layout_widget_3x3, EditWidget3x3Activity::class.java),
            Triple(AppWidget3x3Small::class.java, R.layout.layout_widget_3x3_small, EditWidget3x3SmallActivity::class.java),
            Triple(AppWidget3x1Small::class.java, R.layout.layout_widget_3x1_small, EditWidget3x1SmallActivity::class.java))) {
            val id = widgets.createWidget(provider, layout)
            val edit = clickCell(id, R.id.bt2)
            assertEquals(editor.name, edit.component?.className)
            assertEquals(id, edit.getIntExtra("widget_id", -1))
        }

        val id = widgets.createWidget(AppWidget3x1Small::class.java, R.layout.layout_widget_3x1_small)
        dao.insert(WidgetBean().setData(id, items(0, 0, 4), 5).apply { styles = Gson().toJson(WidgetStyleBean()) })
        systemUpdate(AppWidget3x1Small::class.java, id)
        // The last of its three cells holds item 4 and shows its icon.
        val open = waitFor("cell 2 opens item 4") {
            widgets.getViewFor(id).findViewById<ImageView>(R.id.bt2).takeIf { it.drawable != null }?.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.takeIf { it.getIntExtra("id", -1) == 4 }
        }
        assertEquals(DispatchActivity::class.java.name, open.component?.className)
    }

    @Test
    fun gridEditorStoresPickedItemsAndTheGridServiceFillsAndOpensThem() {
        val id = widgets.createWidget(AppWidgetGrid::class.java, R.layout.app_widget_grid)
        val edit = Robolectric.buildActivity(EditWidgetGridActivity::class.java,
            Intent().putExtra("widget_id", id)).setup().get()
        // The trailing "add" cell opens the multi-select item picker.
        val list = edit.findViewById<RecyclerView>(R.id.recyclerView)
        val add = waitFor("add cell") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(0)?.itemView
        }
        add.performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(ShortcutActivity::class.java.name, pick.intent.component?.className)
        val picked = arrayListOf(BaseItem().apply { this.id = 21; name = "Bus"; iconPath = ""; type = 2 })
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra("array_bean", picked))
        waitFor("items stored") { dao.findByWidgetId(id, 7)?.items?.takeIf { it.contains("\"itemId\":21,") } }

        // The system update, run here on the main thread: Robolectric builds widget views on the calling
        // thread, and a collection view needs a looper there.
        kotlinx.coroutines.runBlocking { updateGridWidgets(intArrayOf(id), app, AppWidgetGrid(), AppWidgetManager.getInstance(app)) }
        val grid = widgets.getViewFor(id).findViewById<android.widget.GridView>(R.id.grid_view)
        // The launcher binds WidgetGridService with the grid's adapter intent and fills the cells.
        val factory = com.android.internal.widget.IRemoteViewsFactory.Stub.asInterface(
            Robolectric.buildService(WidgetGridService::class.java).create().get()
                .onBind((grid.adapter as android.widget.RemoteViewsAdapter).remoteViewsServiceIntent))
        // The launcher calls the factory on a binder thread.
        val views = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { factory.onDataSetChanged(); factory.getViewAt(0) }
        assertEquals(1, factory.count)
        val cell = views.apply(app, grid)
        grid.adapter = object : android.widget.BaseAdapter() {
            override fun getCount() = 1
            override fun getItem(p: Int) = p
            override fun getItemId(p: Int) = 0L
            override fun getView(p: Int, v: View?, parent: android.view.ViewGroup?) = cell
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 600, 600)
        // A tap on the cell merges its fill-in into the grid's click template.
        shadowOf(app).clearNextStartedActivities()
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        val open = waitFor("cell opened") { shadowOf(app).nextStartedActivity }
        assertEquals(DispatchActivity::class.java.name, open.component?.className)
        assertEquals("appwidget.action.click_grid", open.action)
        assertEquals(21, open.getIntExtra("id", -1))
    }
}
