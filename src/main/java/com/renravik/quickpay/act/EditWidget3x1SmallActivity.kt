/*
 * Edit screen for the three-slot small widget of type 5. It gives EditWidgetBaseActivity its
 * views: the background image, the top and bottom bars and the icon slots. It also sets a corner
 * radius of 12 and sends clicks to slot binding, colour picking or saving. initView stretches the
 * preview card to fill the available height.
 */
package com.renravik.quickpay.act

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.ui.binding.QuickSettingsBinding
import app.ui.binding.StatusBarBinding
import app.ui.binding.Widget3x1SmallBinding

import com.renravik.quickpay.R

class EditWidget3x1SmallActivity : EditWidgetBaseActivity<Widget3x1SmallBinding>() {

    override fun getDefBgRadius(): Int {
        // Default background corner radius when none is set.
        return 12
    }

    override fun getWidgetType(): Int {
        // Type 5 is what the shared base uses to tell this layout apart from the other widget
        // editors.
        return 5
    }

    override fun getBgView(): ImageView {
        return binding.widgetBody.vBg
    }

    override fun getCommonTop(): StatusBarBinding {
        return binding.commonTop
    }

    /**
     * A new array is built on every access. Its three entries match the gotoBind indices 0 to 2.
     */
    override val iconArray: Array<ImageView>
        get() = arrayOf(
            binding.widgetBody.iconOne,
            binding.widgetBody.iconTwo,
            binding.widgetBody.iconThree
        )

    override fun getCommonBtm(): QuickSettingsBinding {
        // Binds the container again on every call.
        return QuickSettingsBinding.bind(binding.quickSettingsContainer)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The base setup runs first, and then the preview card's height is forced to MATCH_PARENT.
        super.initView(savedInstanceState)
        val lp = binding.widgetBody.widgetRootCardLayout.layoutParams
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun setViewBinding(): Widget3x1SmallBinding {
        return Widget3x1SmallBinding.inflate(layoutInflater)
    }

    override fun onClick(v: View?) {
        // The base handler runs first. Only three slot buttons exist here, so indices stop at 2.
        super.onClick(v)
        when (v?.id) {
            R.id.btn_one -> {
                gotoBind(0)
            }
            R.id.btn_two -> {
                gotoBind(1)
            }
            R.id.btn_three -> {
                gotoBind(2)
            }
            R.id.iv_back -> {
                finish()
            }
            R.id.color_selector -> {
                selectColor()
            }
            R.id.tv_action -> {
                save()
            }
        }
    }
}
