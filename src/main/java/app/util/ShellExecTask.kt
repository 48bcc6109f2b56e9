/*
 * Runs a single command through root, Shizuku or Dhizuku by mode, and toasts the returned text on
 * the main dispatcher on failure or whenever alwaysShow is true.
 */
package app.util

import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShellExecTask(private val mode: Int, private val command: String, private val alwaysShow: Boolean) {

    suspend fun run() {
        val result: Array<out Any?> = when (mode) {
            1 -> AppUtils.runShellCommandsRoot(0, arrayOf(command))
            2 -> AppUtils.runShellShizuku(0, command)
            else -> AppUtils.runShellViaDhizuku(0, command)
        }

        // Nothing is shown unless the result has both a flag and a message and the message is
        // non-null.
        if (result.size > 1) {
            if (result[0] == false || alwaysShow) {
                val resultVal = result[1]
                if (resultVal != null) {
                    withContext(Dispatchers.Main) { AppHelper.showPlainToast(resultVal.toString()) }
                }
            }
        }
    }
}
