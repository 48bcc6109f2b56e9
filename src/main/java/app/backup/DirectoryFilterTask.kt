package app.backup

import android.widget.ProgressBar
import app.dav.HistoryRecord
import app.util.ViewUtils

class DirectoryFilterTask(val list: List<HistoryRecord>?, val owner: DavListFragment) {
    fun run() {
        if (list != null) {
            owner.items.clear()
            // Drops WebDAV collection entries so only files remain, sorted by DelayedItemTask(0).
            owner.items.addAll(list.filter {
                "httpd/unix-directory" != it.info.mimeType as String
            }.sortedWith(DelayedItemTask(0)))
            owner.adapter.notifyDataSetChanged()
            ViewUtils.invisibleView(owner.binding.progressView as ProgressBar)
        }
    }
}
