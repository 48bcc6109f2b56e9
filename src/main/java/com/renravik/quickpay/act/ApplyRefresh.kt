/*
 * Hides the overlay and pushes the activity's data back into its adapters. The path depends on
 * grouping, multi-select and sort mode.
 */
package com.renravik.quickpay.act

import android.view.View
import android.widget.FrameLayout

fun SortActivity.applyRefresh(useGroup: Boolean) {
    (binding.overlay.root as FrameLayout).visibility = View.INVISIBLE
    if (useGroup) {
        // In multi-select, every group is expanded before handleFlatList runs, so the flattened
        // list reflects the expanded state.
        if (isMultiSelect) {
            groups.forEach { it.setExpand(true) }
        }
        val flatList = handleFlatList()
        adapter?.apply {
            setData(flatList)
        }
    } else {
        if (isSort) {
            adapter?.apply {
                items = list
                notifyDataSetChanged()
            }
            adapterAdd?.notifyDataSetChanged()
        } else {
            adapter?.apply {
                setData(list)
            }
        }
    }
}
