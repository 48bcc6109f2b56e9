/*
 * Receives a Glide bitmap loaded at a square size and sets it as the service's quick settings tile
 * icon, then refreshes the tile.
 */
package com.renravik.quickpay.service

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class TileIconTarget(size: Int, private val service: BaseCusTileService) : SimpleTarget<Bitmap>(size, size) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // With safe calls, a missing tile makes both lines no-ops, so the bitmap is dropped
        // silently.
        service.qsTile?.icon = Icon.createWithBitmap(resource)
        service.qsTile?.updateTile()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
    }
}
