package app.backup

import android.graphics.Color
import app.adapters.ItemAdapter
import app.main.PagesAdapter
import app.util.AppUtils

/**
 * MainFragment's lazy values, by kind: 0 whether the page also shows items without a group, 1 the
 * id of the page's group (both as PagesAdapter set them), 2 the page's item adapter, with the
 * display settings that MainActivity gives its list (label mode, text style and size, item alpha).
 */
class MainFragmentInitializer(private val fragment: MainFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireArguments().getBoolean(PagesAdapter.SHOW_UNGROUPED)
        1 -> fragment.requireArguments().getInt(PagesAdapter.GROUP_ID)
        else -> ItemAdapter(fragment.requireContext(), ArrayList<Any>(), false).apply {
            showText = AppUtils.getIntPref(0, "main_show_text")
            textStyle = AppUtils.getIntPref(0, "main_tvStyle")
            textSize = AppUtils.getIntPref(14, "main_tvSize")
            val color = AppUtils.getThemeColor(AppUtils.isDarkMode(fragment.requireContext()))
            if (color != 0 && AppUtils.getBooleanPref("main_blur", false) && AppUtils.getIntPref(0, "main_grid") + 4 == 2)
                bgAlpha = Color.alpha(color).coerceAtLeast(25)
        }
    }
}
