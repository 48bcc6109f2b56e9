/*
 * Opens a WeChat mini program through the WeChat open SDK. It reads three intent extras: "id" is
 * the program's original id, "path" is an optional page path, and "dataid" is used for follow-up
 * scheduling. An empty or missing id shows an error toast and finishes at once. Otherwise the path
 * has time tokens replaced, the SDK client is registered, and the launch request is sent from a
 * handler 100 ms later; the activity finishes after that attempt whether it succeeds or throws.
 */
package com.renravik.quickpay.act

import android.content.Intent
import android.os.Handler
import android.widget.Toast
import com.renravik.quickpay.R
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.util.AppUtils
import app.util.ItemLauncher

open class WechatMnProgramActivity : TransparentActivity() {
    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
    }

    override fun jump() {
        super.jump()
        val intent: Intent = intent
        val id: String? = intent.getStringExtra("id")
        var pagePath: String? = intent.getStringExtra("path")
        // Defaults to 0 when absent, and is passed to ItemLauncher.scheduleDelayedTask after the
        // request is sent.
        val dataId = intent.getIntExtra("dataid", 0)
        if (id.isNullOrEmpty()) {
            Toast.makeText(this, R.string.str_op_id_empty_error, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Runs before the path's emptiness check, so replaceTimeTokens may receive null.
        pagePath = AppUtils.replaceTimeTokens(pagePath)
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, null)
        api.registerApp(APP_ID)

        // The no-argument Handler posts to the current thread's looper, and the request goes out
        // 100 ms after registerApp.
        Handler().postDelayed({
            try {
                val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
                req.userName = id // 填小程序原始id
                if (!pagePath.isNullOrEmpty()) {
                    req.path = pagePath //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                api.sendReq(req)

                // Reached only when building or sending the request did not throw; a throw shows
                // the failure toast instead.
                ItemLauncher.scheduleDelayedTask(dataId)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, R.string.str_op_fail, Toast.LENGTH_SHORT).show()
            }
            finish()
        }, 100)
    }
}
