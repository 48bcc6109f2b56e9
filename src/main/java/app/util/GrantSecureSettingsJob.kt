/*
 * Grants WRITE_SECURE_SETTINGS through a pm grant run via Shizuku or root, then rechecks the
 * permission and stores the result in the caller's shared BooleanRef. The base accessibility
 * service is enabled only when that check passes and the service is off.
 */
package app.util

import util.enableBaseService

import util.hasPermission

import android.content.Context
import cn.vove7.andro_accessibility_api.AccessibilityApi
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * 授予WRITE_SECURE_SETTINGS权限（Shizuku或root）。
 * 验证权限，成功且无障碍服务未启用时启用它。
 *
 * @property useShellGrant 使用Shizuku（true）还是root（false）
 * @property permissionGranted 设置是否成功的标志
 */
class GrantSecureSettingsJob(
    private val useShellGrant: Boolean,
    private val permissionGranted: Ref.BooleanRef,
    private val context: Context
) {
    suspend fun grant() {
        val command =
            "pm grant com.renravik.quickpay android.permission.WRITE_SECURE_SETTINGS"
        if (useShellGrant) {
            AppUtils.runShellShizuku(0, command)
        } else {
            AppUtils.runShellCommandsRoot(0, arrayOf(command))
        }
        // The check below reads the system state after a half-second pause, not the shell
        // command's result.
        delay(500)
        permissionGranted.element =
            hasPermission(context, "android.permission.WRITE_SECURE_SETTINGS")
        if (permissionGranted.element && !AccessibilityApi.isBaseServiceEnable) {
            enableBaseService(context)
        }
    }
}
