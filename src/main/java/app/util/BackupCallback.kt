package app.util

/**
 * Told by the WebDAV backup (DavBackupTask) when an upload has finished; BackupsFragment
 * registers itself as BackupManager.listener while it is shown.
 */
interface BackupCallback {
    fun onBackupSuccess()
}
