/*
 * Lets the user assign saved items to ten numbered quick-settings tile slots and switch built-in
 * tiles on or off, all in one grid. refreshData reads items from ItemDatabase on the IO dispatcher
 * and puts each one into the slot given by its tileSort. refreshTileService then enables the tile
 * service for each filled slot and disables it for each empty one. Tapping a slot stores its index
 * in currentPos and opens another activity or a popup; onActivityResult later reads currentPos to
 * decide which slot and which TileService class to change. Database work runs on IO, and list and
 * adapter changes run on Main.
 */
package com.renravik.quickpay.act

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import app.adapters.AppShortcutAdapter
import app.adapters.MenuEntry
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import app.adapters.StringAdapter
import app.adapters.TileAdapter
import dialog.AlertDialogBuilder
import app.pop.PopItemClickListener
import app.ui.binding.SearchResultBinding
import util.deleteCachedFile
import util.dpToPx
import util.getFirstChild
import app.util.AppUtils
import util.initTitleBar
import util.setDialogTitleColor
import com.renravik.quickpay.R
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.ItemDatabase
import com.renravik.quickpay.service.AliCarService
import com.renravik.quickpay.service.AliQRService
import com.renravik.quickpay.service.AliScanService
import com.renravik.quickpay.service.BaseCusTileService
import com.renravik.quickpay.service.BtTileService
import com.renravik.quickpay.service.TileService1
import com.renravik.quickpay.service.TileService10
import com.renravik.quickpay.service.TileService2
import com.renravik.quickpay.service.TileService3
import com.renravik.quickpay.service.TileService4
import com.renravik.quickpay.service.TileService5
import com.renravik.quickpay.service.TileService6
import com.renravik.quickpay.service.TileService7
import com.renravik.quickpay.service.TileService8
import com.renravik.quickpay.service.TileService9
import com.renravik.quickpay.service.WechatQRService
import com.renravik.quickpay.service.WechatScanService
import com.renravik.quickpay.view.AutoArrowMenuPop
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the slot grid, a header and the built-in tile list in one RecyclerView, and receives both
 * clear-button clicks and popup menu picks.
 */
class TileSetActivity : BaseActivity(), View.OnClickListener, PopItemClickListener {

    lateinit var binding: SearchResultBinding
    /**
     * Holds exactly maxLength entries once loaded; index i is slot i+1, and null marks an empty
     * slot.
     */
    val list = mutableListOf<BaseItem?>()

    var adapter: TileAdapter? = null
    private var innerAdapter: AppShortcutAdapter? = null
    /**
     * Zero-based index of the slot last tapped, shared between the click handlers and
     * onActivityResult, which reads it after the launched activity returns, so it must not change
     * in between.
     */
    var currentPos: Int = 0
    private var pop: AutoArrowMenuPop? = null

    /**
     * Position in this list ties a slot to its service: slot index 0 uses TileService1 and index 9
     * uses TileService10, so enabling tileService[i] shows slot i's tile.
     */
    val tileService: ArrayList<Class<out BaseCusTileService>> = arrayListOf(
        TileService1::class.java,
        TileService2::class.java,
        TileService3::class.java,
        TileService4::class.java,
        TileService5::class.java,
        TileService6::class.java,
        TileService7::class.java,
        TileService8::class.java,
        TileService9::class.java,
        TileService10::class.java
    )
    /**
     * Ten, the number of services listed above; this fixes the slot count and the highest tileSort
     * that is accepted.
     */
    private val maxLength = tileService.size

