package com.renravik.quickpay.service

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.N)
@Suppress("DEPRECATION")
class TileService2: BaseCusTileService() {
    /**
     * Slot 2 selects which saved entry this tile launches on click.
     */
    override val tileSort = 2

    override fun onClick() {
        // The base onClick already launches the item and collapses the panel.
        super.onClick()
    }
}
