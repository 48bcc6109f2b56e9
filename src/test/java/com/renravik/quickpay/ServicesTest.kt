package com.renravik.quickpay

import android.Manifest
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.service.controls.actions.BooleanAction
import android.service.controls.actions.ControlAction
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.gson.Gson
import com.renravik.quickpay.act.AlipayQRActivity
import com.renravik.quickpay.act.DispatchActivity
import com.renravik.quickpay.act.FinishActivity
import com.renravik.quickpay.act.ImageActivity
import com.renravik.quickpay.act.ToggleBleActivity
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.bean.WidgetItems
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.room.WidgetBean
import com.renravik.quickpay.service.AliQRService
import com.renravik.quickpay.service.BtTileService
import com.renravik.quickpay.service.ControlService
import com.renravik.quickpay.service.FlowService
import com.renravik.quickpay.service.NotificationService
import com.renravik.quickpay.service.OverlayService
import com.renravik.quickpay.service.TileService1
import com.renravik.quickpay.service.TileService3
import app.util.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow

/**
 * The services of the app started as the system starts them: quick-settings tiles clicked, the
 * notification service created, the floating button tapped, a flow run and a device control
 * toggled. Each asserts the activity started or the notification/window shown.
 */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val dao get() = ItemDatabase.getInstance(app).baseDao

    /** An image item (type 4): launching it opens ImageActivity with the image path. */
    private fun imageItem(name: String, tileSort: Int = 0): BaseItem {
        val item = BaseItem(name, "", "", "file:///sdcard/$name.png")
        item.type = 4
        item.tileSort = tileSort
        item.id = dao.insert(item).toInt()
        return item
    }

    private fun <T> waitFor(what: String, value: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("never happened: $what")
    }

    private fun nextStarted(): Intent = started(1)[0]

    /** The next [n] activity starts in the order they were made (Robolectric hands out the newest first). */
    private fun started(n: Int): List<Intent> {
        val all = ArrayList<Intent>()
        return waitFor("$n activity starts") {
            val batch = generateSequence { shadowOf(app).nextStartedActivity }.toList()
            all.addAll(batch.reversed())
            all.takeIf { it.size >= n }
        }
    }

    @Test
    fun customTileClickLaunchesTheItemBoundToItsSlotAndCollapses() {
        imageItem("slot2", tileSort = 2)
        imageItem("slot1", tileSort = 1)
        Robolectric.buildService(TileService1::class.java).create().get().onClick()
        val (launched, collapse) = started(2)
        assertEquals(ImageActivity::class.java.name, launched.component?.className)
        assertEquals("file:///sdcard/slot1.png", launched.getStringExtra("icon"))
        assertEquals(FinishActivity::class.java.name, collapse.component?.className)
    }

    @Test
    fun emptyTileSlotLaunchesNothing() {
        Robolectric.buildService(TileService3::class.java).create().get().onClick()
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun paymentTileOpensAlipayCode() {
        Robolectric.buildService(AliQRService::class.java).create().get().onClick()
        assertEquals(AlipayQRActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun bluetoothTileAsksForTheOppositeStateAndCountsMissingPermissionAsOff() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        Robolectric.buildService(BtTileService::class.java).create().get().onClick()
        val open = nextStarted()
        assertEquals(ToggleBleActivity::class.java.name, open.component?.className)
        assertTrue(open.getBooleanExtra("open", false))
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH)
        Robolectric.buildService(BtTileService::class.java).create().get().onClick()
        assertFalse(nextStarted().getBooleanExtra("open", true))
    }

    @Test
    fun notificationServicePostsQuickBarWhoseButtonLaunchesTheItem() {
        val item = imageItem("noti")
        val bean = WidgetBean()
        bean.type = 8
        bean.ext1 = "1"
        val entries = WidgetItems()
        entries.items = listOf(WidgetItems.WidgetItem().setData(item.id, null, item.name, item.type))
        bean.items = Gson().toJson(entries)
        val beanId = ItemDatabase.getInstance(app).widgetDao.insert(bean).toInt()
        Robolectric.buildService(NotificationService::class.java).create().startCommand(0, 1)
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val n = waitFor("the quick bar notification") { shadowOf(nm).getNotification(beanId) }
        val bar = n.bigContentView.apply(app, FrameLayout(app))
        bar.findViewById<View>(R.id.item_linear_ll).performClick()
        val open = nextStarted()
        assertEquals(DispatchActivity::class.java.name, open.component?.className)
        assertEquals(item.id, open.getIntExtra("id", 0))
    }

    @Test
    fun overlayButtonIsShownAndItsTapLaunchesTheChosenItem() {
        val item = imageItem("float")
        AppUtils.saveInt(item.id, "float_window_action")
        ShadowSettings.setCanDrawOverlays(true)
        Robolectric.buildService(OverlayService::class.java).create()
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val views = Shadow.extract<ShadowWindowManagerImpl>(wm).views
        assertEquals(1, views.size)
        val button = views[0]
        val t = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        val launched = nextStarted()
        assertEquals(ImageActivity::class.java.name, launched.component?.className)
        assertEquals("file:///sdcard/float.png", launched.getStringExtra("icon"))
    }

    @Test
    fun overlayWithoutPermissionAddsNoWindow() {
        ShadowSettings.setCanDrawOverlays(false)
        Robolectric.buildService(OverlayService::class.java).create()
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        assertTrue(Shadow.extract<ShadowWindowManagerImpl>(wm).views.isEmpty())
    }

    @Test
    fun flowRunsItsStepsInOrderWithStoredAndInlineItems() {
        val stored = imageItem("step1")
        val inline = BaseItem("step2", "", "", "file:///sdcard/step2.png").also { it.type = 4 }
        val steps = listOf(FlowBean().also { it.taskId = stored.id }, FlowBean().also { it.item = inline })
        val flow = BaseItem("flow", "", "", Gson().toJson(steps)).also { it.type = 6 }
        val intent = Intent(app, FlowService::class.java).putExtra("bean", flow)
            .putExtra("time", SystemClock.elapsedRealtime())
        Robolectric.buildService(FlowService::class.java, intent).create().startCommand(0, 1)
        val opened = started(2).map { it.getStringExtra("icon") }
        assertEquals(listOf("file:///sdcard/step1.png", "file:///sdcard/step2.png"), opened)
    }

    @Test
    fun flowStopsAfterAnAccessibilityStepWhenTheServiceIsOff() {
        val clicks = BaseItem("clicks", "", "", "[]").also { it.type = 5 }
        val after = BaseItem("after", "", "", "file:///sdcard/after.png").also { it.type = 4 }
        val steps = listOf(FlowBean().also { it.item = clicks }, FlowBean().also { it.item = after })
        val flow = BaseItem("flow2", "", "", Gson().toJson(steps)).also { it.type = 6 }
        val intent = Intent(app, FlowService::class.java).putExtra("bean", flow)
        Robolectric.buildService(FlowService::class.java, intent).create().startCommand(0, 1)
        waitFor("the accessibility hint") { ShadowToast.getTextOfLatestToast() }
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.need_accessibility)))
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun deviceControlToggleOpensTheItem() {
        val service = Robolectric.buildService(ControlService::class.java).create().get()
        var response = -1
        service.performControlAction("42", BooleanAction("42", true)) { response = it }
        assertEquals(ControlAction.RESPONSE_OK, response)
        val open = nextStarted()
        assertEquals(DispatchActivity::class.java.name, open.component?.className)
        assertEquals("quickshort://open?id=42", open.dataString)
    }
}
