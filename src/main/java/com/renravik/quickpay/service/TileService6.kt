package com.renravik.quickpay.service

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.N)
@Suppress("DEPRECATION")
class TileService6: BaseCusTileService() {
    /**
     * Slot 6 selects which saved entry this tile launches on click.
     */
    override fun getTileSort() = 6

    override fun onClick() {
        super.onClick()
        startWithTileSort()
        collapsingNotification()
    }
}
