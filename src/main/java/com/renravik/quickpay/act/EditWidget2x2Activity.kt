/*
 * Edit screen for the four-slot widget of type 2. It gives EditWidgetBaseActivity its views: the
 * background image, the top and bottom bars and the icon slots. It also sets the default corner
 * radius and sends clicks to binding, colour picking or saving. initView stretches the preview
 * card to fill the available height.
 */
package com.renravik.quickpay.act

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.ui.binding.QuickSettingsBinding
import app.ui.binding.StatusBarBinding
import app.ui.binding.Widget2x2Binding

import com.renravik.quickpay.R

class EditWidget2x2Activity : EditWidgetBaseActivity<Widget2x2Binding>() {

    override fun getDefBgRadius(): Int {
        // Default background corner radius when none is set.
        return 18
    }

    override fun getWidgetType(): Int {
        // Type 2 is what the shared base uses to tell this layout apart from the other widget
        // editors.
        return 2
    }

    override fun getBgView(): ImageView {
        return binding.widgetBody.vBg
    }

    override fun getCommonTop(): StatusBarBinding {
        return binding.commonTop
    }

    /**
     * A new array is built on every access. Its order matches the gotoBind indices 0 to 3 used in
     * onClick.
     */
    override val iconArray: Array<ImageView>
        get() = arrayOf(
            binding.widgetBody.iconOne,
            binding.widgetBody.iconTwo,
            binding.widgetBody.iconThree,
            binding.widgetBody.iconFour
        )

    override fun getCommonBtm(): QuickSettingsBinding {
        // Binds the container again on every call instead of keeping one binding.
        return QuickSettingsBinding.bind(binding.quickSettingsContainer)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The base setup runs first, and then the preview card's height is set to MATCH_PARENT.
        super.initView(savedInstanceState)
        val lp = binding.widgetBody.widgetRootCardLayout.layoutParams
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun setViewBinding(): Widget2x2Binding {
        return Widget2x2Binding.inflate(layoutInflater)
    }

    override fun onClick(v: View?) {
        // The base handler runs before this one. Buttons one to four open binding for slots 0 to
        // 3, back finishes, and tv_action saves.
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
            R.id.btn_four -> {
                gotoBind(3)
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
