/*
 * Runs the callback when present; callers use it after a successful enable.
 */
package app.util

import app.callback.ActionCallback

internal class RunCallbackTask(private val callback: ActionCallback?) {
    suspend fun run() {
        callback?.call()
    }
}
