/*
 * Starts the given intent as an activity from the supplied context.
 */
package app.util

import android.content.Context
import android.content.Intent

class StartActivityTask(private val context: Context, private val intent: Intent) {

    fun run() {
        context.startActivity(intent)
    }
}
