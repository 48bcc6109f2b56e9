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
import androidx.appcompat.app.g_2
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MenuEntry
import app.adapters.OnItemClickListener
import app.command.ViewCommand
import app.compat.InputContentInfo
import app.content.ContentBuilder
import app.content.ContentBuilderCompat
import app.content.ViewContentCompat
import app.dav.HistoryRecord
import app.dialog.AlertDialogBuilder
import app.helper.AppHelper
import app.input.OnCommitContentListener
import app.main.DialogClickListener
import app.pop.EditTextTask
import app.pop.PopItemClickListener
import app.task.TaskCallback
import app.util.AppUtils
import app.util.BackupManager
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.renravik.quickpay.act.BaseCusActivity
import com.renravik.quickpay.view.AutoArrowMenuPop
import com.renravik.quickpay.view.ImageMenuPop
import com.renravik.quickpay.view.MenuPop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * kind selects the role: 0 restores a backup from the list, 2 and 3 forward clicks from their
 * pops, and any other value handles MenuPop entries. owner must be of the matching type or the
 * cast throws.
 */
class ActionDispatcher(val kind: Int, val owner: Any) : OnItemClickListener, TaskCallback, ViewCommand, OnCommitContentListener {
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        when(kind) {
            0 -> {
                // 备份列表
                (item as? HistoryRecord)?.let {
                    val baseUrl = BackupManager.getDavUrl()
                    val folder = BackupManager.getDavFolder()
                    // Strips one trailing slash and keeps the last path segment, e.g.
                    // "/dav/backups/b1.zip/" gives "b1.zip".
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
                    val owner = owner as DavListFragment
                    val msg = owner.getString(2131820811)
                    // The progress indicator is shown on the main thread before the restore starts
                    // on IO.
                    owner.showProgress(msg)
                    owner.lifecycleScope.launch(Dispatchers.IO) {
                        val daos = DavRestoreAction(owner, url)
                        daos.execute()
                    }
                }
            }
            2 -> {
                with(owner as AutoArrowMenuPop) {
                    // Forwards to the activity, which must implement PopItemClickListener. The pop
                    // closes either way.
                    activity?.let { (it as PopItemClickListener).onPopItemClick(position, item as MenuEntry?) }
                    dismiss()
                }
            }
            3 -> {
                with(owner as ImageMenuPop) {
                    // A set listener takes the click. The activity's onPopClick is used only when
                    // there is none.
                    listener?.onPopItemClick(position, item as MenuEntry?)
                        ?: (context as? BaseCusActivity)?.onPopClick(position)
                    dismiss()
                }
            }
            else -> {
                with(owner as MenuPop) pop@{
                    (item as? MenuEntry)?.let {
                        val target = it.targetClass
                        if (target != null) {
                            // Entries with a target class open that screen, and the result returns
                            // under request code 834.
                            context.startActivityForResult(Intent(context, target), 834)
                        } else if (it.itemId == 99) {
                            val layout = View.inflate(context, 2131492935, null)
                            val editText =
                                layout.findViewById<View>(2131296477) as AutoCompleteTextView
                            val list = AppUtils.getNetUrlHistory()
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
                                (params as g_2).r = layout
                                setPositiveButton(
                                    2131821057,
                                    PreferenceChangeListener(
                                        1,
                                        editText,
                                        this@pop
                                    )
                                )
                                setNegativeButton(2131820704, null)
                                setNeutralButton(
                                    2131821235,
                                    DialogClickListener(
                                        4,
                                        this@pop
                                    )
                                )
                                show()
                                val window = getDialog().window
                                window?.setSoftInputMode(5)
                            }
                            editText.post(EditTextTask(editText, 1))
                        }
                    }
                    // Runs for every entry, including ones that matched no branch.
                    dismiss()
                }
            }
        }
    }

    override fun call() {
        // Shows owner's string form as a toast.
        AppHelper.showPlainToast(owner.toString())
    }

    override fun perform(view: View?): Boolean {
        val handleView = owner as BottomSheetDragHandleView
        // Does nothing and reports the click as unhandled while f is false.
        if (!handleView.f) return false
        with(handleView.d) {
            // Maps state 4 to 3 when b is set, else to 6. Maps state 3 to 4 when b is set, else to
            // 6. Any other state goes to 3 when g is set, else to 4.
            val v = if (L_3 == 4) if (b) 3 else 6
            else if (L_3 == 3) if (b) 4 else 6
            else if (handleView.g) 3 else 4
            K(v)
        }
        return true
    }

    override fun onCommitContent(info: AppHelper, i: Int, b: Bundle?): Boolean {
        var bundle = b
        // Bit 1 of i asks for read permission first. On API 25 and up, a failed request rejects
        // the content by returning false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (i and 1) != 0) {
            try {
                (info.payload as InputContentInfo).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed", e
                )
                return false
            }

            val parcelable = (info.payload as InputContentInfo).unwrap() as Parcelable
            // Copies the incoming extras so the caller's Bundle is not modified when the content
            // info is added.
            bundle = if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                parcelable
            )
        }
        val content = info.payload as InputContentInfo

        val clipData = ClipData(content.getDescription(), ClipData.Item(content.getContentUri()))

        val cb: ContentBuilder
        // API 31 and up builds through AppHelper, while older versions fill the compat builder.
        // Both use source 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            cb = AppHelper(clipData, 2)
        } else {
            val compat = ContentBuilderCompat()
            cb = compat
            compat.clip = clipData
            compat.source = 2
        }

        cb.setLinkUri(content.getLinkUri())
        cb.setExtras(bundle)

        // Returns true only when getLocalSourceRecord yields null.
        return ViewContentCompat.getLocalSourceRecord(owner as AppCompatEditText, cb.build()) == null
    }
}
