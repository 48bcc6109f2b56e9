/*
 * Shows the app's dynamic launcher shortcuts in a grid, above a list of stored items that can be
 * turned into new shortcuts. onCreate builds the views and gets the ShortcutManager. initRecycler
 * then joins the shortcut adapter, a one-line header and the item adapter into one ConcatAdapter
 * and calls refreshData. refreshData reads shortcuts and database items off the main thread, then
 * refills list and listAdd on the main thread; list backs ShortcutAdapter, and listAdd feeds the
 * item adapter through handleFlatList. Tapping a shortcut asks before removing it, tapping an item
 * creates a shortcut and reloads, and dragging a shortcut rewrites every rank.
 */
package com.renravik.quickpay.act

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapters.ItemAdapter
import app.adapters.NodeAdapter
import app.adapters.OnItemDragListener
import app.adapters.OnItemClickListener as OnRecyclerItemClickListener
import app.adapters.ShortcutAdapter
import app.adapters.StringAdapter
import app.ui.binding.DetailPanelBinding
import dialog.AlertDialogBuilder
import app.util.AppUtils
import app.util.ShortcutHelper
import util.setDialogTitleColor

import com.renravik.quickpay.R
import com.renravik.quickpay.bean.BaseNode
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group
import com.renravik.quickpay.room.ItemDatabase

