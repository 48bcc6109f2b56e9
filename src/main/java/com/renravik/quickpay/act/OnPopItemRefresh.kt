/*
 * Reloads the activity's data only by delegating to refreshData.
 */
package com.renravik.quickpay.act

fun SortActivity.onPopItemRefresh() {
    refreshData()
}
