/*
 * Shows a popup grid of stored items taken from a saved record, or from intent extras when no
 * record is found, and hands a tapped item to ItemLauncher. onCreate inflates the binding, reads
 * the "id" extra, tints the list, sets up the adapter and hides the container. initAdapter ends by
 * calling refreshData. refreshData parses the style and item list on the IO dispatcher, applies
 * the style on the main thread, fills the list and then shows the container. A tap or a linked
 * long press launches through ItemLauncher and then calls superFinish by way of showCloseAnim.
 */
package com.renravik.quickpay.act

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import app.adapters.ItemAdapter
import app.ui.binding.PopupListBinding
import app.util.AppUtils
import app.util.ItemLauncher
import util.invisibleView
import util.showView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.CollectStyleBean
import com.renravik.quickpay.bean.FlowBean
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectionInfoActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "id" extra in onCreate before initAdapter runs, and -1 when the extra is
     * absent. If dao.find returns no record, refreshData uses the "path" and "param1" extras
     * instead.
     */
    private var id: Int = -1
    lateinit var binding: PopupListBinding

    /**
     * Filled on the IO dispatcher in refreshData, then passed to the adapter on the main thread.
     * It is cleared in onDestroy.
     */
    val list = arrayListOf<BaseItem>()
    val adapter by lazy { ItemAdapter(this, null, false) }

    /**
     * Shared by every animation frame: setBgAlpha changes its alpha and sets it again as the
     * divider background.
     */
    private val colorDrawable = ColorDrawable(Color.BLACK)
    private var animator: ValueAnimator? = null

    private fun cancelAnim() {
        animator?.cancel()
    }


    private fun initAdapter() {
        binding.recycler.apply {
            // The column count is the stored main_grid value plus 4, so a stored 0 gives 4
            // columns. refreshData replaces it with the style's spanCount once the style parses.
            layoutManager = GridLayoutManager(this@CollectionInfoActivity, AppUtils.getIntPref(0, "main_grid") + 4)
            this@CollectionInfoActivity.adapter.showText = AppUtils.getIntPref(0, "main_show_text")
            adapter = this@CollectionInfoActivity.adapter
        }

        adapter.onItemClickListener = { _, _, _, o ->
            if (o is BaseItem) {
                onItemClick(o)
            }
        }
        // Items with id 0 ignore a long press. The lambda returns true, so the press is consumed
        // either way.
        adapter.onItemLongClickListener = { _, _, _, o ->
            if (o is BaseItem && o.id != 0) {
                // a linked item is launched instead of opening the editor
                if (o.longPressConnect > 0) {
                    ItemLauncher.attachContext(this).
                    apply {
                        // The linked value goes into pendingDelay, the same field onItemClick
                        // fills with the item's own id.
                        pendingDelay = o.longPressConnect
                        pendingState = 2
                    }.
                    resume()
                    showCloseAnim()
                } else {
                    toEdit(o)
                }
            }
            true
        }
        refreshData()
    }

    @TargetApi(Build.VERSION_CODES.S)
    private fun initBlur() {
        // The stored percentage becomes a 0–1 dim amount, so 40 gives 0.4.
        window.setDimAmount(AppUtils.getIntPref(0, "blur_dim") / 100F)
        window.attributes.blurBehindRadius = AppUtils.getIntPref(64, "blur_radius")
        // Assigning the attributes back is what makes the window apply the changed
        // blurBehindRadius. Changing the LayoutParams object alone does not update the window.
        window.attributes = window.attributes
        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun refreshData() {
        scope.launch(Dispatchers.IO) {

            val connectGroup: Int

            val dao = ItemDatabase.getInstance(this@CollectionInfoActivity).baseDao
            val connectItem = dao.find(id)

            // With neither a record path nor a "path" extra, the coroutine stops here and the
            // container stays invisible.
            val path = connectItem?.path ?: intent.getStringExtra("path") ?: return@launch
            val param1 = connectItem?.param1 ?: intent.getStringExtra("param1")


            // Only JsonSyntaxException is caught, and it gives null, so a malformed path just
            // yields no flow items.
            val flowList = try {
                Gson().fromJson(path, object : TypeToken<List<FlowBean?>?>(){}.type) as List<FlowBean>?
            } catch (e: JsonSyntaxException) {
                null
            }

            val bean = try {
                Gson().fromJson(param1, CollectStyleBean::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            // Without a parsed style, connectGroup becomes -1: no group items are added and
            // showOpenAnim is never called.
            if(bean != null){

                connectGroup = bean.connectGroup
                withContext(Dispatchers.Main){
                    adapter.showText = bean.mainShowText

                    //不支持4x4模糊
                    if(bean.isBgBlur && bean.spanCount == 2){
                        adapter.bgAlpha = Color.alpha(AppUtils.getThemeColor(AppUtils.isDarkMode(this@CollectionInfoActivity))).coerceAtLeast(25)
                    }

                    adapter.spanCount = bean.spanCount
                    if(bean.spanCount != 2){
                        //不模糊时背景应该设置为不透明
                        adapter.bgAlpha = 255
                    }
                    (binding.recycler.layoutManager as? GridLayoutManager)?.
                    setSpanCount(bean.spanCount)


                    (binding.listContainer.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        verticalBias = bean.bgPos/100F
                    }
                    showOpenAnim(bean.isBgBlur)
                }
            }
            else connectGroup = -1


            // Flow items are added first, in flow order, then all items of the group. An item
            // found both ways appears twice.
            list.run {
                clear()
                if(flowList?.isNotEmpty() == true){
                    flowList.forEach {
                        // Entries with taskId of 0 or below are skipped, and so are ids that have
                        // no stored record.
                        if(it.taskId > 0){
                            dao.find(it.taskId)?.let { item -> add(item) }
                        }
                    }
                }

                if(connectGroup != -1){
                    dao.findByGroupId(connectGroup)?.let { addAll(it) }
                }
            }

            withContext(Dispatchers.Main){
                adapter.setData(list)
                binding.listContainer.showView()
            }
        }
    }

    private fun setBgAlpha(fraction: Float) {
        try {
            // The animation fraction from 0 to 1 maps to an alpha from 0 to 140, so 0.5 gives 70.
            // Any exception is swallowed, for example one thrown before the binding exists.
            colorDrawable.alpha = (140 * fraction).toInt()
            binding.divider.background = colorDrawable
        } catch (e: Exception){

        }
    }

    private fun showCloseAnim() {
        superFinish()
    }

    fun showOpenAnim(blurEnable: Boolean){
        // On API 31 and later with blur enabled, window blur takes the place of the fade and no
        // animator is created.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && blurEnable){
            initBlur()
            return
        }

        cancelAnim()
        ValueAnimator.ofFloat(0f, 1f).run {
            animator = this
            addUpdateListener {
                setBgAlpha(it.animatedFraction)
            }

            setDuration(200).start()
        }
    }

    private fun updateMainColor(){
        // mutate() lets the tint stay on this drawable alone. Because apply runs on a nullable
        // receiver, a null background reaches this?.setTint and nothing is tinted.
        binding.recycler.background?.mutate().apply {
            var w = AppUtils.getThemeColor(AppUtils.isDarkMode(this@CollectionInfoActivity))
            // A theme color of 0 falls back to the BG_SURFACE attribute of the current theme.
            if(w == 0){
                val value = TypedValue()
                theme.resolveAttribute(R.attr.BG_SURFACE, value, true)
                w = value.data
            }

            this?.setTint(w)

        }
    }

    override fun superFinish() {
        super.superFinish()
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.divider -> {
                showCloseAnim()
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun initStateBar() {
        window.run {
            // These layout flags, together with the transparent bar colors, let the popup draw
            // behind the status and navigation bars.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
        }
    }


    override fun toActivity(activity: Class<out Activity?>?) {
        super.toActivity(activity)
        // After starting another activity, this popup closes through superFinish.
        showCloseAnim()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PopupListBinding.inflate(layoutInflater).also { setContentView(it.root) }
        id = intent.getIntExtra("id", -1)
        updateMainColor()
        initAdapter()
        AppUtils.setClickListeners(this, binding.divider)

        binding.run {
            // Kept invisible until refreshData has loaded the items and shows it.
            listContainer.invisibleView()
            recycler.setHeightMax(0)

            subtitleView.invisibleView()
            titleView.invisibleView()
        }

        LocalBroadcastManager.getInstance(this).
        sendBroadcast(Intent(DispatchActivity.exitAction))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the animator stops its update listener from touching the binding after the
        // activity is destroyed.
        cancelAnim()
        animator = null

        binding.divider.setOnClickListener(null)
        binding.subtitleView.setOnClickListener(null)
        binding.titleView.setOnClickListener(null)

        list.clear()
        adapter.items.clear()

    }

    override fun onItemClick(o: BaseItem?, testMode: Boolean): Boolean {
        // A null item launches nothing and reports false.
        o?: return false

        ItemLauncher.attachContext(this).
        apply {
            pendingDelay = o.id
            pendingState = 2
            // testMode is passed through to ItemLauncher as shellMode. onItemClick in the adapter
            // listener uses the default value for this flag.
            shellMode = testMode
        }.
        resume()

        showCloseAnim()
        return true
    }

    override fun finish() {
        super.finish()
    }
}
