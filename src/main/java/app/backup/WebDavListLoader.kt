/*
 * Lists the configured WebDAV backup folder: credentials from preferences are set on the
 * fragment's client, a PROPFIND for all properties is sent, and the resulting resources go to
 * DirectoryFilterTask on the main thread. Any Exception hides progress and shows an error with its
 * message.
 */
package app.backup

import com.thegrizzlylabs.sardineandroid.util.SardineUtil as DavHelper
import com.thegrizzlylabs.sardineandroid.impl.handler.ResourcesResponseHandler
import app.util.AppUtils
import app.util.BackupManager
import com.renravik.quickpay.R
import com.thegrizzlylabs.sardineandroid.DavResource
import com.thegrizzlylabs.sardineandroid.model.Allprop
import com.thegrizzlylabs.sardineandroid.model.Propfind
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.StringWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WebDavListLoader(val o: DavListFragment) {

    suspend fun load() {
        try {
            o.davClient.setCredentials(
                AppUtils.getStringPref("davAccount", ""),
                AppUtils.getStringPref("davPsd", "")
            )

            // The folder is appended as is, so the base URL and the folder must already carry the
            // separator between them.
            val url = BackupManager.getDavUrl() + BackupManager.getDavFolder()
            val propfind = Propfind().apply {
                setAllprop(Allprop())
            }

            val writer = StringWriter()
            try {
                DavHelper.getSerializer().write(propfind, writer)
            } catch (e: Exception) {
                // Serialization failures are rethrown unchecked and end in the outer catch, like
                // network errors.
                throw RuntimeException(e.message, e)
            }
            val requestBody = writer.toString()
                .toRequestBody("text/xml".toMediaTypeOrNull())

            // Depth 1 limits the WebDAV listing to the folder itself and its direct children.
            val request = Request.Builder().url(url)
                .addHeader("Depth", "1")
                .method("PROPFIND", requestBody)
                .build()

            val list = o.davClient.execute(request, ResourcesResponseHandler()) as List<DavResource>

            withContext(Dispatchers.Main) {
                DirectoryFilterTask(list, o).run()
            }
        }catch (e: Exception){
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                HideProgressTask(o).run()
            }
            o.showErrorOnMain(
                "${o.getString(R.string.err)},${e.message}"
            )
        }

    }
}
