package com.renravik.quickpay.service

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import e2.f_2
import functional.b_2

/**
 * Square size-by-size target that puts the loaded bitmap onto the tile.
 */
class TileIconTarget(size: Int, private val service: BaseCusTileService) : f_2<Bitmap>(size, size) {
    override fun onResourceReady(resource: Bitmap, transition: b_2<in Bitmap>?) {
        // Replaces the tile icon and redraws it.
        service.qsTile?.icon = Icon.createWithBitmap(resource)
        service.qsTile?.updateTile()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
    }
}
