/*
 * Runs one command via root, Shizuku or Dhizuku and shows its output as a toast on the main thread
 * when the command failed or alwaysShow is set.
 */
package app.util

import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShellCommandTask2(private val mode: Int, private val command: String, private val alwaysShow: Boolean) {
    suspend fun run() {
        // Mode 1 means root, 2 means Shizuku, and any other value uses Dhizuku.
        val result: Array<out Any?> = when (mode) {
            1 -> AppUtils.runShellCommandsRoot(0, arrayOf(command))
            2 -> AppUtils.runShellShizuku(0, command)
            else -> AppUtils.runShellViaDhizuku(0, command)
        }

        // Index 0 is read as the success flag and index 1 as the output text; shorter results or
        // null text show nothing.
        if (result.size > 1) {
            if (result[0] == false || alwaysShow) {
                val message = result[1]
                if (message != null) {
                    withContext(Dispatchers.Main) { AppHelper.showPlainToast(message.toString()) }
                }
            }
        }
    }
}
