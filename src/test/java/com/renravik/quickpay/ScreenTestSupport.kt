package com.renravik.quickpay

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renravik.quickpay.room.ItemDatabase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts [cls] as Android starts a screen: by an explicit intent carrying [intent]'s extras. */
fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
    Robolectric.buildActivity(cls, Intent(intent).setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()

/** Runs the 50 ms deferrals and waits for IO work, until [value] gives an answer. */
fun <T> waitFor(value: () -> T?): T {
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60))
        value()?.let { return it }
        Thread.sleep(30)
    }
    throw AssertionError("nothing came")
}

/** Lays the list out at a phone's width, so its rows exist as the user sees them. */
fun RecyclerView.laidOut(): RecyclerView = apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
}

/** The first row of the list that shows [text], laid out as the user sees it. */
fun RecyclerView.row(text: String): View = waitFor {
    laidOut()
    (0 until childCount).map { getChildAt(it) }.firstOrNull { it.shows(text) }
}

fun View.shows(text: String): Boolean =
    this is TextView && this.text.toString() == text || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) }

/** The first list in this view's tree. */
fun View.recycler(): RecyclerView? = when (this) {
    is RecyclerView -> this
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).recycler() }
    else -> null
}

/** Each test has a fresh data folder, so the shared database instance must not outlive it. */
fun closeSharedDatabase() {
    val field = ItemDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as ItemDatabase?)?.close()
    field.set(null, null)
}
