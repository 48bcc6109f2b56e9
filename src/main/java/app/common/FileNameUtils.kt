package app.common

/**
 * File name helpers shared by the widget editors.
 */
object FileNameUtils {

    /**
     * Name for a file made at [timeMillis]: prefix, time, suffix, e.g. "widget_bg_1700000000000.png".
     */
    @JvmStatic
    fun generateName(timeMillis: Long, prefix: String, suffix: String): String {
        return prefix + timeMillis + suffix
    }
}
