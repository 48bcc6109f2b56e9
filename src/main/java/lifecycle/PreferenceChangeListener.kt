package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renravik.quickpay.App

/**
 * Registered by App for every activity: before a screen is built, the preferences App keeps in
 * fields (icon style, corner radius, day/night mode) are read again, so a change made in a
 * settings screen reaches the screens opened after it.
 */
class PreferenceChangeListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        App.instance?.loadPrefs()
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
