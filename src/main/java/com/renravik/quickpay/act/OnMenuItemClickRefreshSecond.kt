/*
 * Same steps as hideOverlayAndRefresh: hide the overlay, set the layout manager, reload the data.
 */
package com.renravik.quickpay.act

import android.view.View
import android.widget.FrameLayout

fun SortActivity.hideOverlayAndRefreshSecond() {
    (binding.overlay.root as FrameLayout).visibility = View.INVISIBLE
    setGroupLayoutManager()
    refreshData()
}
