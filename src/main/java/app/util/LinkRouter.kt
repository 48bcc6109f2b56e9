package app.util

import android.net.Uri

/**
 * Resolves the app's own "quickshort://HOST..." links (shortcuts, widgets, notifications, the
 * assistant and the scanner send them) to the handler whose name() is HOST.
 */
class LinkRouter private constructor() {
    private val handlers: List<UriHandler> = listOf(UriRouteHandler(0), UriRouteHandler(1), UriRouteHandler(2))

    /** Null when the link is not one of ours or no handler answers its host. */
    fun resolve(uri: Uri?): UriHandler? {
        if (uri == null || uri.scheme != SCHEME) return null
        val host = uri.host ?: return null
        return handlers.firstOrNull { it.name() == host }
    }

    companion object {
        const val SCHEME = "quickshort"

        private val router by lazy { LinkRouter() }

        @JvmStatic
        fun getInstance(): LinkRouter = router
    }
}
