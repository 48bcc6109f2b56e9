package com.renravik.quickpay

import android.content.Intent
import com.renravik.quickpay.act.AlipayCarActivity
import com.renravik.quickpay.act.NormalActivity
import com.renravik.quickpay.act.UnionCarActivity
import com.renravik.quickpay.act.UnionScanner
import com.renravik.quickpay.act.WechatQRActivity
import com.renravik.quickpay.act.WechatScanner
import com.renravik.quickpay.service.AliCarService
import com.renravik.quickpay.service.WechatQRService
import com.renravik.quickpay.service.WechatScanService
import androidx.recyclerview.widget.RecyclerView
import com.renravik.quickpay.act.AlipayHealthCodeActivity
import com.renravik.quickpay.act.CustomLinkActivity
import com.renravik.quickpay.act.CustomShellActivity
import com.renravik.quickpay.act.RulesActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** Payment-code launchers and their tiles, the city list of health codes and the rules list. */
@RunWith(RobolectricTestRunner::class)
class PaymentJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    private fun nextStarted(): Intent = waitFor { shadowOf(app).nextStartedActivity }

    @Test
    fun paymentTilesOpenTheirLaunchers() {
        Robolectric.buildService(AliCarService::class.java).create().get().onClick()
        assertEquals(AlipayCarActivity::class.java.name, nextStarted().component?.className)
        Robolectric.buildService(WechatScanService::class.java).create().get().onClick()
        assertEquals(WechatScanner::class.java.name, nextStarted().component?.className)
        Robolectric.buildService(WechatQRService::class.java).create().get().onClick()
        assertEquals(WechatQRActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun alipayCarSendsTheRideCodeToAlipay() {
        val activity = start(AlipayCarActivity::class.java)
        val sent = nextStarted()
        assertEquals("com.alipay.mobile.quinox.LauncherActivity", sent.component?.className)
        assertEquals("alipayqr://platformapi/startapp?saId=200011235", sent.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unionScannerAndRideCodeSendTheirLinksAndWithoutAppToast() {
        start(UnionScanner::class.java)
        assertEquals("upwallet://native/scanCode", nextStarted().dataString)
        val car = start(UnionCarActivity::class.java)
        assertEquals("upwallet://rn/rnhtmlridingcode", nextStarted().dataString)
        assertTrue(car.isFinishing)
        shadowOf(app).checkActivities(true)
        val none = start(UnionCarActivity::class.java)
        waitFor { none.isFinishing.takeIf { it } }
        assertEquals(app.getString(R.string.collect_no_union), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wechatQrSendsTheOfflineWalletShortcutAndClosesOnReturn() {
        val controller = Robolectric.buildActivity(WechatQRActivity::class.java,
            Intent(app, WechatQRActivity::class.java).putExtra("ver", 1)).setup()
        val sent = nextStarted()
        assertEquals("com.tencent.mm", sent.`package`)
        assertEquals("com.tencent.mm.action.BIZSHORTCUT", sent.action)
        assertEquals("launch_type_offline_wallet", sent.getStringExtra("LauncherUI.Shortcut.LaunchType"))
        controller.pause().resume()
        assertTrue(controller.get().isFinishing)
        // Without WeChat the launch throws: its own message shows and the screen closes.
        shadowOf(app).checkActivities(true)
        val none = start(WechatQRActivity::class.java)
        waitFor { none.isFinishing.takeIf { it } }
        assertEquals(app.getString(R.string.wechat_qr_err), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun normalActivityStartsThePathItWasGivenOrToastsWithout() {
        start(NormalActivity::class.java, Intent().putExtra("path", "https://example.org/pay#Intent;end")
            .putExtra("id", "org.example.pay"))
        val sent = nextStarted()
        assertEquals("https://example.org/pay", sent.dataString)
        assertEquals("org.example.pay", sent.`package`)
        val none = start(NormalActivity::class.java)
        assertTrue(none.isFinishing)
        assertEquals(app.getString(R.string.text_path_not_empty), ShadowToast.getTextOfLatestToast())
    }

    private var server: HttpServer? = null

    @After
    fun stopServer() { server?.stop(0) }

    /** Serves [json] on a local address, as the list download would get it. */
    private fun serve(json: String): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { ex ->
            val body = json.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        s.start(); server = s
        return "http://127.0.0.1:${s.address.port}/list.json"
    }

    private fun RecyclerView.tap(position: Int) {
        measure(1080, 1920); layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun healthCodeListsCitiesSearchesAndOpensTheLinkEditorForThePickedCity() {
        val url = serve("""{"defaultConfig":{"desc":{"title":"Default"},"url":"https://d.example"},
            "extraConfigs":{"defaultLogo":"https://logo.example/d.png","list":[{"note":"Hangzhou","logo":"https://logo.example/h.png"}]},
            "cityConfig":[{"cityName":"Hangzhou-West","url":"https://h.example"},
                          {"cityName":"Wuhan","url":"https://w.example","detailUrl":"https://w.example/detail"}]}""")
        val activity = start(AlipayHealthCodeActivity::class.java, Intent().putExtra("url", url))
        val list = activity.binding.resultList
        waitFor { list.adapter!!.itemCount.takeIf { it == 3 } }
        assertEquals("Health code cities", activity.binding.emptyText.text.toString())
        activity.binding.clearButton.performClick()
        activity.binding.etSearch.setText("Hangzhou")
        waitFor { list.adapter!!.itemCount.takeIf { it == 1 } }
        list.tap(0)
        val editor = nextStarted()
        assertEquals(CustomLinkActivity::class.java.name, editor.component?.className)
        assertEquals("Hangzhou-West", editor.getStringExtra("name"))
        assertEquals("https://h.example", editor.getStringExtra("path"))
        assertEquals("https://logo.example/h.png", editor.getStringExtra("icon"))
        // A city with two addresses asks which one first.
        activity.binding.etSearch.setText("")
        waitFor { list.adapter!!.itemCount.takeIf { it == 3 } }
        activity.binding.etSearch.setText("Wuhan")
        waitFor { list.adapter!!.itemCount.takeIf { it == 1 } }
        list.tap(0)
        val choice = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        choice.listView.performItemClick(null, 1, 1)
        assertEquals("https://w.example/detail", nextStarted().getStringExtra("path"))
    }

    @Test
    fun rulesListSearchesAndOpensTheRuleInItsEditor() {
        val url = serve("""{"data":[{"title":"Pay link","subname":"open","type":2,"name":"Pay","path":"https://p.example"},
            {"title":"Shell rule","subname":"run","type":3,"name":"Run","path":"echo hi"},
            {"title":"Scan|pay","author":"","subname":"scan","type":2,"name":"Scan","path":"https://s.example"}]}""")
        val activity = start(RulesActivity::class.java, Intent().putExtra("url", url))
        val list = activity.binding.resultList
        waitFor { list.adapter!!.itemCount.takeIf { it == 3 } }
        // A rule without an author keeps the bars of its title.
        list.row("Scan|pay")
        activity.binding.clearButton.performClick()
        activity.binding.etSearch.setText("Shell")
        waitFor { list.adapter!!.itemCount.takeIf { it == 1 } }
        list.tap(0)
        val editor = nextStarted()
        assertEquals(CustomShellActivity::class.java.name, editor.component?.className)
        assertEquals("Run", editor.getStringExtra("name"))
        assertEquals("echo hi", editor.getStringExtra("path"))
    }
}
