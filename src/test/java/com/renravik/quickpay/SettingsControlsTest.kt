package com.renravik.quickpay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.AcbtAdapter
import app.adapters.BaseMultiTypeAdapter
import app.util.AppLiveData
import app.util.AppUtils
import com.google.gson.Gson
import com.renravik.quickpay.act.CustomAcbtActivity
import com.renravik.quickpay.act.DialogActivity
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.MainFullActivity
import com.renravik.quickpay.act.MoreSettingsActivity
import com.renravik.quickpay.act.OpenActionsActivity
import com.renravik.quickpay.act.OverlayWindowSetActivity
import com.renravik.quickpay.act.SortActivity
import com.renravik.quickpay.act.UiSettingsActivity
import com.renravik.quickpay.bean.AcbtBean
import com.renravik.quickpay.bean.ExtrasBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.view.SimpleMenuIntView
import com.renravik.quickpay.view.SimpleMenuToggleView
import org.junit.After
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The settings controls: each row stores the preference its readers use, and the readers follow it. */
@RunWith(RobolectricTestRunner::class)
class SettingsControlsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val db get() = ItemDatabase.getInstance(app)

    @Before
    fun skipPrivacy() = AppUtils.saveBoolean("has_show_privacy", true)

    @After
    fun closeDatabase() = closeSharedDatabase()

    private fun View.views(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).views() } else emptyList()

    private inline fun <reified T : View> View.all(): List<T> = views().filterIsInstance<T>()

    private fun Activity.intMenu(key: String) = window.decorView.all<SimpleMenuIntView>().first { it.key == key }

    /** Opens the row's popup and taps the entry showing [entry], as a user picks it. */
    private fun SimpleMenuIntView.pick(entry: String) {
        performClick()
        val list = popupMenu.contentView as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        list.layout(0, 0, 800, list.measuredHeight)
        list.findViewHolderForAdapterPosition(entries.indexOfFirst { it.toString() == entry })!!.itemView.performClick()
    }

    private fun launcherEntry() = app.packageManager.let { it.resolveActivity(it.getLaunchIntentForPackage(app.packageName)!!, 0)!!.activityInfo }

    private fun open(id: Long) = start(DispatchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("quickshort://open?id=$id")))

    @Test
    fun moreSettingsRowsStoreTheirKeysAndSwitchTheLauncherEntry() {
        assertEquals(R.drawable.ic_launcher_foreground, launcherEntry().iconResource)
        val more = start(MoreSettingsActivity::class.java)
        more.findViewById<View>(R.id.overlay_set).performClick()
        assertEquals(OverlayWindowSetActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        more.binding.permissionView.pick("Ice Box")
        assertEquals(1, AppUtils.getIntPref(0, "enable_app"))
        more.binding.mainStyleView.pick("List")
        assertEquals(1, AppUtils.getIntPref(0, "main_style"))
        assertEquals(R.drawable.ic_launcher_foreground, waitFor { launcherEntry().takeIf { it.targetActivity == MainFullActivity::class.java.name } }.iconResource)
        // The Trans style puts the list's transparent alias, with its own icon and label, on the launcher.
        more.binding.shortIconView.pick(app.resources.getStringArray(R.array.more_short_icon_entries)[2])
        val trans = waitFor { launcherEntry().takeIf { it.name == "com.renravik.quickpay.FullTransMainActivity" } }
        assertEquals(R.drawable.ic_launcher_trans, trans.icon)
        assertEquals(app.getString(R.string.trans_app_name), trans.loadLabel(app.packageManager).toString())
        assertTrue(app.applicationInfo.icon != trans.icon)
    }

    @Test
    fun moreSettingsSwitchesFlipTheirPreferencesAndShellOutputShowsAsChosen() {
        val more = start(MoreSettingsActivity::class.java)
        val toggles = more.window.decorView.all<SimpleMenuToggleView>().associateBy { it.key }
        val defaults = mapOf("detect_clip" to true, "main_auto_close" to true, "remove_recent" to false,
            "search_show_keyboard" to true, "app_delay_exit" to true)
        defaults.forEach { (key, def) ->
            assertEquals(key, def, toggles.getValue(key).value)
            toggles.getValue(key).performClick()
            assertEquals(key, !def, AppUtils.getBooleanPref(key, def))
        }
        more.intMenu("shell_result").pick("In a dialog")
        assertEquals(2, AppUtils.getIntPref(0, "shell_result"))
        // A launched shell item now shows its output in a dialog, not only its failures.
        open(db.baseDao.insert(BaseItem("Echo", "", null, "echo from-setting").apply { type = 3; appId = "0"; param1 = "0" }))
        val shown = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DialogActivity::class.java.name } }
        assertEquals("from-setting", shown.getStringExtra("message")!!.trim())
    }

    @Test
    fun uiSettingsColumnsSetTheMainGrid() {
        val ui = start(UiSettingsActivity::class.java)
        ui.intMenu("main_grid").pick("2")
        assertEquals(-2, AppUtils.getIntPref(0, "main_grid"))
        // The open pages follow, and the main screen is told to reload.
        assertEquals(-2, AppLiveData.gridSize.value)
        ui.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(ui).resultCode)
        val main = start(MainActivity::class.java)
        assertEquals(2, (main.binding.recycler.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun openActionsToastSwitchLetsABroadcastItemShowItsToast() {
        val extras = ExtrasBean(null, "com.renravik.quickpay.toast", "", -1,
            mutableListOf(ExtrasBean.DataBean().apply { key = "content"; value = "Hello from item" }))
        val id = db.baseDao.insert(BaseItem("Say hi", "", null, "").apply { type = 8; appId = app.packageName; param1 = Gson().toJson(extras) })
        start(OpenActionsActivity::class.java).binding.toastToggle.performClick()
        assertTrue(AppUtils.getBooleanPref("toast_interface", false))
        open(id)
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.endsWith("Hello from item") } }
    }

    @Test
    fun sortScreenGroupSwitchHidesItFromMainAndMultiSelectShowsItsActions() {
        AppUtils.saveInt(1, "use_group")
        val group = Group("Travel").apply { id = db.groupDao.insert(this).toInt() }
        db.baseDao.insert(BaseItem("Travel card", "", null, "x").apply { this.group = group.id.toString(); sort = 1 })
        val sort = start(SortActivity::class.java)
        val list = sort.binding.listView
        val pos = waitFor {
            list.layout(0, 0, 1080, 5000)
            ((list.adapter as BaseMultiTypeAdapter).items as List<*>).indexOfFirst { it is Group && it.name == "Travel" }.takeIf { it >= 0 }
        }
        val switch = list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<CompoundButton>(R.id.switch_btn)
        assertTrue(switch.isShown && switch.isChecked)
        switch.performClick()
        waitFor { db.groupDao.find(group.id)?.takeIf { !it.isShowAtMain } }
        sort.onMenuItemClick(androidx.appcompat.widget.PopupMenu(sort, View(sort)).menu.add(0, R.id.select_items, 0, ""))
        assertTrue(sort.binding.subtitleView.isShown && sort.binding.footerText.isShown)
        assertEquals(app.getString(R.string.delete), sort.binding.subtitleView.text.toString())
        assertEquals(app.getString(R.string.move_to_group), sort.binding.footerText.text.toString())
        val main = start(MainActivity::class.java)
        waitFor { main.groups.takeIf { g -> g.any { it.name == "Travel" } } }
        assertFalse(main.visibleItems.any { it is Group && it.name == "Travel" || it is BaseItem && it.name == "Travel card" })
    }

    @Test
    fun stepMenuWordsAddTheStepsTheyName() {
        val acbt = start(CustomAcbtActivity::class.java)
        val menu = androidx.appcompat.widget.PopupMenu(acbt, View(acbt)).menu.also { acbt.menuInflater.inflate(R.menu.menu_acbt, it) }
        val steps = acbt.window.decorView.all<RecyclerView>().first { it.adapter is AcbtAdapter }.adapter as AcbtAdapter
        // ActionSequenceTask: type 1 finds a view by its id, type 2 taps coordinates.
        mapOf("Click an element by its view id" to 1, "Tap a point on screen" to 2).forEach { (words, type) ->
            acbt.onContextItemSelected((0 until menu.size()).map(menu::getItem).first { it.title == words })
            assertEquals(type, (steps.items.last() as AcbtBean).type)
        }
    }
}
