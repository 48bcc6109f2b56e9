package com.renravik.quickpay.bean

/**
 * One step of an accessibility action sequence; a type-5 item keeps a JSON list of them in its
 * path. type: 0 find text (param1, then act on param2 if set), 1 find a view id (param1),
 * 2 tap at param1,param2 (optionally after text param3 shows), 3 swipe from param1 to param2
 * ("x,y") over param4 ms until param3 shows. actionType: 0 click, 1 long click, 2 global click,
 * 3 global long click. delay (ms) runs before the step; timeout (ms) bounds the waits.
 */
class AcbtBean(var type: Int = 0) {
    var actionType: Int = 0
    var delay: Long = 0
    var timeout: Int = 0
    var param1: String? = null
    var param2: String? = null
    var param3: String? = null
    var param4: String? = null

    /** param1 (or param3) texts match as substrings rather than whole texts. */
    @get:JvmName("isSearchContain")
    var searchContain: Boolean = false

    /** param2 texts match as substrings; for swipes, param3 is a view id. */
    @get:JvmName("isControlContain")
    var controlContain: Boolean = false

    /** Act only after the found text has changed. */
    @get:JvmName("isAfterChange")
    var afterChange: Boolean = false
}
