/*
 * Turns a saved file path into a file URI string, sets it as the activity's icon, refreshes the
 * icon and marks it changed.
 */
package com.renravik.quickpay.act

import android.net.Uri
import android.util.Log
import java.io.File

internal fun applySavedFile(activity: BaseCusActivity, path: String?) {
    activity.loadingVisible(false)
    // A null path only turns loading off and leaves the icon untouched.
    path?.let {
        val uri = Uri.fromFile(File(it))
        activity.iconPath = uri.toString()
        activity.refreshIcon()
        activity.hasChangeIcon = true
        Log.e("quickpay", "path is-> ${activity.iconPath}")
    }
}
