package app.backup

import app.adapters.ItemAdapter
import app.main.PagesAdapter

/**
 * MainFragment's lazy values, by kind: 0 whether the page also shows items without a group, 1 the
 * id of the page's group (both as PagesAdapter set them), 2 the page's item adapter.
 */
class MainFragmentInitializer(private val fragment: MainFragment, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireArguments().getBoolean(PagesAdapter.SHOW_UNGROUPED)
        1 -> fragment.requireArguments().getInt(PagesAdapter.GROUP_ID)
        else -> ItemAdapter(fragment.requireContext(), ArrayList<Any>(), false)
    }
}
