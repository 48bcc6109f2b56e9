/*
 * Ends a save: a non-positive insert result shows a failure tip and stays on screen; otherwise it
 * sets the "dav_need_backup" flag, reports success, returns the item to the caller and leaves.
 */
package com.renravik.quickpay.act

import android.app.Activity
import com.renravik.quickpay.R
import app.helper.AppHelper.Companion.showErrorRes
import app.helper.AppHelper.Companion.showSuccessRes
import kotlin.jvm.internal.Ref
import app.util.AppUtils

internal fun finishSave(activity: BaseCusActivity, insertResult: Ref.LongRef) {
    activity.loadingVisible(false)
    // Zero and negative ids both count as failure.
    if (insertResult.element <= 0) {
        showErrorRes(R.string.save_failed_tips)
        activity.onSaveResult(false)
    } else {
        AppUtils.saveBoolean("dav_need_backup", true)
        showSuccessRes(R.string.save_done)
        activity.onSaveResult(true)
        activity.hasChangeIcon = false
        // The activity's own intent is reused as the result, carrying the item under the "bean"
        // extra.
        val data = activity.intent.apply {
            putExtra("bean", activity.item)
        }
        activity.setResult(Activity.RESULT_OK, data)
        activity.onBackPressed()
    }
}
