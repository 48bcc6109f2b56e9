package app.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.backup.MainFragment
import com.renravik.quickpay.room.Group

/**
 * MainActivity2's pages: [pageCount] grids of items (MainFragment). Page i shows the group at i of
 * [groups] when there is one; the page of the group sorted last (or a page without a group) also
 * shows the items that have no group.
 */
class PagesAdapter(activity: FragmentActivity, private val pageCount: Int, private val groups: List<*>) :
    FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = pageCount

    override fun createFragment(position: Int): Fragment {
        val group = groups.getOrNull(position) as Group?
        return MainFragment().apply {
            arguments = Bundle().apply {
                putInt(GROUP_ID, group?.id ?: -1)
                putBoolean(SHOW_UNGROUPED, group == null || group.sort == Int.MAX_VALUE)
            }
        }
    }

    companion object {
        const val GROUP_ID = "group_id"
        const val SHOW_UNGROUPED = "show_ungrouped"
    }
}
