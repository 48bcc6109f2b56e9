/*
 * Turns the Bluetooth adapter on or off according to the boolean extra "open", then finishes
 * without showing UI. When the permission is already held, it toggles after a 50 ms coroutine
 * delay. Otherwise it requests permissions under code 548 and toggles in
 * onRequestPermissionsResult once hasPermission passes. Both paths read the same open field, so it
 * must be set in onCreate before either path runs.
 */
package com.renravik.quickpay.act

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.renravik.quickpay.R
import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ToggleBleActivity : TransparentActivity() {
    /**
     * Read once in onCreate and reused by the permission callback; false, the default when the
     * extra is absent, means disable.
     */
    var open = false

    private fun hasGrant(permission: String): Boolean {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * From Android 12 (S) onward the check uses BLUETOOTH_CONNECT; earlier releases check
     * BLUETOOTH_ADMIN.
     */
    private fun hasPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return hasGrant(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            hasGrant(Manifest.permission.BLUETOOTH_ADMIN)
        }
    }

    @SuppressLint("MissingPermission")
    private fun toggle(enable: Boolean): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null) {
            AppHelper.showToastRes(R.string.hint_bl_not_support)
            return false
        }
        return try {
            if (enable) bluetoothAdapter.enable() else bluetoothAdapter.disable()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        open = intent.getBooleanExtra("open", false)
        if (hasPermission()) {
            lifecycleScope.launch {
                // The coroutine belongs to lifecycleScope, so it is cancelled if the activity is
                // destroyed during the wait, and the toggle and finish then never run.
                delay(50)
                withContext(Dispatchers.Main) {
                    toggle(open)
                    finish()
                }
            }
        } else {
            // Both branches request under code 548, which onRequestPermissionsResult matches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ),
                    548
                )
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN
                    ),
                    548
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Re-checks the grant instead of reading grantResults. If permission is still missing, the
        // activity is left open.
        if (requestCode == 548 && hasPermission()) {
            toggle(open)
            finish()
        }
    }
}
