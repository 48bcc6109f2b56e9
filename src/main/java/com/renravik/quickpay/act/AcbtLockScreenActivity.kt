/*
 * Locks the screen through the base accessibility service. If the service is off and acbt_auto is
 * set, it tries to enable it and waits. It then either sends the user to accessibility settings
 * with a toast or calls lockScreen, and finishes on every path.
 */
package com.renravik.quickpay.act

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.handler.ViewFinder2
import app.helper.AppHelper
import app.util.AppUtils
import util.ensureAccessibilityEnabled
import cn.vove7.andro_accessibility_api.AccessibilityApi
import cn.vove7.andro_accessibility_api.api.lockScreen
import cn.vove7.andro_accessibility_api.utils.jumpAccessibilityServiceSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AcbtLockScreenActivity : TransparentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The state is read before the coroutine starts, so an enable attempt is made only if the
        // service was off at launch.
        val acbtEnable = AccessibilityApi.isBaseServiceEnable()
        lifecycleScope.launch(Dispatchers.IO) {
            if (!acbtEnable && AppUtils.getBooleanPref("acbt_auto", false)) {
                ensureAccessibilityEnabled(
                    this@AcbtLockScreenActivity,
                    this@AcbtLockScreenActivity.lifecycleScope
                )
                // The 1200 ms pause gives the enable attempt time to take effect before the state
                // is checked again.
                delay(1200)
            }
            if (!AccessibilityApi.isBaseServiceEnable()) {
                // 无障碍服务未开启：跳转到设置页并提示
                ViewFinder2.post {
                    jumpAccessibilityServiceSettings(AccessibilityApi.BASE_SERVICE_CLS)
                    AppHelper.showToastRes(2131821036)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lockScreen()
            }
            // finish runs on the Main dispatcher and is reached whichever branch was taken.
            withContext(Dispatchers.Main) {
                finish()
            }
        }
    }
}
