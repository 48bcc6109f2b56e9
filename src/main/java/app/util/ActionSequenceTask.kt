package app.util

import util.buildTextCondition
import util.performNodeAction

import android.os.Build
import app.handler.ViewFinder2
import cn.vove7.andro_accessibility_api.AccessibilityApi
import cn.vove7.andro_accessibility_api.api.click
import cn.vove7.andro_accessibility_api.api.longClick
import cn.vove7.andro_accessibility_api.api.swipe
import cn.vove7.andro_accessibility_api.api.withId
import cn.vove7.andro_accessibility_api.viewnode.ViewNode
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import app.helper.AppHelper
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.AcbtBean
import com.renravik.quickpay.room.BaseItem
import kotlinx.coroutines.delay

class ActionSequenceTask(
    private val delayMs: Long,
    private val async: Boolean,
    private val item: BaseItem
) {
    @Suppress("UNCHECKED_CAST")
    suspend fun run() {
        if (delayMs > 0) {
            // Async callers suspend; otherwise the calling thread is blocked.
            if (async) delay(delayMs) else Thread.sleep(delayMs)
        }
        if (!AccessibilityApi.isBaseServiceEnable) {
            // Without the accessibility service no step can act, so an error is posted and nothing
            // runs.
            ViewFinder2.post { AppHelper.showErrorRes(R.string.need_accessibility) }
            return
        }
        val list = try {
            // Gson returns null for a null path, and malformed JSON is caught here, so in both
            // cases the sequence ends before any step runs.
            Gson().fromJson<List<AcbtBean>>(item.path, AcbtListTypeToken().type)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        } ?: return
        try {
            for (node in list) {
                // Each step's own delay runs before that step.
                if (async) delay(node.delay) else Thread.sleep(node.delay)
                val actionType = node.actionType
                when (node.type) {
                    0 -> {
                        val param1 = node.param1
                        if (!param1.isNullOrBlank()) {
                            // Alternatives are separated by "|"; any one of them may match.
                            val texts = param1.split("|").toTypedArray()
                            val n = buildTextCondition(node.searchContain, *texts).waitFor(
                                node.timeout.toLong().coerceAtLeast(10)
                            )
                            if (n != null) {
                                var tiCg = true
                                if (node.afterChange) {
                                    val resultString = n.node.text
                                    var timeout = node.timeout
                                    if (async) delay(500) else Thread.sleep(500)
                                    tiCg = false
                                    // Polls every 500 ms after a first 500 ms wait; a timeout of
                                    // 2000 gives four checks over about 2 s. If the text never
                                    // changes, no action runs.
                                    while (true) {
                                        val text = n.text
                                        if (text != null && text != resultString) {
                                            AppUtils.logError("------文本变化了-----")
                                            tiCg = true
                                            break
                                        }
                                        timeout -= 500
                                        if (timeout <= 0) break
                                        if (async) delay(500) else Thread.sleep(500)
                                    }
                                }
                                AppUtils.logError("---去点击文本---")
                                if (tiCg) {
                                    val param2 = node.param2
                                    // When param2 is set, the first match only gates the step and
                                    // the action goes to the param2 match.
                                    if (!param2.isNullOrBlank()) {
                                        val controls = param2.split("|").toTypedArray()
                                        val nCld = buildTextCondition(node.controlContain, *controls).waitFor(
                                            node.timeout.toLong().coerceAtLeast(10)
                                        )
                                        nCld?.performNodeAction(actionType)
                                    } else n.performNodeAction(actionType)
                                }
                            }
                        }
                    }
                    1 -> {
                        val param1 = node.param1
                        if (!param1.isNullOrBlank()) {
                            val n = withId(param1).waitFor(
                                node.timeout.toLong().coerceAtLeast(10)
                            )
                            n?.performNodeAction(actionType)
                        }
                    }
                    2 -> {
                        // Gesture dispatch from an accessibility service needs API 24, so older
                        // devices skip coordinate steps.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Unparseable coordinates skip only this step, not the sequence.
                            val x = node.param1?.toIntOrNull() ?: continue
                            val y = node.param2?.toIntOrNull() ?: continue
                            val textCondition = node.param3
                            if (textCondition.isNullOrBlank()) {
                                // action types 0 and 2 click, the others long-click
                                if (actionType == 0 || actionType == 2) click(x, y)
                                else longClick(x, y)
                            }
                            else {
                                val texts = textCondition.split("|").toTypedArray()
                                val n = buildTextCondition(node.searchContain, *texts).waitFor(
                                    node.timeout.toLong().coerceAtLeast(10)
                                )
                                if (n != null) {
                                    var tiCg = true
                                    if (node.afterChange) {
                                        val resultString = n.node.text
                                        var timeout = node.timeout
                                        if (async) delay(500) else Thread.sleep(500)
                                        tiCg = false
                                        while (true) {
                                            val text = n.text
                                            if (text != null && text != resultString) {
                                                AppUtils.logError("------文本变化了-----")
                                                tiCg = true
                                                break
                                            }
                                            timeout -= 500
                                            if (timeout <= 0) break
                                            if (async) delay(500) else Thread.sleep(500)
                                        }
                                    }
                                    AppUtils.logError("---去点击---")
                                    if (tiCg) {
                                        if (actionType == 0 || actionType == 2) click(x, y)
                                        else longClick(x, y)
                                    }
                                }
                            }
                        }
                    }
                    3 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Coordinates are "x,y" with either an ASCII or a full-width comma;
                            // anything other than two parts skips the step.
                            val c1list = (node.param1 ?: "").split(",", "，")
                            val c2list = (node.param2 ?: "").split(",", "，")
                            val controlTxt = node.param3
                            if (c1list.size == 2 && c2list.size == 2) {
                                var time = 0
                                // without a control to wait for, the swipe runs only once
                                do {
                                    // Defaults to a 300 ms swipe when param4 is missing or not a
                                    // number.
                                    val duration = node.param4?.toIntOrNull() ?: 300
                                    swipe(c1list.first().toInt(), c1list.last().toInt(),
                                        c2list.first().toInt(), c2list.last().toInt(), duration)
                                    time += duration

                                    if (!controlTxt.isNullOrBlank()) {
                                        // Here isControlContain makes param3 a view id rather than
                                        // "|"-separated texts.
                                        val n: ViewNode?
                                        if (node.controlContain) n = withId(controlTxt).waitFor(1000)
                                        else n = buildTextCondition(node.searchContain,
                                            *controlTxt.split("|").toTypedArray()).waitFor(1000)
                                        // Each round adds the swipe duration plus the 1000 ms
                                        // wait, so a 5000 timeout with a 300 ms swipe allows four
                                        // rounds (1300, 2600, 3900, 5200).
                                        time += 1000
                                        if (n != null) {
                                            // Waits before acting and refreshes the node, so the
                                            // action uses its current state.
                                            if (async) delay(1200) else Thread.sleep(1200)
                                            n.refresh()
                                            n.performNodeAction(actionType)
                                            break
                                        }
                                    }
                                } while (time < node.timeout && !controlTxt.isNullOrBlank())
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
