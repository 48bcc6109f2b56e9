package app.util

import androidx.lifecycle.MutableLiveData
import com.renravik.quickpay.room.BaseItem
import com.renravik.quickpay.room.Group

/**
 * App-wide observable state shared between the main screens and the UI settings: the loaded
 * items and groups, and the display settings changed at run time.
 */
object AppLiveData {
    /** The items of the main screen. */
    @JvmField
    val items = MutableLiveData<List<BaseItem>>()

    /**
     * The groups of the main screen; with use_group 2 there is one page per group. It starts
     * empty, so MainActivity2 gets its one page without groups.
     */
    @JvmField
    val groups = MutableLiveData<List<Group>>(listOf())

    /** The main_grid preference; the grid has this plus 4 columns. */
    @JvmField
    val gridSize = MutableLiveData<Int>()

    @JvmField
    val selectedIndex = MutableLiveData<Int>()

    @JvmField
    val startCount = MutableLiveData<Int>()

    @JvmField
    val endCount = MutableLiveData<Int>()

    @JvmField
    val labelColor = MutableLiveData<Int>()

    @JvmField
    val labelSize = MutableLiveData<Int>()

    @JvmField
    val tvSize = MutableLiveData<Int>()

    /** The main_tvSize preference (label text size of the main screen). */
    @JvmField
    val mainTvSize = MutableLiveData<Int>()

    /** The use_group preference. */
    @JvmField
    val multiGroup = MutableLiveData<Int>()

    /** The main_full_show preference. */
    @JvmField
    val fullHeight = MutableLiveData<Boolean>()
}
