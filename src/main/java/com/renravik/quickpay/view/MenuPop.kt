/*
 * Popup menu that shows its entries in a two-column grid. It fills the adapter from a lazily built
 * list and sends item clicks to an ActionDispatcher.
 */
package com.renravik.quickpay.view

import android.annotation.SuppressLint
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.backup.ActionDispatcher
import app.adapters.MenuEntry
import app.main.MenuItemsProvider
import com.renravik.quickpay.R
import com.renravik.quickpay.act.BaseActivity

@SuppressLint("NotifyDataSetChanged")
class MenuPop(activity: BaseActivity) : AutoArrowMenuPop(activity, null) {

    /**
     * Built on the first read of value, which here happens only in the init block and only when
     * menuAdapter exists.
     */
    val itemsLazy = lazy(MenuItemsProvider<List<MenuEntry>>(2, this))

    override fun getLayoutId(): Int = R.layout.adapter_pp_menu

    companion object {
        val DEFAULT_MODE: Int = 0
    }

    init {
        // When menuAdapter is null, no data or click listener is set.
        menuAdapter?.apply {
            setItems(itemsLazy.value)
            notifyDataSetChanged()
            // The dispatcher receives this popup as its target, not the adapter.
            itemClickListener = ActionDispatcher(4, this@MenuPop)
        }
    }

    override fun setupRecyclerView(rv: RecyclerView?, activity: BaseActivity) {
        rv?.layoutManager = GridLayoutManager(activity, 2)
    }

    fun getStringById(id: Int): String {
        return context.getString(id)
    }
}
