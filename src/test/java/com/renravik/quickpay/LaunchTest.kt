package com.renravik.quickpay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.renravik.quickpay.room.ItemDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way the launcher does: Robolectric creates the Application class that the
 * manifest names, the launcher entry is resolved from the manifest, and its activity is started.
 * Prints the texts the first screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsTheItemsOfTheDatabase() {
        val app = RuntimeEnvironment.getApplication() as App
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val info = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
        val target = info.targetActivity ?: info.name
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(target) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, Intent(launch).setClassName(app, target)).setup().get()
        val recycler = waitFor(activity) { it.findRecycler()?.adapter?.itemCount?.takeIf { n -> n > 0 } }
        val texts = ArrayList<String>()
        activity.window.decorView.collectTexts(texts)
        println("Launched ${app.javaClass.name} -> ${activity.javaClass.name}; the screen shows:")
        texts.forEach { println("  $it") }
        // A first run inserts all default items; the main list shows the sorted ones.
        val dao = ItemDatabase.getInstance(app).baseDao
        assertEquals(12, dao.findAll().size)
        val rows = dao.findBySort()
        assertEquals(rows.size, recycler)
        assertTrue(rows.all { it.id > 0 } && texts.containsAll(rows.map { it.name }))
    }

    private fun <T> waitFor(activity: Activity, value: (Activity) -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            value(activity)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("the first screen showed nothing")
    }

    private fun Activity.findRecycler(): RecyclerView? = window.decorView.find()

    private fun View.find(): RecyclerView? = when (this) {
        is RecyclerView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find() }
        else -> null
    }

    private fun View.collectTexts(out: MutableList<String>) {
        if (visibility != View.VISIBLE) return
        if (this is TextView && text.isNotBlank()) out.add(text.toString())
        if (this is ViewGroup) (0 until childCount).forEach { getChildAt(it).collectTexts(out) }
    }
}
