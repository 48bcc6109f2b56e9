package com.renravik.quickpay.service

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.N)
@Suppress("DEPRECATION")
class TileService3: BaseCusTileService() {
    /**
     * Slot 3 selects which saved entry this tile launches on click.
     */
    override fun getTileSort() = 3

    override fun onClick() {
        super.onClick()
        startWithTileSort()
        collapsingNotification()
    }
}
