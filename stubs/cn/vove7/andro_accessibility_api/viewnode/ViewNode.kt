// Stand-in for cn.vove7.andro_accessibility_api.viewnode.ViewNode of Vove7's
// Android-Accessibility-Api (JitPack only): one on-screen node and the actions this app runs on it.
package cn.vove7.andro_accessibility_api.viewnode

import android.graphics.Rect
import android.os.Build
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.RequiresApi
import cn.vove7.andro_accessibility_api.api.click
import cn.vove7.andro_accessibility_api.api.longClick

class ViewNode(val node: AccessibilityNodeInfo) {

    /** The node's current text (the node is refreshed first). */
    val text: String?
        get() {
            refresh()
            return node.text?.toString()
        }

    fun refresh(): Boolean = node.refresh()

    /** Clicks the node, or its nearest clickable ancestor, through the node action. */
    fun tryClick(): Boolean = performOnActionable(AccessibilityNodeInfo.ACTION_CLICK)

    /** Long-clicks the node, or its nearest long-clickable ancestor, through the node action. */
    fun tryLongClick(): Boolean = performOnActionable(AccessibilityNodeInfo.ACTION_LONG_CLICK)

    /** Taps the centre of the node on screen with a gesture. */
    @RequiresApi(Build.VERSION_CODES.N)
    fun globalClick(): Boolean = center().let { click(it.first, it.second) }

    /** Long-presses the centre of the node on screen with a gesture. */
    @RequiresApi(Build.VERSION_CODES.N)
    fun globalLongClick(): Boolean = center().let { longClick(it.first, it.second) }

    private fun center(): Pair<Int, Int> {
        val r = Rect()
        node.getBoundsInScreen(r)
        return r.centerX() to r.centerY()
    }

    private fun performOnActionable(action: Int): Boolean {
        var n: AccessibilityNodeInfo? = node
        while (n != null) {
            val able = if (action == AccessibilityNodeInfo.ACTION_CLICK) n.isClickable else n.isLongClickable
            if (able) return n.performAction(action)
            n = n.parent
        }
        return false
    }
}
