/*
 * Hides the overlay content and reloads data with refreshData's default arguments.
 */
package com.renravik.quickpay.act

import android.view.View
import android.widget.FrameLayout

internal fun SortActivity.sureDeleteRefresh() {
    (binding.overlay.content as FrameLayout).visibility = View.INVISIBLE
    refreshData()
}
