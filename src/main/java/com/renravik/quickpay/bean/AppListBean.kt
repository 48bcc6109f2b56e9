/*
 * Holds one app entry for a list: its names, package and class, plus a mutable icon, type tag and
 * item info.
 */
package com.renravik.quickpay.bean

import android.content.pm.PackageItemInfo
import android.graphics.drawable.Drawable

data class AppListBean(
    val appName: CharSequence = "",
    val subName: CharSequence = "",
    val pkg: String = "",
    val classPath: String = "",
    var icon: Drawable? = null,
    var type: Int = 0,
    var aif: PackageItemInfo? = null
)
