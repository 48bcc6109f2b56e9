/*
 * Redraws the row at currentPos, then clears currentPos to -1.
 */
package com.renravik.quickpay.act

internal fun SortActivity.renameGroupReset() {
    adapter?.notifyItemChanged(currentPos)
    currentPos = -1
}
