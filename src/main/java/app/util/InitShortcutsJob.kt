/*
 * Enables the base accessibility service with the given context each time run is called.
 */
package app.util

import util.enableBaseService

import android.content.Context

/**
 * 启用无障碍基础服务。
 */
class InitShortcutsJob(private val context: Context) {
    suspend fun run() {
        enableBaseService(context)
    }
}
