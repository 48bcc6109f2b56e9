/*
 * Shows any message as a plain toast through its toString.
 */
package app.util

class LogMessageTask(val message: Any) {
        fun run() {
            app.helper.AppHelper.showPlainToast(message.toString())
        }
    }
