package com.renravik.quickpay

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLiveData
import app.util.AppUtils
import com.renravik.quickpay.act.AlipayScanner
import com.renravik.quickpay.act.AllDataActivity
import com.renravik.quickpay.act.SettingsActivity
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The second main screen: a sheet whose pager holds grids of the items, one page per group with use_group 2. */
@RunWith(RobolectricTestRunner::class)
class MainActivity2Test {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val db get() = ItemDatabase.getInstance(app)

    @Before
    fun setUp() {
        AppUtils.saveBoolean("has_show_privacy", true)
        AppLiveData.items.value = listOf()
    }

    @After
    fun closeDatabase() = closeSharedDatabase()

    /** Started as Android starts a declared activity: by an explicit intent. */
    private fun start() = Robolectric.buildActivity(MainActivity2::class.java, Intent(app, MainActivity2::class.java)).setup().get()

    @Test
    fun gridPageShowsTheItemsAndATapLaunchesOne() {
        db.baseDao.insert(BaseItem(1, "Scan", "pay", null, AlipayScanner::class.java.name))
        db.baseDao.insert(BaseItem(2, "Other", "pay", null, "x"))
        val main = start()
        waitFor { main.page(0)?.takeIf { it.names() == listOf("Scan", "Other") } }
        assertEquals(1, main.binding.pager.adapter!!.itemCount)
        assertEquals(4, (main.page(0)!!.layoutManager as GridLayoutManager).spanCount)

        main.page(0)!!.row("Scan").performClick()
        assertEquals(AlipayScanner::class.java.name, waitFor { shadowOf(app).nextStartedActivity }.component?.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun pagesHideTheNamesWhenLabelsAreOff() {
        AppUtils.saveInt(1, "main_show_text")
        db.baseDao.insert(BaseItem(1, "Scan", "pay", null, "x"))
        val main = start()
        val page = waitFor { main.page(0)?.takeIf { it.names() == listOf("Scan") } }
        assertEquals(View.GONE, page.row("Scan").findViewById<View>(NAME_ID).visibility)
    }

    @Test
    fun useGroup2GivesOnePagePerGroup() {
        AppUtils.saveInt(2, "use_group")
        val work = db.groupDao.insert(Group("Work").apply { sort = 1 }).toInt()
        val other = db.groupDao.insert(Group("Other").apply { sort = Int.MAX_VALUE }).toInt()
        db.baseDao.insert(BaseItem(1, "Pay", "", null, "p").apply { group = work.toString() })
        db.baseDao.insert(BaseItem(2, "Home", "", null, "h").apply { group = other.toString() })
        db.baseDao.insert(BaseItem(3, "Loose", "", null, "l"))
        val main = start()
        waitFor { main.binding.pager.adapter?.itemCount?.takeIf { it == 2 } }
        // The page of the group sorted last also holds the items without a group.
        waitFor { main.page(1)?.takeIf { it.names().sorted() == listOf("Home", "Loose") } }
        assertEquals(listOf("Pay"), main.page(0)!!.names())
    }

    @Test
    fun useGroup1ExpandsAndCollapsesGroupsAndStoresIt() {
        AppUtils.saveInt(1, "use_group")
        val gid = db.groupDao.insert(Group("Work").apply { sort = 1 }).toInt()
        db.groupDao.insert(Group("Other").apply { sort = Int.MAX_VALUE; expand = 1 })
        db.baseDao.insert(BaseItem(1, "Pay", "", null, "p").apply { group = gid.toString() })
        db.baseDao.insert(BaseItem(2, "Loose", "", null, "l"))
        val main = start()
        val page = waitFor { main.page(0)?.takeIf { it.names() == listOf("Work", "Other", "Loose") } }

        page.row("Work").performClick()
        assertEquals(listOf("Work", "Pay", "Other", "Loose"), page.names())
        waitFor { db.groupDao.find(gid)!!.takeIf { it.isExpanded } }

        page.row("Work").performClick()
        assertEquals(listOf("Work", "Other", "Loose"), page.names())
        waitFor { db.groupDao.find(gid)!!.takeIf { !it.isExpanded } }
    }

    @Test
    fun searchAndSettingsOpenTheirScreensAndSettingsRecolourTheSheet() {
        val main = start()
        waitFor { main.page(0)?.takeIf { it.names().isNotEmpty() } }
        main.binding.settingsView.performClick()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(834, settings.requestCode)
        assertEquals(SettingsActivity::class.java.name, settings.intent.component?.className)

        AppUtils.saveInt(0xFF336699.toInt(), "day_color")
        AppUtils.saveBoolean("main_show_search", false)
        var reloaded = false
        AppLiveData.items.observeForever { reloaded = true }
        reloaded = false
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null)
        waitFor { reloaded.takeIf { it } }
        assertEquals(0xFF336699.toInt(), main.currentMainColor)
        assertEquals(View.GONE, main.binding.searchView.visibility)

        main.binding.searchView.performClick()
        val search = shadowOf(app).nextStartedActivity
        assertEquals(AllDataActivity::class.java.name, search.component?.className)
        assertTrue(search.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(main.isFinishing)
    }

    @Test
    fun privacyDialogIsShownUntilAgreedTo() {
        AppUtils.saveBoolean("has_show_privacy", false)
        start()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppUtils.getBooleanPref("has_show_privacy", false))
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

    /** The grid that the pager shows at [position]. */
    private fun MainActivity2.page(position: Int): RecyclerView? {
        val pages = binding.pager.getChildAt(0) as RecyclerView
        return (pages.layoutManager?.findViewByPosition(position) as ViewGroup?)?.getChildAt(0) as RecyclerView?
    }

    /** The names the grid shows, in order, after a layout pass. */
    private fun RecyclerView.names(): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return (0 until childCount).mapNotNull { (getChildAt(it).findViewById<View>(NAME_ID) as TextView?)?.text?.toString() }
    }

    private fun RecyclerView.row(name: String): View = (0 until childCount).map { getChildAt(it) }
        .first { (it.findViewById<View>(NAME_ID) as TextView?)?.text == name }

    companion object {
        /** The id the item adapter binds names to (2131297110). */
        const val NAME_ID = 2131297110
    }
}