    /**
     * Ten slots at five per row give two full rows before the header.
     */
    private val spanCount = 5
    private var concatAdapter: ConcatAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchResultBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        binding.hintText.setText(R.string.tile_hint)
        binding.countText.setText(R.string.tile_count_text)
        initTitleBar(this, binding.clearButton)
        initRecycler()
    }
    /**
     * Fills the item in place with a localized title, an icon converted by toImgUri and the
     * service class name as path, and returns the same object so it can be added in one call.
     */
    private fun fillInnerTile(tile: BaseItem, titleID: Int, iconID: Int, path: String): BaseItem {
        tile.name = getString(titleID)
        tile.tileIcon = iconID.toImgUri()
        tile.path = path
        return tile
    }

    /**
     * Builds the fixed list of built-in tiles; each path holds the class name of a tile service
     * that the inner click handler later toggles through a ComponentName.
     */
    private fun getInnerTiles(): ArrayList<BaseItem> {
        val result = ArrayList<BaseItem>()
        var tile = BaseItem()
        result.add(fillInnerTile(tile, R.string.alipay_title, R.drawable.ic_alipay, AliScanService::class.java.name))

        tile = BaseItem()
        result.add(fillInnerTile(tile, R.string.alipay_qr, R.drawable.ic_my_qr_a, AliQRService::class.java.name))

        tile = BaseItem()
        result.add(fillInnerTile(tile, R.string.alipay_car, R.drawable.ic_zhifubao_car, AliCarService::class.java.name))


        tile = BaseItem()
        result.add(fillInnerTile(tile, R.string.wechat_title, R.drawable.ic_wx_scan, WechatScanService::class.java.name))

        tile = BaseItem()
        result.add(fillInnerTile(tile, R.string.wechat_qr, R.drawable.ic_wx_qr, WechatQRService::class.java.name))

        // Below API level 33 the Bluetooth tile is listed; from 33 on it is left out and its
        // service is switched off instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            tile = BaseItem()
            result.add(fillInnerTile(tile, R.string.bt_title, R.drawable.ic_bluetooth, BtTileService::class.java.name))
        } else {
            // The Bluetooth tile is not offered here; make sure its service is turned off
            val cn = ComponentName(
                "com.renravik.quickpay", BtTileService::class.java.name
            )
            val pm = packageManager
            when (pm.getComponentEnabledSetting(cn)) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> {
                    pm.setComponentEnabledSetting(
                        cn,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                    )
                }
                // In the default state the manifest decides, so the service is disabled only if it
                // is declared enabled there; if the service is not found, nothing is done.
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> {
                    try {
                        if (pm.getServiceInfo(cn, 0).enabled) {
                            pm.setComponentEnabledSetting(
                                cn,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP
                            )
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                }
            }
        }
        return result
    }

    private fun initRecycler() {
        val w = TileAdapter(this, list)
        w.padding = 0
        w.padding = dpToPx(8.0, this)
        adapter = w
        innerAdapter = AppShortcutAdapter(this, getInnerTiles())

        val layoutManager = GridLayoutManager(this, spanCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Only StringAdapter positions span all 5 columns; every other item takes one column,
            // and so does every position while a different adapter is attached.
            override fun getSpanSize(position: Int): Int {
                // Section headers take the whole row
                if (binding.resultList.adapter == concatAdapter) {
                    if (concatAdapter?.getWrappedAdapterAndPosition(position)?.first is StringAdapter) {
                        return spanCount
                    }
                }

                return 1
            }

        }
        binding.resultList.setLayoutManager(layoutManager)

        // The order of these adapters sets the screen order: the ten slots, then the header text,
        // then the built-in tiles.
        concatAdapter = ConcatAdapter()
        concatAdapter?.addAdapter(w)
        concatAdapter?.addAdapter(StringAdapter(this, mutableListOf(getString(R.string.default_tile_title))))
        concatAdapter?.addAdapter(innerAdapter!!)
        binding.resultList.setAdapter(concatAdapter)

        adapter?.itemClickListener = OnItemClickListener { view, _, pos, item ->
            if (item == null) {
                // Empty slot: pick a shortcut to place there
                currentPos = pos
                // Request 294 returns the chosen item's id, which onActivityResult saves as this
                // slot's tileSort.
                val intent = Intent(this, ShortcutActivity::class.java)
                intent.putExtra("select", true)
                startActivityForResult(intent, 294)
            } else if (item is BaseItem) {
                currentPos = pos
                // The popup is anchored to the clicked view's first grandchild; if there is no
                // such child, the tap does nothing.
                val anchor = getFirstChild(getFirstChild(view)) ?: return@OnItemClickListener
                showPick(anchor)
            }
        }
        innerAdapter?.itemClickListener = OnItemClickListener { _, _, pos, item ->
            // Toggle the built-in tile service between enabled and disabled
            val tile = item as? BaseItem ?: return@OnItemClickListener
            val cn = ComponentName("com.renravik.quickpay", tile.path ?: "")
            val pm = packageManager
            // The current state is worked out like this: explicitly enabled counts as on, and
            // default follows the manifest's enabled flag. A lookup error in the default case
            // counts as off, and so does every other state. The setting written is the opposite.
            val enabled = when (pm.getComponentEnabledSetting(cn)) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> try {
                    pm.getServiceInfo(cn, PackageManager.MATCH_ALL).enabled
                } catch (e: Exception) {
                    false
                }
                else -> false
            }
            pm.setComponentEnabledSetting(
                cn,
                if (enabled) {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                },
                PackageManager.DONT_KILL_APP
            )
            // Redraws only this row so its display matches the new component setting.
            innerAdapter?.notifyItemChanged(pos)
        }
        adapter?.itemLongClickListener = OnItemLongClickListener { _, _, pos, item ->
            if (item is BaseItem) {
                sureDelete(item, pos)
            }
            // Reports the long press as handled every time, whether or not the item is a BaseItem.
            true
        }
        refreshData()
    }

    /**
     * INVISIBLE hides the loading overlay but keeps its space in the layout.
     */
    fun loadingVisible(isVisible: Boolean) {
        binding.overlay.content.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
    private fun refreshData() {
        binding.overlay.content.visibility = View.VISIBLE

        scope.launch(Dispatchers.IO) {
            val newList = mutableListOf<BaseItem?>()
            val db = ItemDatabase.getInstance(this@TileSetActivity)
            val dao = db?.baseDao
            val lis = dao?.findByTileSort()
            // One slot per tile service; items go to the slot given by their 1-based tile sort
            for (i in 0 until maxLength) {
                newList.add(null)
            }
            // For example, with maxLength 10 an item with tileSort 3 goes to index 2, the third
            // slot. Items above 10 are skipped, and a later item with the same sort replaces an
            // earlier one.
            lis?.forEach {
                it ?: return@forEach
                val sort = it.tileSort
                if (sort > maxLength) {
                    return@forEach
                }
                newList[sort - 1] = it
            }
            withContext(Dispatchers.Main) {
                // The list is cleared and refilled rather than replaced, so it stays the same
                // object that was passed to TileAdapter in initRecycler.
                list.clear()
                list.addAll(newList)
                binding.overlay.content.visibility = View.INVISIBLE
                adapter?.notifyDataSetChanged()
                // Runs only after the list is filled, because it reads one entry per slot.
                refreshTileService()
            }
        }
    }

    /**
     * Makes each tile service's enabled state match its slot. It loops over list.size entries and
     * indexes tileService with them, so it depends on the list holding no more than maxLength
     * entries.
     */
    fun refreshTileService() {

        val sz = list.size
        for (i in 0 until sz) {
            val tile = list[i]
            val cn = ComponentName(this, tileService[i])
            packageManager.setComponentEnabledSetting(
                cn,
                if (tile == null) {
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                } else {
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                },
                PackageManager.DONT_KILL_APP
            )
        }
    }

    private fun saveFile(uri: Uri) {
        loadingVisible(true)
        scope.launch(Dispatchers.IO) {
            // The slot is read from currentPos when the coroutine runs; if the slot is empty, the
            // work stops and only the overlay is hidden.
            val tile = list[currentPos]
            if (tile == null) {
                withContext(Dispatchers.Main) {
                    loadingVisible(false)
                }
                return@launch
            }
            // The name includes the current time in milliseconds, so each import creates a new
            // file in the pictures directory.
            val fileName = "pic_" + System.currentTimeMillis() + ".png"
            val path = AppUtils.getPicsDir(this@TileSetActivity) + fileName
            val iStream = contentResolver.openInputStream(uri)
            val deFile = AppUtils.saveBitmap(iStream, path)

            // If saving fails, the old icon is kept and only the overlay is hidden.
            if (deFile == null) {
                withContext(Dispatchers.Main) {
                    loadingVisible(false)
                }
                return@launch
            }
            // The old icon file is deleted before the new file URI is set and written to the
            // database.
            val oldIcon = tile.tileIcon
            deleteCachedFile(this@TileSetActivity, oldIcon)
            tile.tileIcon = Uri.fromFile(File(deFile)).toString()
            val db = ItemDatabase.getInstance(this@TileSetActivity)
            val dao = db?.baseDao
            dao?.update(tile)
            withContext(Dispatchers.Main) {
                loadingVisible(false)
                adapter?.notifyItemChanged(currentPos)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 294) {
            if (data == null) {
                return
            }
            // An id of 0 or less is ignored; this includes a missing extra, which defaults to 0.
            val id = data.getIntExtra("id", 0)
            if (id <= 0) {
                return
            }
            scope.launch(Dispatchers.IO) {
                val db = ItemDatabase.getInstance(this@TileSetActivity)
                val dao = db?.baseDao ?: return@launch
                val item = dao.find(id) ?: return@launch
                // Slots are stored one-based: slot index 4 is saved as tileSort 5 and enables
                // TileService5.
                item.tileSort = currentPos + 1
                dao.update(item)
                withContext(Dispatchers.Main) {
                    val cn = ComponentName(this@TileSetActivity, tileService[currentPos])
                    packageManager.setComponentEnabledSetting(
                        cn,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
                    list[currentPos] = item
                    adapter?.notifyDataSetChanged()
                }
            }
        } else if (requestCode == 2167) {
            // The slot index is checked against the list bounds before the icon name returned by
            // TileIconsActivity is applied.
            if (currentPos < 0 || currentPos > list.size - 1) {
                return
            }
            if (data == null) {
                return
            }
            val fileName = data.getStringExtra("icon") ?: return

            val item = list[currentPos]
            if (item == null) {
                return
            }
            // The icon is set on the in-memory item on Main before the database update runs on IO.
            item.tileIcon = fileName
            scope.launch(Dispatchers.IO) {
                ItemDatabase.getInstance(this@TileSetActivity).baseDao.update(item)
                withContext(Dispatchers.Main) {
                    loadingVisible(false)
                    adapter?.notifyItemChanged(currentPos)
                }
            }
        } else if (requestCode == 2166) {
            // Request 2166 comes from the ACTION_GET_CONTENT image picker; a result without a URI
            // does nothing.
            val uri = data?.data
            Log.e("quickpay", "uri is -> $uri")
            uri?.let {
                saveFile(it)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            binding.clearButton.id -> {
                onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        // Drops the popup's reference to this activity, which showPick set when it created the
        // popup.
        pop?.activity = null
        super.onDestroy()
    }

    private fun showPick(v: View) {
        // The popup is built on first use and reused after that; this activity, which implements
        // PopItemClickListener, is handed to it.
        if (pop == null) {
            pop = AutoArrowMenuPop(this, arrayListOf(MenuEntry(getString(R.string.choose_app_icon)),
                MenuEntry(getString(R.string.import_img))))
            pop?.activity = this
        }

        pop?.showPopupWindow(v)
    }

    override fun onPopItemClick(pos: Int, item: MenuEntry?) {
        // Positions follow the menu order set in showPick: 0 is the app icon choice and 1 is the
        // image import.
        when (pos) {
            0 -> {
                startActivityForResult(Intent(this, TileIconsActivity::class.java), 2167)
            }
            1 -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                startActivityForResult(intent, 2166)
            }
        }
    }

    /**
     * i is the slot index; the item is removed from the slot, but its database row is kept.
     */
    private fun sureDelete(item: BaseItem?, i: Int) {
        if (item == null) {
            return
        }
        val b = AlertDialogBuilder(0, this)
        b.setTitle(R.string.delete_title)
        b.setMessage(getString(R.string.delete_p_desc, item.name))
        b.setPositiveButton(R.string.ok) { _, _ ->
            scope.launch(Dispatchers.IO) {
                val db = ItemDatabase.getInstance(this@TileSetActivity)
                val dao = db?.baseDao
                // Setting tileSort to 0 takes the item out of every slot, and clearing tileIcon
                // and deleting the cached file removes its custom image. After that, the slot's
                // service is disabled and the slot is emptied.
                item.tileSort = 0
                val oldIcon = item.tileIcon
                item.tileIcon = null
                dao?.update(item)
                deleteCachedFile(this@TileSetActivity, oldIcon)
                withContext(Dispatchers.Main) {
                    val cn = ComponentName(this@TileSetActivity, tileService[i])
                    packageManager.setComponentEnabledSetting(
                        cn,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                    )
                    list[i] = null
                    adapter?.notifyItemChanged(i)
                }
            }
        }
        b.setNegativeButton(R.string.cancel, null)
        val k = b.show()

        // The title color is applied to the dialog that show() returns.
        setDialogTitleColor(k)
    }
}
