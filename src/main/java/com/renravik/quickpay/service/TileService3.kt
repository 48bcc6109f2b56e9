package com.renravik.quickpay.service

import android.annotation.TargetApi
import android.os.Build

@TargetApi(Build.VERSION_CODES.N)
@Suppress("DEPRECATION")
class TileService3: BaseCusTileService() {
    /**
     * Slot 3 selects which saved entry this tile launches on click.
     */
    override val tileSort = 3

    override fun onClick() {
        // The base onClick already launches the item and collapses the panel.
        super.onClick()
    }
}
