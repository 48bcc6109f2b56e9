/*
 * Reads a "type" extra and performs one device policy action through the DevicePolicyManager, then
 * always finishes. It first requires the Dhizuku permission. The actions are suspending or hiding
 * the comma-separated packages, setting the organization name, or locking the screen. Every
 * manager call uses a safe call, so a null manager turns the action into a no-op while toasts
 * still appear.
 */
package com.renravik.quickpay.act

import app.admin.DeviceAdmin
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.renravik.quickpay.App
import app.helper.AppHelper
import app.util.AppUtils

/**
 * 通过 Dhizuku 执行设备策略操作：停用/隐藏应用、修改组织名称、锁屏
 */
class DhizukuActivity : TransparentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the permission the activity reports an error and closes before reading any
        // extras.
        if (!AppUtils.requestDhizukuPermission()) {
            AppHelper.showErrorRes(2131821040)
            finish()
            return
        }
        val type = intent.getStringExtra("type")
        val showToast = intent.getBooleanExtra("showToast", true)
        val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as? DevicePolicyManager
        AppUtils.replaceDevicePolicyService(dpm)
        when (type) {
            "suspend" -> run {
                // A missing package extra finishes the activity and returns from onCreate.
                val packages = intent.getStringExtra("package") ?: run { finish(); return }
                // The "suspend" extra takes priority, and "hidden" is read only when "suspend" is
                // absent.
                val suspend = if (intent.hasExtra("suspend")) {
                    intent.getBooleanExtra("suspend", false)
                } else {
                    intent.getBooleanExtra("hidden", false)
                } // true 停用应用
                try {
                    // Full-width commas are normalized and blank entries dropped; e.g. "a，b,,c"
                    // becomes [a, b, c].
                    val list = packages.replace("，", ",").split(",").filter { it.isNotBlank() }
                    // setPackagesSuspended exists only from API 24, so older devices get an error
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        dpm?.setPackagesSuspended(DeviceAdmin.component, list.toTypedArray(), suspend)
                        if (showToast) {
                            val text = getString(
                                if (suspend) {
                                    2131820807
                                } else {
                                    2131820809
                                },
                                packages
                            )
                            try {
                                AppHelper.showToast(App.instance, 0, text, 0)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        AppHelper.showErrorRes(2131821037)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finish()
            }
            "organizationName" -> {
                // Below API 24 nothing is changed and no error is shown; the showToast extra is
                // not consulted here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val content = intent.getStringExtra("content")
                    try {
                        dpm?.setOrganizationName(DeviceAdmin.component, content)
                        // A missing content extra is passed on as null and appears as "null" in
                        // the toast.
                        val text = "已修改为：$content"
                        try {
                            AppHelper.showToast(App.instance, 0, text, 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                finish()
                return
            }
            "hidden" -> run {
                val packages = intent.getStringExtra("package") ?: run { finish(); return }
                val hidden = intent.getBooleanExtra("hidden", false) // true 隐藏
                try {
                    val list = packages.replace("，", ",").split(",").filter { it.isNotBlank() }
                    // One exception stops the loop, so the packages after it are left unchanged.
                    list.forEach {
                        dpm?.setApplicationHidden(DeviceAdmin.component, it, hidden)
                    }
                    if (showToast) {
                        // Reuses the same two messages as the suspend branch.
                        val text = getString(
                            if (hidden) {
                                2131820807
                            } else {
                                2131820809
                            },
                            packages
                        )
                        try {
                            AppHelper.showToast(App.instance, 0, text, 0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finish()
                return
            }
            "lock" -> {
                try {
                    dpm?.lockNow()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finish()
                return
            }
            else -> {
                // Unknown or missing types just close the activity.
                finish()
                return
            }
        }
    }
}
