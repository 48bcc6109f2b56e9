/*
 * Downloads the backup at the given URL through davClient and shows the progress HUD on the main
 * thread. It then restores from the stream with BackupRestoreTask on the IO dispatcher. Any
 * failure is printed and reported through showErrorOnMain; if the exception has no message, an
 * empty message is reported.
 */
package app.backup

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.withContext
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun DavListFragment.restoreFromDav(url: String) {
    try {
        val inputStream = davClient.get(url)
        if (inputStream != null) {
            val msg = getString(R.string.congratulation)
            // The progress dialog is a view, so it is shown on the main thread.
            withContext(Dispatchers.Main) { showProgress(msg) }
            lifecycleScope.launch(Dispatchers.IO) {
                BackupRestoreTask(this@restoreFromDav, inputStream).run()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        showErrorOnMain((e.message ?: ""))
    }
}
