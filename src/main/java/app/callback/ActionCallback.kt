package app.callback

/** Work to run once an earlier step is done, e.g. launching an app after it has been unfrozen. */
fun interface ActionCallback {
    fun call()
}
