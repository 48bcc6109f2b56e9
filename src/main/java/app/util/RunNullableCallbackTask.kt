/*
 * Calls the nullable callback inside a coroutine, skipping it when null.
 */
package app.util

import app.callback.ActionCallback

internal class RunNullableCallbackTask(private val callback: ActionCallback?) {
    suspend fun run() {
        callback?.call()
    }
}
