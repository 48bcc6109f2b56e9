/*
 * Builds the small nine-slot widget editor. It follows the same inflate-and-check pattern as the
 * larger screen, but uses a different layout, passes 1 as the grid binding's last argument, and
 * reports default radius 12 and type 4. Required views are looked up one at a time, and the first
 * absent one ends the build with a NullPointerException carrying its resource name. Once the
 * binding exists, clicks on the nine slot views call gotoBind with an index from 0 to 8. The
 * action, color and back views call save, selectColor and finish.
 */
package com.renravik.quickpay.act


import androidx.viewbinding.ViewBindings

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.QuickSettingsBinding
import app.ui.binding.StatusBarBinding
import app.ui.binding.EditWidget3x3SmallBinding
import bindings.WidgetGridBinding
import com.renravik.quickpay.R

class EditWidget3x3SmallActivity : EditWidgetBaseActivity<EditWidget3x3SmallBinding>() {
    override fun setViewBinding(): EditWidget3x3SmallBinding {
        // The root is inflated detached and later cast to LinearLayout.
        val view = layoutInflater.inflate(2131492992, null, false)
        // the id tried last is reported when a required view is missing
        var missingId = 2131296401
        // Each lookup first records its id, then runs return@lookup on null. The throw after this
        // block can therefore report exactly which outer view was absent.
        run lookup@{
            val bottomLayout = ViewBindings.findChildViewById(view, 2131296401) as ConstraintLayout?
                ?: return@lookup
            missingId = 2131296403
            val topView: View = ViewBindings.findChildViewById(view, 2131296403) ?: return@lookup
            // The status bar view is found as a plain View and wrapped through
            // StatusBarBinding.bind.
            val commonTop = StatusBarBinding.bind(topView)
            missingId = 2131296571
            val widgetView: View = ViewBindings.findChildViewById(view, 2131296571) ?: return@lookup
            // This starts at the first icon id. If the first lookup fails, the message names that
            // icon.
            var widgetMissingId = 2131296558
            run widgetLookup@{
                // The icons are passed to WidgetGridBinding in this order, so the first argument
                // position holds the first id checked.
                val icon1 = ViewBindings.findChildViewById(widgetView, 2131296558) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296559
                val icon2 = ViewBindings.findChildViewById(widgetView, 2131296559) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296560
                val icon3 = ViewBindings.findChildViewById(widgetView, 2131296560) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296561
                val icon4 = ViewBindings.findChildViewById(widgetView, 2131296561) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296562
                val icon5 = ViewBindings.findChildViewById(widgetView, 2131296562) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296563
                val icon6 = ViewBindings.findChildViewById(widgetView, 2131296563) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296564
                val icon7 = ViewBindings.findChildViewById(widgetView, 2131296564) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296565
                val icon8 = ViewBindings.findChildViewById(widgetView, 2131296565) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296566
                val icon9 = ViewBindings.findChildViewById(widgetView, 2131296566) as ImageView?
                    ?: return@widgetLookup
                widgetMissingId = 2131296578
                // These layouts must exist for inflation to succeed, but only their presence
                // matters here.
                ViewBindings.findChildViewById(widgetView, 2131296578) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131296579
                ViewBindings.findChildViewById(widgetView, 2131296579) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131296580
                ViewBindings.findChildViewById(widgetView, 2131296580) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131296581
                ViewBindings.findChildViewById(widgetView, 2131296581) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131296582
                ViewBindings.findChildViewById(widgetView, 2131296582) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131296583
                ViewBindings.findChildViewById(widgetView, 2131296583) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131296584
                ViewBindings.findChildViewById(widgetView, 2131296584) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131296585
                ViewBindings.findChildViewById(widgetView, 2131296585) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131296586
                ViewBindings.findChildViewById(widgetView, 2131296586) as LinearLayout? ?: return@widgetLookup
                widgetMissingId = 2131297124
                val bg = ViewBindings.findChildViewById(widgetView, 2131297124) as ImageView?
                    ?: return@widgetLookup
                // A wrong root type for the widget surfaces as ClassCastException, not as the
                // missing-view message.
                val widgetRoot = widgetView as RelativeLayout
                widgetMissingId = 2131297151
                val cardLayout = ViewBindings.findChildViewById(widgetView, 2131297151) as LinearLayout?
                    ?: return@widgetLookup
                // The final argument differs from the larger screen, which passes 0.
                val widget = WidgetGridBinding(
                    widgetRoot, icon1, icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9,
                    bg, cardLayout, 1
                )
                // A failure on this outer lookup skips the widget's throw and reports 2131296640
                // through the outer one.
                missingId = 2131296640
                ViewBindings.findChildViewById(view, 2131296640) as LinearLayout? ?: return@lookup
                // This is the only successful exit; every other path ends in one of the two throws
                // below.
                return EditWidget3x3SmallBinding(view as LinearLayout, bottomLayout, commonTop, widget)
            }
            // Names a missing child of the widget view.
            throw NullPointerException(
                "Missing required view with ID: " + widgetView.resources.getResourceName(widgetMissingId)
            )
        }
        // Names a missing direct child of the inflated root.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getCommonTop(): StatusBarBinding =
        binding.commonTop

    /**
     * The bottom bar is rewrapped on each call instead of being cached.
     */
    override fun getCommonBtm(): QuickSettingsBinding =
        binding.bottomBar.let {
            QuickSettingsBinding.bind(it)
        }

    override fun getBgView(): ImageView =
        binding.widgetState.vBg as ImageView

    /**
     * A new array is built on each read, with the entries in the same order as the larger screen.
     */
    override val iconArray: Array<ImageView>
        get() = arrayOf(
            binding.widgetState.topRightCorner as ImageView,
            binding.widgetState.bottomRightCorner as ImageView,
            binding.widgetState.bottomLeftCorner as ImageView,
            binding.widgetState.topLeftSize as ImageView,
            binding.widgetState.topRightSize as ImageView,
            binding.widgetState.bottomRightSize as ImageView,
            binding.widgetState.bottomLeftSize as ImageView,
            binding.widgetState.topEdge as ImageView,
            binding.widgetState.rightEdge as ImageView
        )

    override fun getDefBgRadius(): Int =
        12

    override fun getWidgetType(): Int =
        4

    override fun initView(savedInstanceState: Bundle?) {
        // The card height is forced to MATCH_PARENT after the base setup, so any height the base
        // set is replaced.
        super.initView(savedInstanceState)
        (binding.widgetState.widgetRootCardLayout as LinearLayout).layoutParams.height =
            ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onClick(v: View?) {
        // The base handler gets every click first, before the null guard here.
        super.onClick(v)
        if (v == null) return
        when (v.id) {
            // The slot index is the id number minus one; for example, iv_widget_9 opens slot 8.
            R.id.iv_widget_1 -> gotoBind(0)
            R.id.iv_widget_2 -> gotoBind(1)
            R.id.iv_widget_3 -> gotoBind(2)
            R.id.iv_widget_4 -> gotoBind(3)
            R.id.iv_widget_5 -> gotoBind(4)
            R.id.iv_widget_6 -> gotoBind(5)
            R.id.iv_widget_7 -> gotoBind(6)
            R.id.iv_widget_8 -> gotoBind(7)
            R.id.iv_widget_9 -> gotoBind(8)
            // The ids below are not slot views: they call save, pick a color or close the screen.
            R.id.tv_action -> save()
            R.id.color_selector -> selectColor()
            R.id.iv_back -> finish()
        }
    }
}
