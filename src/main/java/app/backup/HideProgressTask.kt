/*
 * Hides the DavListFragment's progress bar when run.
 */
package app.backup


import android.widget.ProgressBar
import util.invisibleView

class HideProgressTask(val owner: DavListFragment) {
    fun run() {
        invisibleView(owner.binding.progressView as ProgressBar)
    }
}
