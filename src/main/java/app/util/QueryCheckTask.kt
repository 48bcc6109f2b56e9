/*
 * Runs one shell command through the backend chosen by type and toasts the second result element
 * on the main thread.
 */
package app.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QueryCheckTask(
        val type: Int,
        val key: String,
    ) {
        suspend fun run() {
            // Type 1 uses root and 2 uses Shizuku, while every other value, 0 included, goes to
            // Dhizuku.
            val os = when (type) {
                1 -> AppUtils.runShellCommandsRoot(0, arrayOf(key)) //root
                2 -> AppUtils.runShellShizuku(0, key)   //shizuku
                else -> AppUtils.runShellViaDhizuku(0, key) //Dhizuku
            }
            // The toast appears only when the first element is false or shellMode is set.
            if (os.size > 1 && (os[0] == false || ItemLauncher.shellMode)) {
                os[1]?.let {
                    withContext(Dispatchers.Main) {
                        LogMessageTask(it).run()
                    }
                }
            }
        }
    }
