package app.backup

import android.widget.ProgressBar
import app.util.ViewUtils

class HideProgressTask(val owner: DavListFragment) {
    fun run() {
        // Only hides the progress bar. Items and adapter stay as they are.
        ViewUtils.invisibleView(owner.binding.progressView as ProgressBar)
    }
}
