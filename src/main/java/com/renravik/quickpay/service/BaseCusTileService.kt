/*
 * Binds a quick settings tile to the first stored item whose tile sort equals the subclass's
 * tileSort, reading it from ItemDatabase on an IO coroutine. updateName runs when the tile is
 * added and each time it starts listening, setting the label, the switch state and an optional
 * bitmap icon. A click runs startWithTileSort, which passes the same item to ItemLauncher on the
 * main thread. Both paths share one MainScope, which onDestroy cancels, ending any lookup still
 * pending.
 */
package com.renravik.quickpay.service

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.service.quicksettings.Tile
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.ItemLauncher
import util.applyGiteeHeaders
import util.dpToPx

abstract class BaseCusTileService : BaseTileService() {
    val scope = MainScope()

    /**
     * Sort key used to look up the item bound to this tile.
     */
    abstract val tileSort: Int

    fun updateName() {
        scope.launch(Dispatchers.IO) {
            val itemList = ItemDatabase.getInstance(this@BaseCusTileService).baseDao.findByTileSort(tileSort)
            if (itemList.isNullOrEmpty()) {
                return@launch
            }
            // Only the first matching row is used, and the list's elements may be null, so a null
            // first entry ends the update as well.
            val pendingItem = itemList[0] ?: return@launch
            // type 7 marks a switch item
            val withSwitch = pendingItem.type == 7
            if (pendingItem.tileIcon != null) {
                // Glide decodes the icon as a 48 dp square converted to pixels for this device.
                val size = dpToPx(48, this@BaseCusTileService)
                Glide.with(this@BaseCusTileService).asBitmap()
                    .load(pendingItem.tileIcon.applyGiteeHeaders())
                    .into(object : SimpleTarget<Bitmap>(size, size) {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // This callback can land after the label update below, so the icon is
                            // set and pushed to the tile on its own.
                            qsTile?.icon = Icon.createWithBitmap(resource)
                            qsTile?.updateTile()
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }
                    })
            }

            withContext(Dispatchers.Main) {
                if (withSwitch) {
                    // Only the text "1" makes the tile active; any other value, including null,
                    // shows it inactive.
                    qsTile?.state =
                        if (pendingItem.param2 == "1") Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
                }
                qsTile?.label = pendingItem.name
                qsTile?.updateTile()
            }
        }
    }

    override fun onClick() {
        super.onClick()
        startWithTileSort()
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onStartListening() {
        super.onStartListening()
        updateName()
    }

    override fun onTileAdded() {
        super.onTileAdded()
        updateName()
    }

    fun startWithTileSort() {
        scope.launch(Dispatchers.IO) {
            val itemList = ItemDatabase.getInstance(this@BaseCusTileService).baseDao.findByTileSort(tileSort)
            if (itemList.isNullOrEmpty()) {
                return@launch
            }
            val item = itemList[0] ?: return@launch
            withContext(Dispatchers.Main) {
                ItemLauncher.attachContext(this@BaseCusTileService)
                ItemLauncher.setPendingItem(item)
                ItemLauncher.resume()
                // Non-switch items collapse the panel; a switch item stays open and is read again
                // after 200 ms, so the tile shows the toggled state.
                if (item.type != 7) {
                    collapsingNotification()
                } else {
                    delay(200L)
                    updateName()
                }
            }
        }
    }
}
