package permission

/** Result of a permission request: [isOpen] is true when the permission is now held. */
interface PermissionCallback {
    fun permissionResult(isOpen: Boolean)
}
