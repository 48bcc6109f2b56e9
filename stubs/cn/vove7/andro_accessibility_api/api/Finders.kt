// Stand-in for the node-finder functions of Vove7's Android-Accessibility-Api
// (cn.vove7.andro_accessibility_api.api; JitPack only). Only what this app calls.
package cn.vove7.andro_accessibility_api.api

import cn.vove7.andro_accessibility_api.viewfinder.ConditionGroup

/** Nodes whose view id is [id] (either "pkg:id/name" or just "name"). */
fun withId(id: String): ConditionGroup = ConditionGroup().apply { ids += id }

/** Nodes whose text (or content description) equals one of [texts]. */
fun withText(vararg texts: String): ConditionGroup =
    ConditionGroup().apply { this.texts += texts; textContains = false }

/** Nodes whose text (or content description) contains one of [texts]. */
fun containsText(vararg texts: String): ConditionGroup =
    ConditionGroup().apply { this.texts += texts; textContains = true }
