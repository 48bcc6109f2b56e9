package com.renravik.quickpay.service

import android.annotation.TargetApi

/**
 * The Quick Settings TileService API exists only from API 24.
 */
@TargetApi(24)
class TileService10 : BaseCusTileService() {
    /**
     * Tile subclasses differ only in this sort number.
     */
    override val tileSort = 10
}
