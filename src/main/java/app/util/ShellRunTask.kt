/*
 * Runs a possibly multi-line command, after time-token replacement, through root, Shizuku, Dhizuku
 * or a local sh process. Every branch yields a pair of success flag and output text. The flag, a
 * preference and the retries value then decide whether ShowMessageTask displays the text.
 */
package app.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter

class ShellRunTask(private val command: String, private val mode: Int, private val timeoutSeconds: Int, private val retries: Int) {

    suspend fun run() {
        val commandString = AppUtils.replaceTimeTokens(command)
        val context = ItemLauncher.getContext()

        val timeout = timeoutSeconds

        var result: Array<out Any?>
        // Mode 1 runs each line separately as root, modes 2 and 3 pass the whole string, and any
        // other mode feeds the lines to a local sh.
        if (mode == 1) {
            AppUtils.isRootAvailable()
            // Trailing empty entries are dropped, so "ls\npwd\n" becomes ["ls", "pwd"] with no
            // blank final command.
            val commands = commandString!!.split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()
            result = AppUtils.runShellCommandsRoot(timeout, commands)
        } else if (mode == 2) {
            result = AppUtils.runShellShizuku(timeout, commandString)
        } else if (mode == 3) {
            result = AppUtils.runShellViaDhizuku(timeout, commandString)
        } else {
            val commands = commandString!!.split("\n").dropLastWhile { it.isEmpty() }.toTypedArray()
            var su: Process? = null
            try {
                // Merging stderr into stdout means error text ends up in the collected output.
                su = ProcessBuilder("sh").redirectErrorStream(true).start()
                val os = PrintWriter(su.outputStream)
                for (each in commands) {
                    // With timeoutSeconds 5, the line "ls" is sent as "timeout 5s ls"; 0 or less
                    // sends it unchanged.
                    val cmd = if (timeout > 0) "timeout ${timeout}s $each" else each
                    os.println(cmd)
                }
                os.flush()
                // Closing stdin signals end of input, so sh exits after the last command and the
                // read loop below can reach end of stream.
                os.close()

                val processInputStream = su.inputStream
                val bufferedReader = BufferedReader(InputStreamReader(processInputStream))
                val sb = StringBuilder()
                var line: String?
                while (bufferedReader.readLine().also { line = it } != null) {
                    sb.append(line).append("\n")
                }
                processInputStream.close()
                bufferedReader.close()

                // Success means the shell exited with status 0.
                val exitCode = su.waitFor()
                su.destroy()
                result = arrayOf(exitCode == 0, sb.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    su?.destroy()
                } catch (_: Exception) {
                }
                // A thrown exception turns into a failed result whose text is the exception
                // message.
                result = arrayOf(false, e.message)
            }
        }

        var showMode = AppUtils.getIntPref(0, "shell_result")
        val retriesRemaining = retries
        // A positive retries value overrides the preference, e.g. retries 3 gives showMode 2.
        if (retriesRemaining > 0) showMode = retriesRemaining - 1
        if (ItemLauncher.shellMode && retriesRemaining <= 0) showMode = 2

        if (result.size > 1) {
            // Failures are always shown; successes only when showMode is non-zero.
            if (result[0] == false || showMode != 0) {
                val message = result[1]
                if (message != null) {
                    // Show UI results on main dispatcher
                    withContext(Dispatchers.Main) {
                        ShowMessageTask(showMode, message, context).run()
                    }
                }
            }
        }
    }
}
