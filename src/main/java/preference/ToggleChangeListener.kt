package preference

import com.renravik.quickpay.view.SimpleMenuToggleView

/**
 * Switch-change callback of a SimpleMenuToggleView's MySwitcher: a tap on the switch itself stores
 * the new state and reports it, like a tap on the row.
 */
class ToggleChangeListener(private val view: SimpleMenuToggleView) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // setCheckedAnimated from the row's own click reports the same state again; it is already stored.
        if (view.value == checked) return
        view.value = checked
        view.persistValue(checked)
        view.onPreferenceChangeListener?.onPreferenceChange(view, checked)
    }
}
