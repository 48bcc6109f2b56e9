// Stand-in for cn.vove7.andro_accessibility_api.viewfinder.ConditionGroup of Vove7's
// Android-Accessibility-Api (JitPack only): a set of node conditions searched in the active
// windows of the base accessibility service.
package cn.vove7.andro_accessibility_api.viewfinder

import android.view.accessibility.AccessibilityNodeInfo
import cn.vove7.andro_accessibility_api.AccessibilityApi
import cn.vove7.andro_accessibility_api.viewnode.ViewNode

class ConditionGroup {
    val ids = mutableListOf<String>()
    val texts = mutableListOf<String>()
    var textContains = false

    fun matches(node: AccessibilityNodeInfo): Boolean {
        if (ids.isNotEmpty()) {
            val vid = node.viewIdResourceName ?: return false
            if (ids.none { vid == it || vid.endsWith(":id/$it") }) return false
        }
        if (texts.isNotEmpty()) {
            val shown = listOfNotNull(node.text?.toString(), node.contentDescription?.toString())
            val hit = shown.any { s -> texts.any { if (textContains) s.contains(it) else s == it } }
            if (!hit) return false
        }
        return true
    }

    /** First matching node on screen, or null. */
    fun findFirst(): ViewNode? {
        val service = AccessibilityApi.baseService ?: return null
        val roots = mutableListOf<AccessibilityNodeInfo>()
        try {
            service.windows?.mapNotNullTo(roots) { it.root }
        } catch (_: Exception) {
        }
        if (roots.isEmpty()) service.rootInActiveWindow?.let { roots += it }
        for (root in roots) {
            val queue = ArrayDeque<AccessibilityNodeInfo>()
            queue.add(root)
            while (queue.isNotEmpty()) {
                val node = queue.removeFirst()
                if (matches(node)) return ViewNode(node)
                for (i in 0 until node.childCount) node.getChild(i)?.let { queue.add(it) }
            }
        }
        return null
    }

    /** Searches until a node matches or [waitMillis] ms have passed; null on timeout. */
    fun waitFor(waitMillis: Long = 30000): ViewNode? {
        val end = System.currentTimeMillis() + waitMillis
        while (true) {
            findFirst()?.let { return it }
            if (System.currentTimeMillis() >= end) return null
            Thread.sleep(100)
        }
    }
}
