package com.renravik.quickpay.fragment

import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceInflater
import androidx.preference.PreferenceScreen
import app.backup.BackupDirPreferenceListener
import app.backup.BackupExporter
import app.backup.BackupPreferenceListener
import app.backup.ErrorTask
import app.backup.HideLoadingAndToast
import backup.PreferenceChangeListener
import app.backup.RestoreBackup
import app.backup.ShowStringMessage
import app.backup.ShowStringMessageCopy
import dialog.AlertDialogBuilder
import app.util.AppUtils
import app.util.BackupCallback
import app.util.BackupManager
import app.util.ShortcutHelper
import com.kaopiz.kprogresshud.f
import com.renravik.quickpay.App
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Preference screen for local and WebDAV backup and restore; as BackupCallback it is called back
 * by the backup helpers.
 */
@Suppress("DEPRECATION")
class BackupsFragment : PreferenceFragmentCompat(), BackupCallback {
    var progressHud: f? = null

    @Suppress("DEPRECATION")
    override fun L(key: String?) {
        T.d = ShortcutHelper()
        val pS = T
        val context = requireContext()
        // Held true only while the XML is inflated and the pending editor applied, then cleared.
        pS.f = true
        // Inflate the preference XML and install it as the root screen
        val xmlParser = context.resources.getXml(R.xml.preferences_backup)
        var root: Preference?
        val factory = PreferenceInflater(context, pS)
        // The parser is closed in finally, so it is released even when inflation throws.
        try {
            root = factory.c(xmlParser)
        } finally {
            xmlParser.close()
        }
        val parent: PreferenceScreen = root as PreferenceScreen
        (parent as Preference).l(pS)
        val editor = pS.e
        editor?.apply()
        pS.f = false
        root = parent
        // With a key, only the nested PreferenceScreen of that key is installed; any other
        // preference type throws IllegalArgumentException.
        if (key != null) {
            root = parent.z(key)
            if (root !is PreferenceScreen) {
                throw IllegalArgumentException("Preference object with key $key is not a PreferenceScreen")
            }
        }
        val preferenceScreen: PreferenceScreen? = root as PreferenceScreen?
        val manager = T
        val oldRoot = manager.h
        // Runs only when the screen really changes; the hasMessages check keeps at most one
        // message 1 queued.
        if (preferenceScreen !== oldRoot) {
            if (oldRoot != null) {
                oldRoot.o()
            }
            manager.h = preferenceScreen
            if (preferenceScreen != null) {
                V = true
                val messageV = W
                if (messageV) {
                    val msg = Y
                    if (!msg.hasMessages(1)) {
                        msg.obtainMessage(1).sendToTarget()
                    }
                }
            }
        }
        // The code tells the shared listener the action: 0 backup, 1 restore, 2 addDavBackup, 3
        // davRestore.
        K("backup")?.f = BackupPreferenceListener(this, 0)
        K("restore")?.f = BackupPreferenceListener(this, 1)
        (K("davPsd") as EditTextPreference?)?.apply {
            val errorReportLevel = ErrorTask(0)
            U = errorReportLevel
            this.e = BackupDirPreferenceListener(this, this@BackupsFragment)
            val dav = AppUtils.getStringPref("davPsd", "")
            // The stored WebDAV password is never shown; any saved value is masked.
            this.w(if (dav.isNullOrEmpty()) getString(R.string.click_to_select_path) else "••••••")
        }
        K("addDavBackup")?.f = BackupPreferenceListener(this, 2)
        K("davRestore")?.f = BackupPreferenceListener(this, 3)
        K("backupDir")?.apply {
            this.f = BackupDirPreferenceListener(this, this@BackupsFragment)
            val uri = AppUtils.getStringPref("backupDir", "")
            this.w(if (uri.isNullOrEmpty()) getString(R.string.click_to_select_path) else uri)
        }
        // When the activity was opened with a data URI, the user must confirm before it is added
        // as a WebDAV backup; cancel does nothing.
        val intent = activity?.intent
        if (intent != null) {
            AppUtils.logError("uri=${intent.data}")
            val uri = intent.data
            if (uri != null) {
                activity?.let { activity ->
                    AlertDialogBuilder(0, activity).apply {
                        setTitle(R.string.sync__add_backup)
                        setMessage(R.string.webdav_sync_desc)
                        setPositiveButton(R.string.open, PreferenceChangeListener(0, this@BackupsFragment, uri))
                        setNegativeButton(R.string.cancel, null)
                        show()
                    }
                }
            }
        }
    }

    fun showProgressHud(backupsFragment: BackupsFragment, businessShowLoadingMsg: String) {
        // Any earlier HUD is dismissed first, so only the newest one stays in progressHud.
        backupsFragment.progressHud?.b()
        val hud = f.a(backupsFragment.activity)
        hud.c()
        hud.h = businessShowLoadingMsg
        hud.e = true
        hud.g = 2
        hud.b = 0.5f
        val dialog = hud.a
        if (dialog == null || !dialog.isShowing) {
            dialog.show()
        }
        backupsFragment.progressHud = hud
    }

    fun backupToDirectory(directoryUri: Uri, fileName: String?) {
        showProgressHud(this, getString(R.string.backuping))
        // The HUD is shown before the export starts on IO; a null fileName is passed from the
        // picker result.
        lifecycleScope.launch(Dispatchers.IO, block = BackupExporter(this, directoryUri, fileName))
    }

    suspend fun runOnMainThread(message: String) {
        kotlinx.coroutines.withContext(Dispatchers.Main, ShowStringMessageCopy(this, message))
    }

    fun restoreFromUri(inputUri: Uri) {
        val progressMe = getString(R.string.restoring)
        showProgressHud(this, progressMe)
        lifecycleScope.launch(Dispatchers.IO, block = RestoreBackup(this, inputUri))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without a URI are ignored.
        if (resultCode == android.app.Activity.RESULT_OK) {
            @Suppress("DEPRECATION")
            val intent = data
            // 256: back up into the picked location, 257: restore the picked file, 550: remember the backup directory
            when (requestCode) {
                256 -> {
                    val rootUri = intent?.data
                    rootUri?.let {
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
                        // A persistable grant lets the saved directory URI keep working after the
                        // app restarts; it is taken before the URI is stored.
                        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        context?.contentResolver?.takePersistableUriPermission(it, flags)
                        AppUtils.saveString("backupDir", it.toString())

                        val backupDirPref = K("backupDir")
                        backupDirPref?.w(it.toString())
                    }
                }
            }
        }
    }

    override fun r() {
        super.r()
        // After r(), BackupManager no longer calls back into this fragment.
        BackupManager.listener = null
    }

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
        withContext(Dispatchers.Main, HideLoadingAndToast(this, backupDirText))
    }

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
        withContext(Dispatchers.Main, ShowStringMessage(this, backupDirText))
    }
}
