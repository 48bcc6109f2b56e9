/*
 * Feeds LiveData list updates into a MainFragment: kind 0 handles items and any other kind
 * replaces the stored groups. For items, the use_group preference picks the layout: 0 shows the
 * list as is, 1 stores it and rebuilds the grouped list, and other values keep items of the
 * selected group plus, if enabled, ungrouped ones.
 */
package app.backup

import androidx.lifecycle.Observer
import app.util.AppUtils
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group

class ItemListObserver(val owner: MainFragment, val kind: Int) :
    Observer<List<*>> {
    override fun onChanged(value: List<*>) {
        when (kind) {
            0 -> {
                when(AppUtils.getIntPref(0, "use_group")) {
                    0 -> owner.adapter.setData(value)
                    1 -> {
                        // grouped
                        owner.items.clear()
                        @Suppress("UNCHECKED_CAST")
                        owner.items.addAll(value as List<BaseItem?>)
                        // The grouped list uses whatever groups the other observer last stored; a
                        // later groups update alone does not rebuild it.
                        owner.adapter.setData(owner.buildDisplayList())
                    }

                    else -> {
                        // flat with group
                        val groupId = owner.selectedGroupId.toInt().toString()
                        val list = ArrayList<BaseItem>()
                        for (itm in value) {
                            val entity = itm as BaseItem?
                            entity?.let {
                                if (it.group == groupId || (it.group == null && owner.showUngrouped))
                                    list.add(it)
                            }
                        }
                        owner.adapter.setData(list)
                    }
                }
            }
            else -> {
                owner.groups.clear()
                @Suppress("UNCHECKED_CAST")
                owner.groups.addAll(value as List<Group>)
            }
        }
    }
}
