/*
 * Mirrors the Bluetooth adapter's on or off state on a quick settings tile. While the tile is
 * listening, a broadcast receiver follows ACTION_STATE_CHANGED, and hasRegister ensures it is
 * registered and unregistered only once per listening period. A click takes the opposite of the
 * current state, passes it as the "open" extra to ToggleBleActivity, and collapses the panel. The
 * tile shows the requested state straight away.
 */
package com.renravik.quickpay.service

import android.Manifest.permission
import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.service.quicksettings.Tile
import android.util.Log
import com.renravik.quickpay.act.ToggleBleActivity

@TargetApi(Build.VERSION_CODES.N)
class BtTileService : BaseTileService() {

    private var hasRegister = false

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                when (intent.action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing extra falls back to 0, which matches neither branch, so the
                        // turning on and turning off states leave the tile unchanged.
                        when (intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            0
                        )) {
                            // On STATE_OFF the adapter is read again rather than passing false.
                            BluetoothAdapter.STATE_OFF -> updateState(this@BtTileService.isBtOpen())
                            BluetoothAdapter.STATE_ON -> updateState(true)
                        }
                    }
                }
            }
        }
    }

    private fun isBtOpen(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A missing adapter or an ungranted BLUETOOTH permission both report Bluetooth as off.
        return if (bluetoothAdapter != null && checkSelfPermission(permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED) {
            bluetoothAdapter.isEnabled
        } else {
            false
        }
    }

    private fun registerBtListener() {
        if (!this.hasRegister) {
            // From Android 13 a runtime receiver must declare an export flag; RECEIVER_EXPORTED
            // lets the system's state broadcast reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(
                    this.receiver,
                    IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                this.registerReceiver(
                    this.receiver,
                    IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
                )
            }
            this.hasRegister = true
        }
    }

    private fun unRegisterBtListener() {
        if (this.hasRegister) {
            this.unregisterReceiver(this.receiver)
            this.hasRegister = false
        }
    }

    private fun updateState(isOpen: Boolean) {
        this.qsTile?.state = if (isOpen) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        this.qsTile?.updateTile()
        Log.e("btstate update", "" + isOpen)
    }

    override fun onClick() {
        super.onClick()
        val flag = !this.isBtOpen()
        val intent = Intent(this, ToggleBleActivity::class.java)
        intent.putExtra("open", flag)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivityAndCollapse(intent)
        // The tile is set before the toggle happens, so it shows the requested state until a later
        // broadcast updates it.
        this.updateState(flag)
    }

    override fun onStartListening() {
        super.onStartListening()
        this.registerBtListener()
    }

    override fun onStopListening() {
        super.onStopListening()
        this.unRegisterBtListener()
    }

    override fun onTileAdded() {
        super.onTileAdded()
        // The receiver is only registered while listening, so adding the tile reads the adapter
        // directly to set the first state.
        this.updateState(this.isBtOpen())
    }
}
