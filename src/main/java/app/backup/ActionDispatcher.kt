/*
 * Routes row clicks from lists and popups to an action chosen by a kind code fixed at
 * construction, with owner being the fragment or view that owns the rows. A backup row becomes a
 * download URL and starts a restore off the main thread. Popup rows pass the chosen entry to a
 * listener or activity and close the popup, preference menu rows update the selected value, and
 * plain menu rows open a screen or a URL input dialog.
 */
package app.backup

import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MenuEntry
import app.adapters.OnItemClickListener
import com.thegrizzlylabs.sardineandroid.DavResource as HistoryRecord
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import app.pop.EditTextTask
import app.pop.PopItemClickListener
import app.util.AppUtils
import app.util.BackupManager
import com.renravik.quickpay.act.WebActivity
import com.renravik.quickpay.view.SimpleMenuIntView
import com.renravik.quickpay.view.SimpleMenuView
import com.renravik.quickpay.act.BaseCusActivity
import com.renravik.quickpay.view.AutoArrowMenuPop
import com.renravik.quickpay.view.ImageMenuPop
import com.renravik.quickpay.view.MenuPop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind decides how owner is cast: 0 needs a DavListFragment, 2 an AutoArrowMenuPop, 3 an
 * ImageMenuPop, 5 a SimpleMenuIntView, 6 a SimpleMenuView, and every other value a MenuPop; a
 * mismatch throws ClassCastException on the first click.
 */
class ActionDispatcher(val kind: Int, val owner: Any) : OnItemClickListener {
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        when(kind) {
            0 -> {
                // 备份列表
                (item as? HistoryRecord)?.let {
                    val baseUrl = BackupManager.getDavUrl()
                    val folder = BackupManager.getDavFolder()
                    // The name is the last path segment after one trailing slash is dropped, e.g.
                    // href path /dav/backup/data.zip/ gives data.zip, so the URL becomes baseUrl +
                    // folder + "/data.zip".
                    var path = it.href.path
                    val name = try {
                        if (path.endsWith("/")) {
                            path = path.substring(0, path.length - 1)
                        }
                        path.substring(path.lastIndexOf('/') + 1)
                    } catch (e: StringIndexOutOfBoundsException) {
                        HistoryRecord.log.warning("Failed to parse name from path $path")
                        null
                    }
                    val url = "$baseUrl$folder/$name"
                    // This local owner shadows the constructor value; the progress message shows
                    // on the calling thread, then restoreFromDav runs on the IO dispatcher in the
                    // fragment's lifecycle scope, so it is cancelled when that lifecycle is
                    // destroyed.
                    val owner = owner as DavListFragment
                    val msg = owner.getString(2131820811)
                    owner.showProgress(msg)
                    owner.lifecycleScope.launch(Dispatchers.IO) {
                        owner.restoreFromDav(url)
                    }
                }
            }
            2 -> {
                with(owner as AutoArrowMenuPop) {
                    // The activity is cast without a check, so it must implement
                    // PopItemClickListener; with no activity attached only dismiss runs.
                    activity?.let { (it as PopItemClickListener).onPopItemClick(position, item as MenuEntry?) }
                    dismiss()
                }
            }
            // 5 and 6: a row of a SimpleMenuIntView / SimpleMenuView popup; the listener may veto
            // the new value. The popup closes by itself.
            5 -> with(owner as SimpleMenuIntView) {
                // An out-of-range position or null entryValues returns early with nothing set; the
                // index is applied unless the listener returns false, so having no listener
                // accepts the change.
                val value = entryValues?.getOrNull(position) ?: return
                if (onPreferenceChangeListener?.onPreferenceChange(this, value) != false) setValueIndex(position)
            }
            6 -> with(owner as SimpleMenuView) {
                val value = entryValues?.getOrNull(position) ?: return
                if (onPreferenceChangeListener?.onPreferenceChange(this, value) != false) setValueIndex(position)
            }
            3 -> {
                with(owner as ImageMenuPop) {
                    // The context's onPopClick is used when the listener call yields null, which
                    // includes having no listener.
                    listener?.onPopItemClick(position, item as MenuEntry?)
                        ?: (context as? BaseCusActivity)?.onPopClick(position)
                    dismiss()
                }
            }
            else -> {
                // The popup is dismissed after every click, including rows that carry no
                // MenuEntry.
                with(owner as MenuPop) pop@{
                    (item as? MenuEntry)?.let {
                        val target = it.targetClass
                        // A target class takes priority; without one, only itemId 99 does
                        // anything, by opening the URL dialog.
                        if (target != null) {
                            context.startActivityForResult(Intent(context, target), 834)
                        } else if (it.itemId == 99) {
                            val layout = View.inflate(context, 2131492935, null)
                            val editText =
                                layout.findViewById<View>(2131296477) as AutoCompleteTextView
                            val list = AppUtils.getNetUrlHistory()
                            // Saved URLs become dropdown suggestions; with no history the adapter
                            // is cleared so no suggestions show.
                            if (list != null && list.isNotEmpty()) {
                                editText.setAdapter(
                                    ArrayAdapter(
                                        context,
                                        android.R.layout.simple_dropdown_item_1line, list
                                    )
                                )
                                editText.post(
                                    EditTextTask(
                                        editText,
                                        0
                                    )
                                )
                            } else {
                                editText.setAdapter(null as ArrayAdapter<String>?)
                            }
                            editText.hint = "URL"
                            with(AlertDialogBuilder(0, context)) {
                                setTitle(2131820965)
                                setView(layout)
                                setPositiveButton(
                                    2131821057,
                                    { _, _ ->
                                        // Opens the typed URL in the web page screen and keeps it in the history.
                                        val url = editText.text.toString().trim()
                                        // Whitespace-only input is dropped, so nothing is stored
                                        // or opened.
                                        if (url.isNotEmpty()) {
                                            AppUtils.addNetUrlHistory(url)
                                            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url))
                                        }
                                    }
                                )
                                setNegativeButton(2131820704, null)
                                // This button overwrites the saved "net_url_history" value and
                                // opens nothing.
                                setNeutralButton(
                                    2131821235,
                                    { _, _ -> AppUtils.saveString("net_url_history", "") }
                                )
                                val dialog = show()
                                val window = dialog.window
                                window?.setSoftInputMode(5)
                            }
                            editText.post(EditTextTask(editText, 1))
                        }
                    }
                    dismiss()
                }
            }
        }
    }

    fun call() {
        // Shows owner's string form as a plain toast.
        AppHelper.showPlainToast(owner.toString())
    }
}
