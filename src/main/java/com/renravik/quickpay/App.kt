/*
 * Sets up app-wide state when the process starts: it stores itself in the static instance, creates
 * a Handler on the thread running onCreate, initializes MMKV and then loads display preferences.
 * loadPrefs writes through the static instance, so it has effect only after onCreate has assigned
 * it. applyNightMode maps a stored number to an AppCompat night mode and can be called from
 * outside the class.
 */
package com.renravik.quickpay

import android.app.Application
import android.os.Handler
import androidx.appcompat.app.AppCompatDelegate
import cn.vove7.andro_accessibility_api.AccessibilityApi
import com.simple.spiderman.SpiderMan
import com.renravik.quickpay.service.BaseAccessibilityService
import com.tencent.mmkv.MMKV
import lifecycle.PreferenceChangeListener
import app.util.AppUtils
import util.dpToPx

class App : Application() {
    var handler: Handler? = null
    var iconStyle = 0
    var roundSize = 10

    override fun onCreate() {
        super.onCreate()
        instance = this
        handler = Handler()
        MMKV.initialize(this)
        loadPrefs()
        SpiderMan.setTheme(R.style.Error_styles)
        registerActivityLifecycleCallbacks(PreferenceChangeListener())
        AccessibilityApi.BASE_SERVICE_CLS = BaseAccessibilityService::class.java
    }

    fun loadPrefs() {
        instance?.iconStyle = AppUtils.getIntPref(2, "icon_style")
        // The stored value is in dp (default 12) and is converted to pixels here.
        instance?.roundSize = AppUtils.getIntPref(12, "round_size").dpToPx(this)
        applyNightMode(AppUtils.getIntPref(0, "day_night"))
    }

    companion object {
        @JvmField
        var instance: App? = null

        @JvmStatic
        fun applyNightMode(dayNight: Int) {
            // 0 follows the system, 1 forces light, and any other value, negatives included,
            // forces dark.
            when (dayNight) {
                0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }
    }
}
