/*
 * Turns a stored BaseItem into either an am-style command string or an Intent. Both use a JSON
 * ExtrasBean kept in the item's param1, which carries action, data, category, flags and typed
 * extras. buildShellCommand and buildIntent first pick the normal target (appId/path) or the
 * delayed one (dlId/dlPath), then parse param1 and append or apply it. buildBundleOptions parses
 * param2 but copies only its extras. toString and toIntent mirror each other, so one bean yields
 * matching command text and Intent contents.
 */
package com.renravik.quickpay.bean

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.util.AppUtils
import com.google.gson.Gson
import com.renravik.quickpay.App
import com.renravik.quickpay.room.BaseItem
import org.lsposed.hiddenapibypass.HiddenApiBypass

class ExtrasBean(
    var data: String?,
    var action: String?,
    var category: String? = "",
    var flags: Int? = -1,//-1时从默认值
    var extras: MutableList<DataBean>
) {
    companion object {
        /**
         * Example: delayMode true, type 8, dlId "com.a", dlPath "X" gives "com.a", then the param1
         * text, then " -a X". For type 8 the delayed path is an action, not a class.
         */
        fun buildShellCommand(item: BaseItem, delayMode: Boolean = false): String {
            val appId: String? = if (delayMode) item.dlId else item.appId
            val path: String? = if (delayMode) (when (item.type) {
                8 -> ""
                else -> item.dlPath
            }) else item.path
            val command = StringBuilder("")
            appId?.let {
                if (appId.isNotBlank()) {
                    val cs = if (!path.isNullOrBlank()) "-n $appId/$path" else appId
                    command.append(cs)
                }
            }
            // The bean's text always starts with a space, so it can follow the target directly.
            // Gson throws on malformed JSON, and nothing catches it here.
            item.param1?.let {
                Gson().fromJson(it, ExtrasBean::class.java)?.let {
                    command.append(it.toString())
                }
            }
            if (delayMode && item.type == 8) {
                command.append(" -a ").append(item.dlPath)
            }
            return command.toString()
        }

        /**
         * Unlike buildShellCommand, type 8 gets no special case here; in delay mode dlPath is
         * always used as the class name.
         */
        fun buildIntent(item: BaseItem, delayMode: Boolean = false): Intent {
            var intent = Intent()
            val appId: String? = if (delayMode) item.dlId else item.appId
            val path: String? = if (delayMode) item.dlPath else item.path
            appId?.let {
                if (appId.isNotBlank()) {
                    intent.setPackage(appId)
                    if (!path.isNullOrBlank()) {
                        // Without a class, the package manager's launch intent replaces the built
                        // one. If none is found, the intent keeps only its package.
                        intent.component = ComponentName(appId, path)
                    } else App.instance?.packageManager?.getLaunchIntentForPackage(appId)
                        ?.let {
                            intent = it
                        }
                }
            }
            // Applied last, so the bean's action, data and flags land on whichever intent was
            // chosen above. Explicit flags replace any the launch intent carried.
            item.param1?.let {
                Gson().fromJson(it, ExtrasBean::class.java)?.let {
                    it.toIntent(intent)
                }
            }
            return intent
        }


        /**
         * These tags are also the option names DataBean.toString writes, so a stored type is
         * emitted verbatim.
         */
        const val EXTRA_TYPE_BOOLEAN = "--ez"
        const val EXTRA_TYPE_STRING = "--es"
        const val EXTRA_TYPE_INT = "--ei"
        const val EXTRA_TYPE_FLOAT = "--ef"
        const val EXTRA_TYPE_LONG = "--el"
        const val EXTRA_TYPE_DOUBLE = "--ed"
        const val EXTRA_TYPE_URI = "--eu"


        /**
         * Only param2's extras are used; its action, data, category and flags are ignored. Returns
         * null when param2 is blank or parses to null.
         */
        fun buildBundleOptions(item: BaseItem): Bundle? {
            if (item.param2.isNullOrBlank()) {
                return null
            }
            val bean = Gson().fromJson(item.param2, ExtrasBean::class.java) ?: return null
            val opts = Bundle()
            bean.toBundle(opts)
            return opts
        }
    }

    class DataBean {
        var type: String = EXTRA_TYPE_STRING
        var key: String = ""
        var value: String = ""

        override fun toString(): String {
            // Example: type --ei, key "n", value "5" gives --ei "n" "5" with a trailing space.
            return "$type \"$key\" \"$value\" "
        }
    }

    fun toIntent(intent: Intent) {
        if (!action.isNullOrBlank()) {
            intent.action = action
        }
        if (!data.isNullOrBlank()) {
            intent.data = Uri.parse(data)
        }
        if (!category.isNullOrBlank()) {
            intent.addCategory(category)
        }
        // Null or -1 adds NEW_TASK to the flags already set. Any other value, including 0,
        // overwrites all flags, so flags 0 leaves the intent with none.
        if (flags == -1 || flags == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        } else {
            intent.flags = flags as Int
        }
        extras.forEach {
            // The replaced text is stored back into the DataBean, so each call changes the bean
            // itself.
            it.value = AppUtils.replaceTimeTokens(it.value)
            when (it.type) {
                // toBoolean is true only for "true" in any letter case, so "1" or "yes" gives
                // false.
                EXTRA_TYPE_BOOLEAN -> intent.putExtra(it.key, it.value.toBoolean())
                EXTRA_TYPE_STRING -> intent.putExtra(it.key, it.value)
                EXTRA_TYPE_INT -> {
                    var intValue = -1
                    try {
                        intValue = it.value.toInt()
                        intent.putExtra(it.key, intValue)
                    } catch (_: Exception) {
                    }
                    // A value that fails to parse leaves intValue at -1, so the extra is not added
                    // and the target-user step is skipped.
                    if (intValue == -1)
                        return@forEach

                    // Only for the key mTargetUserId on Flyme is the parsed number also passed to
                    // AppUtils.setIntentTargetUser.
                    if ("mTargetUserId" == it.key && AppUtils.isFlyme()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            HiddenApiBypass.addHiddenApiExemptions("")
                        }
                        AppUtils.setIntentTargetUser(intent, intValue)
                    }
                }

                EXTRA_TYPE_FLOAT -> {
                    try {
                        // Parse failures for float, long and double are swallowed, and that extra
                        // is left out.
                        intent.putExtra(it.key, it.value.toFloat())
                    } catch (_: Exception) {
                    }
                }

                EXTRA_TYPE_LONG -> {
                    try {
                        intent.putExtra(it.key, it.value.toLong())
                    } catch (_: Exception) {
                    }
                }

                EXTRA_TYPE_DOUBLE -> {
                    try {
                        intent.putExtra(it.key, it.value.toDouble())
                    } catch (_: Exception) {
                    }
                }

                EXTRA_TYPE_URI -> intent.putExtra(it.key, Uri.parse(it.value))
            }
        }
    }

    /**
     * Uses the same type dispatch as toIntent, but writes into a Bundle and has no target-user
     * handling.
     */
    fun toBundle(intent: Bundle) {
        extras.forEach {
            it.value = AppUtils.replaceTimeTokens(it.value)
            when (it.type) {
                EXTRA_TYPE_BOOLEAN -> intent.putBoolean(it.key, it.value.toBoolean())
                EXTRA_TYPE_STRING -> intent.putString(it.key, it.value)
                EXTRA_TYPE_INT -> {
                    try {
                        intent.putInt(it.key, it.value.toInt())
                    } catch (_: Exception) {
                    }
                }

                EXTRA_TYPE_FLOAT -> {
                    try {
                        intent.putFloat(it.key, it.value.toFloat())
                    } catch (_: Exception) {
                    }
                }

                EXTRA_TYPE_LONG -> {
                    try {
                        intent.putLong(it.key, it.value.toLong())
                    } catch (_: Exception) {
                    }
                }

                EXTRA_TYPE_DOUBLE -> {
                    try {
                        intent.putDouble(it.key, it.value.toDouble())
                    } catch (_: Exception) {
                    }
                }

                EXTRA_TYPE_URI -> intent.putParcelable(it.key, Uri.parse(it.value))
            }
        }
    }

    override fun toString(): String {
        val command = StringBuilder("")
        // Every part begins with a space, and the -f part is always written, so the result is
        // never empty.
        if (!action.isNullOrBlank()) {
            command.append(" -a ").append(action)
        }
        if (!data.isNullOrBlank()) {
            command.append(" -d ").append(data)
        }
        if (!category.isNullOrBlank()) {
            command.append(" -c ").append(category)
        }
        if (flags == -1 || flags == null) {
            // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, the same default that toIntent applies.
            command.append(" -f 0x10000000")
        } else {
            command.append(" -f ").append(flags)
        }
        extras.forEach {
            command.append(" ").append(it.toString())
        }
        return command.toString()
    }
}
