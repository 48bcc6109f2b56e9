/*
 * Handles a click on the backup-folder preference by looking at the saved "backupDir" string. When
 * no folder is saved, it opens the system folder picker through the fragment, and the result comes
 * back to the fragment under request code 550. When a folder is saved, it shows a dialog instead.
 * The dialog's Reselect button clears the preference and calls the same method again, which then
 * takes the picker path.
 */
package app.backup

import dialog.AlertDialogBuilder
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.preference.Preference
import app.util.AppUtils
import com.renravik.quickpay.R
import com.renravik.quickpay.fragment.BackupsFragment

class BackupDirPreferenceListener(val preference: Preference, val fragment: BackupsFragment) :
    Preference.OnPreferenceClickListener {
    /**
     * Returning true marks the click as handled, so the preference does no default action of its
     * own.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        b(preference)
        return true
    }

    /**
     * The context comes from the constructor's preference; the parameter is only passed along when
     * the method calls itself again from the dialog.
     */
    fun b(it: Preference) {
        val urlTag = AppUtils.getStringPref("backupDir", "")
        val context = preference.context
        // A null value and an empty value both count as "no folder chosen".
        if ((urlTag == null) || urlTag.isEmpty()) {
            // Open the directory picker at the Download folder
            val downloadsUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload")
            val treeDocumentId = DocumentsContract.getTreeDocumentId(downloadsUri)
            // The tree's own document id is used unless the URI already names a document, so
            // buildDocumentUriUsingTree always gets an id that belongs to that tree.
            val rootId = if (DocumentsContract.isDocumentUri(context, downloadsUri)) DocumentsContract.getDocumentId(downloadsUri)
            else treeDocumentId
            val initialUri = DocumentsContract.buildDocumentUriUsingTree(downloadsUri, rootId)
            val launchPageIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            launchPageIntent.setFlags(flags)
            // EXTRA_INITIAL_URI exists only from API 26; older versions open the picker at its
            // default location.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                launchPageIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
            }
            fragment.startActivityForResult(
                launchPageIntent,
                550
            )
        } else {
            val builder = AlertDialogBuilder(0, context)
            builder.setTitle(R.string.tips_permission_danger)
            builder.setMessage(R.string.perf_custom_backup_dir)
            builder.setPositiveButton(R.string.reselect, DialogInterface.OnClickListener { _, _ ->
                // Reselect: forget the saved folder and open the picker again.
                AppUtils.saveString("backupDir", "")
                // The preference was just cleared, so this call takes the picker branch.
                b(it)
            })
            // With no listener, Cancel closes the dialog and keeps the saved folder.
            builder.setNegativeButton(R.string.cancel, null as DialogInterface.OnClickListener?)
            builder.show()
        }
    }
}
