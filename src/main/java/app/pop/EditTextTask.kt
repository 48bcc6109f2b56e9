package app.pop

import android.widget.AutoCompleteTextView
import app.util.AppUtils

/**
 * Posted to the URL field of the "open URL" dialog: kind 0 shows the history drop-down once the
 * field is laid out, kind 1 focuses the field and shows the keyboard.
 */
class EditTextTask(val editText: AutoCompleteTextView, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            if (editText.windowToken != null) editText.showDropDown()
        } else {
            editText.requestFocus()
            AppUtils.showKeyboard(editText)
        }
    }
}
