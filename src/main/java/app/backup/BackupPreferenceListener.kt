/*
 * Runs one of four backup actions on a preference click, chosen by the type given to the
 * constructor. Local backup writes to the saved folder on the IO dispatcher with a progress HUD
 * shown. If no writable folder is saved, it asks the system to create a file under request code
 * 256. If anything in that path throws, it creates a file in Download/backup through MediaStore
 * and passes it to the fragment's backupToDirectory. Restore and the WebDAV actions hand control
 * to a file picker (request code 257), to BackupManager, or to DavListFragment.
 */
package app.backup

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.helper.AppHelper
import app.util.AppUtils
import app.util.BackupManager
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import com.renravik.quickpay.fragment.BackupsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupPreferenceListener(private val baseFragment: BackupsFragment, val type: Int) :
    Preference.OnPreferenceClickListener {
    /**
     * Returning true marks the click as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        b(preference)
        return true
    }

    // type 0: back up to the chosen directory, 1: restore from a picked file, 2: back up to WebDAV, else: list WebDAV backups
    fun b(preference: Preference) {
        when (type) {
            0 -> {
                try {
                    val currentUri = AppUtils.getStringPref("backupDir", "")
                    // Without a directory that is still writable, ask the user where to create the file
                    if ((currentUri == null) || currentUri.isEmpty() || !AppUtils.hasPersistedWritePermission(baseFragment.context, currentUri)) {
                        // The warning appears only when a folder was saved but its permission was
                        // lost; a first-time user goes straight to the picker.
                        if ((currentUri != null) && !currentUri.isEmpty()) {
                            AppHelper.showWarningRes(R.string.tips_restore_permission_device)
                        }
                        val launchPageIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                        launchPageIntent.addCategory(Intent.CATEGORY_OPENABLE)
                        launchPageIntent.setType("*/*")
                        // The suggested name is QsBackup_, then the current day as yyyyMMdd, then
                        // .qspkg; the user can change it in the picker.
                        launchPageIntent.putExtra(
                            Intent.EXTRA_TITLE,
                            "QsBackup_" + AppUtils.formatNow("yyyyMMdd") + ".qspkg"
                        )
                        baseFragment.startActivityForResult(launchPageIntent, 256)
                    } else {
                        val urlContentProvider: Uri? = Uri.parse(currentUri)
                        if (urlContentProvider == null) {
                            return
                        }
                        // If the fragment is detached, the application instance supplies the
                        // context; if neither exists, nothing happens.
                        val context = baseFragment.context ?: App.instance ?: return
                        val msg = baseFragment.getString(R.string.pb_backing)
                        // The HUD is shown on the main thread before the write starts, so it is
                        // already visible while the IO work runs.
                        baseFragment.showProgressHud(baseFragment, msg)
                        // Because this is the fragment's lifecycleScope, the write is cancelled if
                        // the fragment is destroyed.
                        baseFragment.lifecycleScope.launch(Dispatchers.IO) {
                            BackupWriter(context, urlContentProvider, baseFragment).write()
                        }
                    }
                } catch (e: Exception) {
                    // Any failure above, for example no activity handling ACTION_CREATE_DOCUMENT,
                    // falls through to writing straight into shared storage.
                    e.printStackTrace()
                    try {
                        // The fallback name includes seconds, so repeated fallbacks on the same
                        // day get distinct files.
                        val fileName =
                            "QsBackup_" + AppUtils.formatNow("yyyyMMddHHmmss") + ".qspkg"
                        val context = baseFragment.context ?: App.instance ?: return
                        val resolver = context.getContentResolver()
                        val values = ContentValues()
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "*/*")
                        values.put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_DOWNLOADS + "/backup"
                        )
                        // The insert creates an empty MediaStore entry and returns its content
                        // URI, or null when the entry cannot be created.
                        val uri =
                            resolver.insert(MediaStore.Files.getContentUri("external"), values)
                        if (uri == null) {
                            AppHelper.showErrorRes(R.string.isempty)
                            return
                        }
                        // The second argument spells out the same relative path and file name that
                        // were given to MediaStore.
                        baseFragment.backupToDirectory(uri, "Download/backup/" + fileName)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
            1 -> {
                try {
                    // Accepting any MIME type leaves .qspkg files selectable whatever type the
                    // provider reports; CATEGORY_OPENABLE limits the choice to items that can be
                    // opened as streams.
                    val launchPageIntent = Intent(Intent.ACTION_GET_CONTENT)
                    launchPageIntent.addCategory(Intent.CATEGORY_OPENABLE)
                    launchPageIntent.setType("*/*")
                    baseFragment.startActivityForResult(launchPageIntent, 257)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The error is shown when no picker can be launched.
                    AppHelper.showErrorRes(R.string.get_app_link_fail)
                }
            }
            2 -> {
                if (!BackupManager.isDavConfigured()) {
                    AppHelper.showErrorRes(R.string.perf_dav_setting_failed)
                } else {
                    // The fragment is set as the listener before the backup starts.
                    BackupManager.listener = baseFragment
                    AppHelper.showToastRes(R.string.perf_dav_backup)
                    BackupManager.startBackupToDav(false)
                }
            }
            else -> {
                // The URL, account and password must all be non-empty; if any is missing, control
                // drops to the settings error at the end.
                val davUrl = AppUtils.getStringPref("davUrl", "")
                if (davUrl != null && davUrl.isNotEmpty()) {
                    val davAccount = AppUtils.getStringPref("davAccount", "")
                    if (davAccount != null && davAccount.isNotEmpty()) {
                        val davPsd = AppUtils.getStringPref("davPsd", "")
                        if (davPsd != null && davPsd.isNotEmpty()) {
                            val activity: FragmentActivity? = baseFragment.activity
                            if (activity != null) {
                                val manager: FragmentManager? = activity.supportFragmentManager
                                if (manager != null) {
                                    val dialog = DavListFragment()
                                    dialog.show(manager, "davList")
                                    return
                                }
                            }
                            // Credentials are present but the fragment has no activity, so the
                            // method returns without reporting a settings error.
                            return
                        }
                    }
                }
                AppHelper.showErrorRes(R.string.perf_dav_setting_failed)
            }
        }
    }
}
