/*
 * Shows the main item grid: a RecyclerView whose GridLayoutManager takes its span count from the
 * main_grid preference plus 4, then follows later gridSize updates. Two ItemListObserver instances
 * copy groups and items from AppLiveData, and the adapter's selection and start/end counts follow
 * LiveData too. MainItemListener takes taps and long presses. Observers and binding are released
 * in onDestroyView.
 */
package app.backup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.common.DocumentNode
import app.main.SpanSizeLookup
import app.util.AppLiveData
import app.util.AppUtils
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group

class MainFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the gridSize observer reads it with !!, so
     * it must only run while the view exists.
     */
    var binding: DocumentNode? = null

    // 分组设置
    val showUngrouped: Boolean by lazy { MainFragmentInitializer(this, 0).invoke() as Boolean }
    val selectedGroupId: Number by lazy { MainFragmentInitializer(this, 1).invoke() as Number }

    val groups = ArrayList<Group>()
    val items = ArrayList<BaseItem?>()

    // 适配器
    val adapter: ItemAdapter by lazy { MainFragmentInitializer(this, 2).invoke() as ItemAdapter }

    // 设置分组
    fun buildDisplayList(): ArrayList<Any> {
        val items = this.items
        val list = ArrayList<Any>()
        for (group in groups) {
            if (group.isShowAtMain) {
                list.add(group)
                if (group.isExpanded) {
                    val ungroupedFlag = group.sort == Int.MAX_VALUE
                    val groupId = group.id.toString()
                    for (item in items) {
                        if (item != null && (item.group == groupId || (item.group == null && ungroupedFlag)))
                            list.add(item)
                    }
                }
            }
        }
        return list
    }

    /**
     * Going by kind, groupObserver handles items and is attached to AppLiveData.items, while
     * itemObserver handles groups.
     */
    val groupObserver = ItemListObserver(this, 0)
    val itemObserver = ItemListObserver(this, 1)

    val spanSizeLookup = SpanSizeLookup(1, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rv = (inflater.inflate(
            2131492945,
            container,
            false
        ) ?: throw NullPointerException("rootView")) as RecyclerView

        binding = DocumentNode(
            rv,
            rv,
            5,
            false
        )

        // A stored main_grid of 0 gives 4 columns; the lookup must hold the same count as the
        // layout manager.
        val span = AppUtils.getIntPref(0, "main_grid") + 4
        val layoutManager = GridLayoutManager(
            rv.context, span
        )
        spanSizeLookup.spanCount = span
        layoutManager.spanSizeLookup = spanSizeLookup
        rv.layoutManager = layoutManager

        rv.adapter = adapter

        adapter.itemClickListener =
            MainItemListener(
                this
            )
        adapter.itemLongClickListener =
            MainItemListener(
                this
            )

        AppLiveData.gridSize.observe(
            viewLifecycleOwner
        ) { arg: Int ->
            val lm = (binding!!.content as RecyclerView).layoutManager
            val gridSize = arg + 4
            if (lm is GridLayoutManager) lm.setSpanCount(gridSize)
            spanSizeLookup.spanCount = gridSize
        }

        AppLiveData.selectedIndex.observe(
            viewLifecycleOwner
        ) { arg: Int ->
            if (adapter.selectedIndex != arg) adapter.selectedIndex = arg
        }

        AppLiveData.startCount.observe(
            viewLifecycleOwner
        ) { arg: Int ->
            adapter.startCount = arg
        }

        AppLiveData.endCount.observe(
            viewLifecycleOwner
        ) { arg: Int ->
            adapter.endCount = arg
        }

        AppLiveData.groups.observe(
            viewLifecycleOwner,
            itemObserver
        )
        AppLiveData.items.observe(
            viewLifecycleOwner,
            groupObserver
        )

        return binding!!.root as View
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLiveData.items.removeObserver(groupObserver)
        AppLiveData.groups.removeObserver(itemObserver)
        binding = null
    }
}
