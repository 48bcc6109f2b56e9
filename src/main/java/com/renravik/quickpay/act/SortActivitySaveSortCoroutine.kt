/*
 * Hides the overlay content on the main thread and, when useGroup is set, reloads data with
 * refreshData(false).
 */
package com.renravik.quickpay.act

import android.view.View
import android.widget.FrameLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SortActivity.saveSortCoroutine(useGroup: Boolean) {
    withContext(Dispatchers.Main) {
        (binding.overlay.content as FrameLayout).visibility = View.INVISIBLE
        if (useGroup)
            refreshData(false)
    }
}
