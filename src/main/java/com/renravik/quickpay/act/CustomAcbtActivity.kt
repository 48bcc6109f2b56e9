/*
 * Edits an ordered list of AcbtBean steps and stores it as JSON in the item's path whenever the
 * item is saved or tested. On create it inflates a list panel into the base layout's extra
 * container, hides the unrelated sections, fills the list from JSON in the link field on an IO
 * coroutine, and checks whether the base accessibility service is on. New steps come from a
 * context menu on the panel title. Row clicks are passed from the adapter to a companion handler
 * that removes rows, sets switch flags or opens a type popup. The popup's choice comes back
 * through onPreferenceChange and is applied to the row at currentPos.
 */
package com.renravik.quickpay.act

import util.setViewVisibleOrGone

import app.adapters.OnItemChildClickListener
import app.adapters.AcbtAdapter
import app.adapters.BaseListAdapter
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import cn.vove7.andro_accessibility_api.AccessibilityApi
import cn.vove7.andro_accessibility_api.utils.jumpAccessibilityServiceSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.AcbtBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.view.SimpleMenuIntView
import app.ui.binding.ListPanelBinding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import preference.Preference2
import preference.PreferenceChangeListener
import app.util.AppUtils
import util.ensureAccessibilityEnabled
import util.showView

class CustomAcbtActivity : BaseCusActivity(), PreferenceChangeListener {

    /**
     * Returned as saveType, so the base class files every item saved here under type 5.
     */
    private val type: Int = 5

    /**
     * The adapter receives this same list instance, so every add, remove or in-place bean change
     * is what gets serialized later; mutate it only alongside a matching adapter notify.
     */
    internal val list: ArrayList<AcbtBean> = ArrayList()
    internal val adapter: AcbtAdapter by lazy { createAdapter(this) }

    private var flowBinding: ListPanelBinding? = null
    /**
     * Index of the row whose type popup is open: written in onAdapterItemClick and read in
     * onPreferenceChange, which range-checks it because rows may have been removed in between.
     */
    private var currentPos: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        flowBinding = ListPanelBinding.inflate(layoutInflater, binding.extraContainer)
        binding.extraContainer.showView()

        binding.tilContent.helperText = getText(R.string.top_layer_guide)

        val titleView = binding.toolbar.ivBack
        val iconView = binding.ivIcon as ImageView
        val moreView = binding.tvSave
        val subtitleView = binding.tvTest

        AppUtils.setClickListeners(
            this,
            titleView,
            iconView,
            moreView,
            subtitleView,
            flowBinding?.titleView,
        )

        // The adapter is attached before initIntent runs, so the notifyDataSetChanged after
        // loading reaches a list view that already shows this list.
        AppUtils.setLinearLayoutManager(flowBinding?.listView)
        flowBinding?.listView?.adapter = adapter


        initIntent()

        (binding.toolbar.tvTitle as TextView).setText(R.string.timeline_global_actions)
        binding.common.root.setViewVisibleOrGone(false)
        binding.groupSet.setViewVisibleOrGone(false)
        binding.llExtra.setViewVisibleOrGone(false)
        binding.modeGroup.setViewVisibleOrGone(false)

        // Registration lets the title tap in onClick open menu_acbt, either directly or through
        // the long-click fallback.
        flowBinding?.let { registerForContextMenu(it.titleView) }

        adapter.childClickListener = OnItemChildClickListener { listAdapter, view, position, item ->
            onAdapterItemClick(this, listAdapter, view, position, item)
        }

