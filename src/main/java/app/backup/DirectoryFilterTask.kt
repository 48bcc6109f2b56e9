/*
 * Loads a fetched WebDAV listing into a DavListFragment's item list, refreshes its adapter and
 * hides the progress bar; a null listing changes nothing, so the progress bar stays visible.
 */
package app.backup


import android.widget.ProgressBar
import com.thegrizzlylabs.sardineandroid.DavResource as HistoryRecord
import util.invisibleView

class DirectoryFilterTask(val list: List<HistoryRecord>?, val owner: DavListFragment) {
    fun run() {
        if (list != null) {
            owner.items.clear()
            // Drops WebDAV collection entries so only files remain, newest first.
            owner.items.addAll(list.filter {
                "httpd/unix-directory" != it.contentType as String
            }.sortedWith(compareByDescending<HistoryRecord> { it.modified }))
            owner.adapter.notifyDataSetChanged()
            invisibleView(owner.binding.progressView as ProgressBar)
        }
    }
}
