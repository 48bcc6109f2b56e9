/*
 * Settings screen for making and restoring backups, either in a device folder picked through the
 * storage access framework or over WebDAV, with preference values kept in MMKV. Preference clicks
 * go to listener objects that receive an action number, and picker results come back through
 * onActivityResult, which switches on the request code. Backup and restore each show one spinning
 * KProgressHUD on the main thread first, then do their work on Dispatchers.IO inside
 * lifecycleScope. The suspend helpers switch back to Dispatchers.Main before they run their UI
 * message objects.
 */
package com.renravik.quickpay.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.text.InputType
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.backup.BackupDirPreferenceListener
import app.backup.BackupExporter
import app.backup.BackupPreferenceListener
import app.backup.MmkvDataStore
import app.backup.HideLoadingAndToast
import app.backup.RestoreBackup
import app.backup.ShowStringMessage
import app.backup.ShowStringMessageCopy
import dialog.AlertDialogBuilder
import app.util.AppUtils
import app.util.BackupCallback
import app.util.BackupManager
import app.util.ShortcutHelper
import com.kaopiz.kprogresshud.KProgressHUD
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class BackupsFragment : PreferenceFragmentCompat(), BackupCallback {
    /**
     * Holds at most one HUD; showProgressHud dismisses the old one before it stores a new one
     * here.
     */
    var progressHud: KProgressHUD? = null

    @Suppress("DEPRECATION")
    override fun onCreatePreferences(savedInstanceState: Bundle?, key: String?) {
        // Values are kept in MMKV (read back through AppUtils), not in SharedPreferences.
        preferenceManager.preferenceDataStore = MmkvDataStore()
        // Inflate the preference XML and install it as the root screen; with a key, only the
        // nested PreferenceScreen of that key is installed.
        setPreferencesFromResource(R.xml.preferences_backup, key)
        // The second argument picks the action: 0 backup, 1 restore, 2 and 3 the WebDAV entries
        // below.
        findPreference<Preference>("backup")?.onPreferenceClickListener = BackupPreferenceListener(this, 0)
        findPreference<Preference>("restore")?.onPreferenceClickListener = BackupPreferenceListener(this, 1)
        (findPreference<Preference>("davPsd") as EditTextPreference?)?.apply {
            // Masks the password while it is typed in the edit dialog.
            setOnBindEditTextListener { it.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD }
            // Returning true lets the new value be saved; the summary shows dots instead of the
            // password, or the hint when the value is empty.
            this.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { p, v ->
                p.summary = if ((v as String?).isNullOrEmpty()) getString(R.string.click_to_select_path) else "••••••"; true }
            // The change listener only fires on edits, so the summary for a value that is already
            // stored is set here.
            val dav = AppUtils.getStringPref("davPsd", "")
            this.summary = (if (dav.isNullOrEmpty()) getString(R.string.click_to_select_path) else "••••••")
        }
        findPreference<Preference>("addDavBackup")?.onPreferenceClickListener = BackupPreferenceListener(this, 2)
        findPreference<Preference>("davRestore")?.onPreferenceClickListener = BackupPreferenceListener(this, 3)
        findPreference<Preference>("backupDir")?.apply {
            this.onPreferenceClickListener = BackupDirPreferenceListener(this, this@BackupsFragment)
            // The folder is stored as a URI string (see request code 550) and shown unchanged as
            // the summary.
            val uri = AppUtils.getStringPref("backupDir", "")
            this.summary = (if (uri.isNullOrEmpty()) getString(R.string.click_to_select_path) else uri)
        }
        // When the hosting activity was opened with a data URI, such as a backup file shared to
        // the app, the user is asked before restoring from it.
        val intent = activity?.intent
        if (intent != null) {
            // Logs the incoming URI, which may be null.
            AppUtils.logError("uri=${intent.data}")
            val uri = intent.data
            if (uri != null) {
                activity?.let { activity ->
                    AlertDialogBuilder(0, activity).apply {
                        setTitle(R.string.sync__add_backup)
                        setMessage(R.string.webdav_sync_desc)
                        // The restore starts only on confirmation; cancel leaves everything as it
                        // is.
                        setPositiveButton(R.string.open) { _, _ -> restoreFromUri(uri) }
                        setNegativeButton(R.string.cancel, null)
                        show()
                    }
                }
            }
        }
    }

    /**
     * Must run on the main thread, because it creates the HUD from requireActivity() and shows it.
     */
    fun showProgressHud(backupsFragment: BackupsFragment, businessShowLoadingMsg: String) {
        backupsFragment.progressHud?.dismiss()
        val hud = KProgressHUD.create(backupsFragment.requireActivity())
        hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        hud.setLabel(businessShowLoadingMsg)
        // The user can dismiss the spinner with back, but the background work keeps running.
        hud.setCancellable(true)
        hud.setAnimationSpeed(2)
        hud.setDimAmount(0.5f)
        if (!hud.isShowing) {
            hud.show()
        }
        backupsFragment.progressHud = hud
    }

    fun backupToDirectory(directoryUri: Uri, fileName: String?) {
        showProgressHud(this, getString(R.string.backuping))
        // Runs in lifecycleScope, so the export is cancelled when the fragment's lifecycle ends.
        lifecycleScope.launch(Dispatchers.IO) { BackupExporter(this@BackupsFragment, directoryUri, fileName).export() }
    }

    suspend fun runOnMainThread(message: String) {
        // Switches to the main thread so that ShowStringMessageCopy runs there.
        kotlinx.coroutines.withContext(Dispatchers.Main) { ShowStringMessageCopy(this@BackupsFragment, message).run() }
    }

    fun restoreFromUri(inputUri: Uri) {
        val progressMe = getString(R.string.restoring)
        showProgressHud(this, progressMe)
        lifecycleScope.launch(Dispatchers.IO) { RestoreBackup(this@BackupsFragment, inputUri).restore() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and failed results are ignored for every request code.
        if (resultCode == android.app.Activity.RESULT_OK) {
            @Suppress("DEPRECATION")
            val intent = data
            // 256: back up into the picked location, 257: restore the picked file, 550: remember the backup directory
            when (requestCode) {
                256 -> {
                    val rootUri = intent?.data
                    rootUri?.let {
                        // A null file name is passed on to BackupExporter.
                        backupToDirectory(it, null)
                    }
                }

                257 -> {
                    val rootUri = intent?.data
                    rootUri?.let { backupUri ->
                        restoreFromUri(backupUri)
                    }
                }

                550 -> {
                    val rootUri = intent?.data
                    rootUri?.let {
                        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        // Takes a persistable grant, so the saved folder URI still works after the
                        // app restarts; this happens before the URI is saved.
                        context?.contentResolver?.takePersistableUriPermission(it, flags)
                        AppUtils.saveString("backupDir", it.toString())

                        val backupDirPref = findPreference<Preference>("backupDir")
                        // Updates the visible summary at once instead of waiting for the screen to
                        // be rebuilt.
                        backupDirPref?.summary = (it.toString())
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears whatever listener BackupManager holds once this fragment is destroyed.
        BackupManager.listener = null
    }

    /**
     * Deletes the document only when the URI is not null. It falls back to the App instance when
     * the fragment is detached and swallows any failure. In every case it then shows the string
     * resource on the main thread through HideLoadingAndToast.
     */
    suspend fun deleteBackupAndRefresh(backupUri: Uri?, backupDirText: Int) {
        backupUri?.let { uri ->
            val context = activity ?: App.instance
            context?.let {
                try {
                    DocumentsContract.deleteDocument(it.contentResolver, uri)
                } catch (e: Exception) {
                    false
                }
            }
        }
        withContext(Dispatchers.Main) { HideLoadingAndToast(this@BackupsFragment, backupDirText).run() }
    }

    /**
     * Works like deleteBackupAndRefresh but shows a plain string message, and a null text becomes
     * an empty string.
     */
    suspend fun deleteDavBackupAndRefresh(backupUri: Uri?, backupDirText: String?) {
        backupUri?.let { uri ->
            val context = activity ?: App.instance
            context?.let {
                try {
                    DocumentsContract.deleteDocument(it.contentResolver, uri)
                } catch (e: Exception) {
                    false
                }
            }
        }
        withContext(Dispatchers.Main) { ShowStringMessage(this@BackupsFragment, backupDirText.orEmpty()).run() }
    }

    /** The WebDAV upload finished: tell the user (BackupsMessageCoroutine shows it). */
    override fun onBackupSuccess() {
        app.util.BackupsMessageCoroutine()
    }
}