        checkAcbtPermission()
    }

    private fun checkAcbtPermission() {
        if (!AccessibilityApi.isBaseServiceEnable) {
            // With the acbt_auto preference on, enabling is tried in the background; otherwise a
            // guide dialog offers the settings screen or MoreSettingsActivity.
            if (AppUtils.getBooleanPref("acbt_auto", false)) {
                lifecycleScope.launch(Dispatchers.IO) {
                    ensureAccessibilityEnabled(this@CustomAcbtActivity, lifecycleScope)
                    // Waits 1200 ms before checking again; if the service is still off, nothing is
                    // shown.
                    delay(1200)
                    if (AccessibilityApi.isBaseServiceEnable) {
                        withContext(Dispatchers.Main) {
                            AppHelper.showSuccessRes(R.string.is_ok)
                        }
                    }
                }
            } else {
                val builder = AlertDialogBuilder(0, this)
                builder.setTitle(R.string.guide_tv)
                builder.setMessage(R.string.acbt_guide)
                builder.setPositiveButton(R.string.go_settings) { di, i -> onAccessibilityGuideConfirm(di, i) }
                builder.setNegativeButton(R.string.cancel, null)
                builder.setNeutralButton(R.string.more_settings) { di, i -> openMoreSettings(this, di, i) }
                builder.show()
            }
        }
    }

    override val saveType: Int get() = type

    override fun beforeSave(item: BaseItem) {
        super.beforeSave(item)
        // The whole list is serialized at save time, so switch and popup edits made straight on
        // the beans are kept without any separate sync step.
        item.path = Gson().toJson(list)
    }

    override fun beforeTest(item: BaseItem) {
        super.beforeTest(item)
        // Testing writes the same JSON into the item as saving does.
        beforeSave(item)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initIntent() {
        super.initIntent()
        // Parsing runs on IO and only the list update moves to Main. Malformed JSON is caught and
        // leaves the list unchanged, and so does a parse that yields null. Beans are appended, so
        // running this twice would add each step twice.
        etLinkView?.text?.toString()?.let { str ->
            lifecycleScope.launch(Dispatchers.IO) {
                val data: List<AcbtBean>? = try {
                    Gson().fromJson<List<AcbtBean>>(str, object : TypeToken<List<AcbtBean>>() {}.type)
                } catch (e: com.google.gson.JsonSyntaxException) {
                    null
                }
                if (data != null) {
                    withContext(Dispatchers.Main) {
                        list.addAll(data)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        view ?: return
        when (view.id) {
            R.id.title_view -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // showContextMenu with coordinates needs API 24; the y value places the menu
                    // below the title.
                    view.showContextMenu(view.x, view.y + view.bottom)
                } else {
                    // Before API 24 a long click opens the registered context menu instead.
                    view.performLongClick()
                }
            }

            R.id.add_icon -> share()
            R.id.iv_back -> onBackPressed()
            R.id.save -> save()
            R.id.btn_test -> test()
            R.id.iv_icon -> startPick()
        }
    }

    override fun supportWorkMode(): Boolean = false

    override fun onCreateContextMenu(
        menu: ContextMenu?,
        view: View?,
        menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        super.onCreateContextMenu(menu, view, menuInfo)
        view ?: return
        when (view.id) {
            R.id.title_view -> menuInflater.inflate(R.menu.menu_acbt, menu)
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each menu entry adds one step type (0 to 3) with its own defaults. Types 0, 1 and 3
            // get a 5000 timeout, type 2 keeps its constructor defaults, and type 3 also sets
            // param4 to "300".
            R.id.id_action_click -> {
                val bean = AcbtBean(0).apply {
                    timeout = 5000
                }
                AppUtils.addItemAndNotify(adapter, list, bean)
            }

            R.id.id_action_local -> {
                val bean = AcbtBean(1).apply {
                    timeout = 5000
                }
                AppUtils.addItemAndNotify(adapter, list, bean)
            }

            R.id.id_action_ocr -> {
                val bean = AcbtBean(2)
                AppUtils.addItemAndNotify(adapter, list, bean)
            }

            R.id.id_action_dst -> {
                val bean = AcbtBean(3).apply {
                    param4 = "300"
                    timeout = 5000
                }
                AppUtils.addItemAndNotify(adapter, list, bean)
            }
        }
        // Returns the superclass result rather than true, even after a step was added.
        return super.onContextItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        flowBinding?.let { unregisterForContextMenu(it.titleView) }
    }

    override fun onPreferenceChange(preference: Preference2, newValue: Any?): Boolean {
        // A null value returns false so the change is rejected; an out-of-range currentPos still
        // returns true but changes nothing.
        newValue ?: return false
        if (currentPos >= 0 && currentPos < list.size) {
            list[currentPos].actionType = newValue as Int
        }
        return true
    }

    companion object {
        /**
         * Builds the adapter on the activity's own list so both share the same data.
         */
        private fun createAdapter(act: CustomAcbtActivity) = AcbtAdapter(act, act.list)

        private fun onAccessibilityGuideConfirm(di: DialogInterface, i: Int) {
            jumpAccessibilityServiceSettings(AccessibilityApi.BASE_SERVICE_CLS)
        }

        private fun openMoreSettings(act: CustomAcbtActivity, di: DialogInterface, i: Int) {
            act.toActivity(MoreSettingsActivity::class.java)
        }

        private fun onAdapterItemClick(
            act: CustomAcbtActivity,
            k: BaseListAdapter,
            view: View?,
            currentPos: Int,
            o: Any?,
        ) {
            view ?: return
            when (view.id) {
                // Removes the row at the adapter's position from both the list and the adapter.
                R.id.iv_take_screenshot -> AppUtils.removeItemAndNotify(k, currentPos, act.list)
                R.id.smv_action_type -> {
                    // Saved before the popup opens, since the listener callback only receives the
                    // new value and not the row.
                    act.currentPos = currentPos
                    (view as? SimpleMenuIntView)?.let {
                        it.onPreferenceChangeListener = act
                        it.showPopup()
                    }
                }

                R.id.sc_control_contain -> {
                    (o as? AcbtBean)?.let { bean ->
                        if (view is SwitchCompat) {
                            // Reads the switch state after the toggle. Since the switch already
                            // shows it, the bean is updated without an adapter notify.
                            bean.controlContain = view.isChecked
                        }
                    }
                }

                R.id.sc_search_contain -> {
                    (o as? AcbtBean)?.let { bean ->
                        if (view is SwitchCompat) {
                            // Same pattern as the control switch, for searchContain.
                            bean.searchContain = view.isChecked
                        }
                    }
                }

                R.id.sc_after_change -> {
                    (o as? AcbtBean)?.let { bean ->
                        if (view is SwitchCompat) {
                            // Same pattern again, for afterChange.
                            bean.afterChange = view.isChecked
                        }
                    }
                }
            }
        }
    }
}
