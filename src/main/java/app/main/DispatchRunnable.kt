package app.main

import android.app.Activity
import androidx.core.app.ActivityCompat
import androidx.viewpager2.widget.ViewPager2
import app.util.AppUtils
import com.renravik.quickpay.utils.SecureUtil
import com.renravik.quickpay.view.ExtendTextInputLayout

/**
 * Dispatches on kind; target must have the type its branch casts to or a ClassCastException is
 * thrown. Any other kind treats target as an Activity. The kinds are those the app posts: 0
 * (CallbackDispatcher), 2 (SecureUtil.showToast) and 3 (the text field's end icon); the merged
 * class's other kinds reached library internals and were dropped.
 */
class DispatchRunnable(val kind: Int, val target: Any) :
    Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ViewPager2).run {
                AppUtils.logError("page width=$measuredWidth")
            }
            2 -> (target as String).run {
                SecureUtil.toast(this)
            }
            3 -> (target as ExtendTextInputLayout).run {
                val editText = this.editText
                // Empty or absent text shows the icon rotated 45 degrees. With text, rotation is
                // reset and the icon is forced visible only if alwaysShowIcon is set; otherwise
                // visibility and alpha stay as they were.
                if (editText == null || editText.text.length <= 0) {
                    setEndIconVisible(true)
                    endIconView.rotation = 45f
                    endIconView.alpha = 1f
                } else {
                    endIconView.rotation = 0f
                    if (alwaysShowIcon) {
                        setEndIconVisible(true)
                        endIconView.alpha = 1f
                    }
                }
            }
            else -> ActivityCompat.recreate(target as Activity)
        }
    }
}
