package app.main

import androidx.recyclerview.widget.GridLayoutManager
import app.backup.MainFragment
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.room.Group

/**
 * Grid span sizes for the main lists: a Group row takes the whole width, any other row one
 * column. Kind 1 reads the rows of a MainFragment's adapter, any other kind a MainActivity's.
 */
class SpanSizeLookup(private val kind: Int, private val host: Any) : GridLayoutManager.SpanSizeLookup() {
    /** The grid's column count, set by the host together with the layout manager's. */
    @JvmField
    var spanCount = 4

    override fun getSpanSize(position: Int): Int {
        val rows = if (kind == 1) (host as MainFragment).adapter.items else (host as MainActivity).adapter.items
        return if (rows?.getOrNull(position) is Group) spanCount else 1
    }
}
