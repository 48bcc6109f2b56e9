package app.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Button handler of several dialogs, by kind:
 * 0, 1: the privacy dialog of MainActivity / MainActivity2 was refused, so the screen closes;
 * 2: the backup folder is chosen again (the folder picker, request 550, as in BackupDirPreferenceListener);
 * 3: MIUI's permission page of this app opens (for its "display pop-ups in background" switch);
 * other kinds only close the dialog.
 */
class DialogClickListener(private val kind: Int, private val owner: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0, 1 -> (owner as Activity).finish()
            2 -> {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                @Suppress("DEPRECATION")
                (owner as Fragment).startActivityForResult(intent, 550)
            }
            3 -> {
                val activity = owner as Activity
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.putExtra("extra_pkgname", activity.packageName)
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> dialog.dismiss()
        }
    }
}
