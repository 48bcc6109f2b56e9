package app.main

import android.app.Activity
import androidx.core.app.ActivityCompat
import androidx.viewpager2.widget.ViewPager2
import app.util.AppUtils
import com.renravik.quickpay.utils.SecureUtil
import com.renravik.quickpay.view.ExtendTextInputLayout

// The kinds of DispatchRunnable that the app posts (0 CallbackDispatcher, 2 SecureUtil.showToast,
// 3 the text-field end icon). DispatchRunnable.kt beside this file holds the whole merged class,
// whose other kinds are library internals that cannot be built outside their libraries; this file
// is built in its place. Its last branch is what the merged one inlines: ActivityCompat.recreate.

/**
 * Dispatches on kind; target must have the type its branch casts to or a ClassCastException is
 * thrown. Any other kind treats target as an Activity.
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
