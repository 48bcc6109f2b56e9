/*
 * Invokes the optional callback from a coroutine; a null callback does nothing.
 */
package app.util

import app.callback.ActionCallback

internal class RunCallbackIfPresentTask(private val callback: ActionCallback?) {
    suspend fun run() {
        callback?.call()
    }
}
