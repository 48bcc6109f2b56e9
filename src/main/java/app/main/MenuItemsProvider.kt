package app.main

import app.adapters.ItemAdapter
import app.adapters.MenuEntry
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.R
import com.renravik.quickpay.act.BaseActivity
import com.renravik.quickpay.view.MenuPop

/**
 * Builds a lazily created value for its host. Kind 0: the item adapter of a MainActivity.
 * Kind 2: the "add" menu of a MenuPop, one entry per item editor (the editors of types 0..11,
 * titled from the types array) and the URL entry (itemId 99).
 */
@Suppress("UNCHECKED_CAST")
class MenuItemsProvider<T>(private val kind: Int, private val host: Any) : () -> T {
    override fun invoke(): T {
        return when (kind) {
            0 -> ItemAdapter(host as MainActivity, ArrayList<Any>(), false)
            else -> {
                val pop = host as MenuPop
                val activity = pop.context as BaseActivity
                val titles = activity.resources.getStringArray(R.array.types)
                val list = ArrayList<MenuEntry>()
                for (type in titles.indices) {
                    val component = activity.getComponentByType(type) ?: continue
                    list.add(MenuEntry(type, titles[type], 0, Class.forName(component.className)))
                }
                list.add(MenuEntry(99, activity.getString(R.string.open_url)))
                list
            }
        } as T
    }
}
