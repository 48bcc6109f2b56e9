package app.util

import android.content.Context
import android.net.Uri

/**
 * One route of the app's own "quickshort://" links: name() is the host it answers, handle() does
 * the work for a link of that host.
 */
abstract class UriHandler {
    abstract fun name(): String

    abstract fun handle(context: Context, uri: Uri)
}
