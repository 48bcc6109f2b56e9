/*
 * Sets the long-press label from an item, or from a default tip when there is none.
 */
package com.renravik.quickpay.act

import com.renravik.quickpay.R
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.service.ConversionUtils

/**
 * 长按提示标语显示处理
 */
internal fun refreshLongPressLabel(bean: BaseItem?, activity: BaseCusActivity) {
    // A null or blank subName shows the name alone; otherwise name and subName are joined with "-"
    // through concatThree.
    val s = if (bean != null) {
        if (bean.subName.isNullOrBlank())
            bean.name
        else {
            ConversionUtils.concatThree(bean.name, "-", bean.subName)
        }
    } else activity.getString(R.string.available_code_default_long_press_tips)
    activity.commonBinding.tvLongPress.text = s
}
