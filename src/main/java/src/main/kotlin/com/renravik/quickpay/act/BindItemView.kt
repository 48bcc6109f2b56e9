/*
 * Fills the edit form's image container from an item: it hides the status view, loads the icon
 * from the item's path, and shows the name and sub-name.
 */
package com.renravik.quickpay.act

import android.view.View
import android.widget.TextView
import app.ui.binding.EditFormBinding
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.view.AlwaysMarqueeTextView
import com.renravik.quickpay.view.SquareMinImageView
import util.loadImage

internal fun bindItemView(delay: EditFormBinding, activity: BaseCusActivity, bean: BaseItem) {
    delay.statusView.visibility = View.GONE
    // The container's views are cast to concrete types, so a layout with other view types throws
    // ClassCastException here.
    val icon = delay.imageContainer.imageView as SquareMinImageView
    icon.loadImage(activity, bean.iconPath)
    val name = delay.imageContainer.marqueeView as AlwaysMarqueeTextView
    name.text = bean.name
    val subName = delay.imageContainer.letterView as TextView
    subName.text = bean.subName
}
