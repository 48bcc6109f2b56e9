package app.util

import app.callback.ActionCallback

/** Opens [path] with "am start" through the shell of [mode], once its app is unfrozen. */
class WorkTarget(private val mode: Int, private val path: String?) : ActionCallback {
    override fun call() {
        ItemLauncher.runAmCommand(mode, path)
    }
}
