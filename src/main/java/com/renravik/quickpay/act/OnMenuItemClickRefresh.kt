/*
 * Hides the overlay, resets the group layout manager, then reloads data through refreshData.
 */
package com.renravik.quickpay.act

import android.view.View
import android.widget.FrameLayout

fun SortActivity.hideOverlayAndRefresh() {
    (binding.overlay.root as FrameLayout).visibility = View.INVISIBLE
    setGroupLayoutManager()
    refreshData()
}
