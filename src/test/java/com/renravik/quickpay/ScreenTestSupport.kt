package com.renravik.quickpay

import android.app.Activity
import android.content.Intent
import android.os.Looper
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

/** Each test has a fresh data folder, so the shared database instance must not outlive it. */
fun closeSharedDatabase() {
    val field = ItemDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as ItemDatabase?)?.close()
    field.set(null, null)
}