import org.lsposed.hiddenapibypass.HiddenApiBypass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class Shortcut2Activity:BaseActivity(), View.OnClickListener {
    
    /**
     * Filled by refreshGroup with every group marked expanded, and read by handleFlatList to lay
     * out the grouped view.
     */
    private val groups = ArrayList<Group>()
    
    private lateinit var binding: DetailPanelBinding
    private var adapter: ShortcutAdapter? = null
    private var adapterAdd: ItemAdapter? = null
    private var manager: ShortcutManager? = null
    private var concatAdapter: ConcatAdapter? = null
    
    /**
     * The same list object is handed to ShortcutAdapter, so it is only changed in place and each
     * change is followed by an adapter notify call.
     */
    private val list: MutableList<ShortcutInfo?> = mutableListOf()
    private val listAdd: MutableList<BaseNode> = mutableListOf()
    /**
     * The stored "main_grid" value is added to 4 with a floor of 4, so 2 gives 6 columns while 0
     * or -3 both give 4.
     */
    private val spanCount by lazy {
        val i = AppUtils.getIntPref(0, "main_grid")
        (i+4).coerceAtLeast(4)
    }
    
    
    
    /**
     * Bitmaps kept here are recycled in onDestroy.
     */
    private val bmps = ArrayList<Bitmap?>()
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            HiddenApiBypass.addHiddenApiExemptions("")
        }

        binding = DetailPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbarInclude.tvTitle.text = getString(R.string.tv_shortcut)
        binding.statusText.text = getString(R.string.msg_shortcut)
        binding.titleView.visibility = View.INVISIBLE
        
        AppUtils.setClickListeners(this, binding.overlay.root, binding.toolbarInclude.ivBack)
        
        // The as? cast leaves manager null rather than throwing, and later uses then fall back to
        // a default limit of 8 or skip the call.
        manager = getSystemService(Context.SHORTCUT_SERVICE) as? ShortcutManager
        
        initRecycler()
    
    }
    
    
    /**
     * Returns without change when an entry with the same id is already shown, so one shortcut
     * never appears twice.
     */
    private fun addShortcut(si: ShortcutInfo) {
        for (oo in list) {
            if (oo?.id == si.id) return
        }
        AppUtils.addItemAndNotify(adapter, list, si)
    }
    
    
    /**
     * With grouping off, listAdd itself is returned; otherwise each group is followed by its items
     * only while it is expanded, so a collapsed group shows as a single row.
     */
    private fun handleFlatList(): List<BaseNode> {
        val use = AppUtils.getIntPref(0, "use_group")
        if (use == 0) return listAdd
        val flat = ArrayList<BaseNode>()
        for (g in groups) {
            flat.add(g)
            if (g.isExpanded) {
                // Items without a group belong to the default group
                val isDefaultGroup = g.sort == Int.MAX_VALUE
                // BaseItem.group holds the id as text, so the group id is turned into a string
                // before comparing.
                val gid = g.id.toString()
                for (b in listAdd) {
                    if (b is BaseItem && (b.group == gid || (b.group == null && isDefaultGroup))) {
                        flat.add(b)
                    }
                }
            }
        }
        return flat
    }
    
    
    /**
     * Returns one more than the highest rank, so ranks 0, 3 and 1 give 4, and an empty list gives
     * 1, which places a new shortcut after every existing one.
     */
    private fun getMaxSort(): Int {
        var max = 0
        for (si in list) {
            val r = si?.rank ?: 0
            if (r > max) {

                max = r
            }
        }
        max++
        return max
    }
    
    @SuppressLint("NotifyDataSetChanged", "NewApi")
    private fun initRecycler() {
        adapter = ShortcutAdapter(this, list)
        adapter!!.textSize = 14
        adapter!!.textSize = AppUtils.getIntPref(14, "main_tvSize")
        val rv: RecyclerView = findViewById(R.id.list)
        val l = GridLayoutManager(this, spanCount)
        rv.layoutManager = l
        // The header and the groups take a whole row
        l.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions are global across the three joined adapters, so the wrapped adapter
                // and its local position are looked up first; one column is used until
                // concatAdapter exists.
                val cs = concatAdapter?.getWrappedAdapterAndPosition(position) ?: return 1
                
                if (cs.first is StringAdapter) return spanCount
                if (cs.first == adapterAdd) {
                    val item = adapterAdd?.items?.get(cs.second)
                    if (item is Group) return spanCount
                    return 1
                }
                return 1
            }
        }
        adapter!!.itemClickListener = object : OnRecyclerItemClickListener {
            override fun onItemClick(v: View?, vh: RecyclerView.ViewHolder, position: Int, item: Any?) {
                if (item is ShortcutInfo) {
                    sureDelete(item, position)
                }
            }
        }
        adapter?.dragListener = object : OnItemDragListener {
            override fun onItemDragStart(
                source: RecyclerView.ViewHolder,
                from: Int,
            ) {
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int,
            ) {
            }

            override fun onItemDragEnd(vh: RecyclerView.ViewHolder?, position: Int) {
                updateSort()
            }
        }
        adapterAdd = NodeAdapter(this, null, false)
        adapterAdd!!.itemClickListener = object : OnRecyclerItemClickListener {
            override fun onItemClick(v: View?, vh: RecyclerView.ViewHolder, position: Int, item: Any?) {
                if (item is BaseItem) {
                    // The limit comes from the ShortcutManager, with 8 used when no manager was
                    // obtained.
                    val max = manager?.maxShortcutCountPerActivity ?: 8
                    if (list.size >= max) {
                        Toast.makeText(this@Shortcut2Activity, R.string.msg_shortcut_max, Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The new shortcut gets the next free rank, and the finished callback reloads
                    // through runOnUiThread so the views are only touched on the main thread.
                    ShortcutHelper.createShortcut(lifecycleScope, item, 1, getMaxSort()) {
                        runOnUiThread { refreshData() }
                    }
                } else if (item is Group) {
                    // After a group is toggled, the flat list is rebuilt so its items appear or
                    // disappear.
                    adapterAdd?.toggleGroup(item, vh)
                    adapterAdd?.setData(handleFlatList())
                }
            }
        }

        // Order matters here: the shortcuts come first, then the one-line header, then the addable
        // items, and getSpanSize relies on that split.
        concatAdapter = ConcatAdapter()
        concatAdapter!!.addAdapter(adapter!!)
        concatAdapter!!.addAdapter(StringAdapter(this, mutableListOf(getString(R.string.tv_advanced))))
        concatAdapter!!.addAdapter(adapterAdd!!)
        rv.adapter = concatAdapter
        refreshData()
    }
    
    
    
    override fun onDestroy() {
        for (b in bmps) {
            // Null entries and bitmaps that are already recycled are skipped.
            if (b != null && !b.isRecycled) b.recycle()
        }
        bmps.clear()
        super.onDestroy()
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun refreshData() {
        binding.overlay.overlayRoot.visibility = View.VISIBLE
        val m = getSystemService(ShortcutManager::class.java) as ShortcutManager
        // The data is loaded on this IO thread, and the lists are refilled and the adapters told
        // afterwards on the main thread, so the overlay stays visible while the data is loading.
        scope.launch(Dispatchers.IO) {
            val sortFlag = AppUtils.getIntPref(0, "use_group")
            val useHid = sortFlag != 0
            refreshGroup(useHid)
            // The shortcuts are sorted by rank so the grid shows the order last saved by
            // updateSort.
            val sis = m.dynamicShortcuts
            val sorted = reSortList(sis)
            val dao = ItemDatabase.getInstance(this@Shortcut2Activity).baseDao
            // A null result leaves listAdd empty after it is cleared below.
            val items = if (useHid) dao.findByGroup() else dao.findAll()
            withContext(Dispatchers.Main) {
                list.clear()
                list.addAll(sorted)
                listAdd.clear()
                items?.let { listAdd.addAll(it) }
                binding.overlay.overlayRoot.visibility = View.INVISIBLE
                adapter?.notifyDataSetChanged()
                adapterAdd?.setData(handleFlatList())
            }
        }
    
    }
    
    /**
     * Null entries count as rank 0, and sortedBy is stable, so equal ranks keep the order the
     * system returned.
     */
    private fun reSortList(list: List<ShortcutInfo?>): List<ShortcutInfo?> = list.sortedBy { it?.rank ?: 0 }
    
    private fun removeShortcut(si: ShortcutInfo?, position: Int) {
        if (si == null) return
        // The shortcut is removed from the system first and then from the local list at the tapped
        // position.
        manager?.removeDynamicShortcuts(arrayListOf(si.id))
        AppUtils.removeItemAndNotify(adapter, position, list)
    }
    
    private fun sureDelete(si: ShortcutInfo?, position: Int) {
        if (si == null) return
        val ap = AlertDialogBuilder(0, this)
        ap.setTitle(R.string.title_alert)
        val msg = getString(R.string.msg_delete_shortcut, si.shortLabel)
        ap.setMessage(msg)
        // Removal only runs after the positive button is pressed.
        ap.setPositiveButton(R.string.btn_sure, DialogInterface.OnClickListener { _, _ -> removeShortcut(si, position) })
        ap.setNegativeButton(
            R.string.btn_cancel,
            null
        )
        val d = ap.show()
        d.setDialogTitleColor()
    }
    
    private fun updateSort() {
        // Store the new order in each shortcut's hidden rank field
        for (i in list.indices) {
            val si = list[i]
            AppUtils.setPrivateField(si, i, "mRank")
        }
        // The whole list is sent so the system stores every new rank together.
        manager?.let { it.updateShortcuts(list) }
    }
    
    private fun refreshGroup(useGroupFlag: Boolean = AppUtils.getIntPref(0, "use_group") != 0) {
        if (!useGroupFlag) return
        // Leave the main thread; elsewhere stay on the caller's thread
        var io = Looper.myLooper() == Looper.getMainLooper()
        scope.launch( if (io) Dispatchers.IO else Dispatchers.Unconfined) {
            val list = ItemDatabase.getInstance(this@Shortcut2Activity).groupDao.findAll()
            groups.clear()
            if (list != null && list.isNotEmpty()) {
                for (e in list) {
                    // Every group starts expanded, so all items are listed until a group is
                    // tapped.
                    e.setExpand(true)
                }
                groups.addAll(list)
            }
        }
    }
    
    override fun onClick(v: View) {
        // The overlay root also has this listener, but its clicks match no branch and do nothing.
        when (v.id) {
            R.id.iv_back -> {
                onBackPressed()
            }

        }
    }

    companion object {
        /** Removes the shortcut after the confirm dialog (ActivityActionDialogClickListener kind 4). */
        @JvmStatic
        fun confirmRemoveShortcut(activity: Shortcut2Activity, si: ShortcutInfo?, position: Int, di: DialogInterface?, which: Int) {
            activity.removeShortcut(si, position)
        }

        /** Reloads the shortcut lists (ActivityFinisher kind 4). */
        @JvmStatic
        fun postRefreshToUi(activity: Shortcut2Activity) {
            activity.refreshData()
        }
    }
}
