package app.backup

import androidx.lifecycle.O_2
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun DavListFragment.restoreFromDav(url: String) {
    try {
        val inputStream = davClient.fetchStream(url)
        // A null stream ends the restore without any message. Any failure is logged and its
        // message, or an empty one, is shown.
        if (inputStream != null) {
            val msg = i(R.string.congratulation)
            showProgress(msg)
            O_2.d(this).launch(Dispatchers.IO) {
                BackupRestoreTask(this@restoreFromDav, inputStream)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        showErrorOnMain((e.message ?: ""))
    }
}
