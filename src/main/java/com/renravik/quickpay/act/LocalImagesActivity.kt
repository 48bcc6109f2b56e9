/*
 * Shows the files in the app's pictures directory as a four-column grid, largest first, and lets
 * the user preview, multi-select and delete them. refreshData lists the directory on the IO
 * dispatcher. It then swaps the adapter's items on the main thread and dispatches a DiffUtil
 * result built from the old and new lists. Selection state lives in the adapter as selectionMode
 * and selectedFiles, and the toolbar action, long clicks and back presses toggle it. Deletion asks
 * for confirmation, deletes on IO, then clears the selection and reloads through refreshData.
 */
package com.renravik.quickpay.act

import android.content.DialogInterface
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DiffCallback
import app.adapters.LocalImagesAdapter
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import databinding.LocalImagesBinding
import app.util.AppUtils
import util.hideView
import util.invisibleView
import util.showView
import com.renravik.quickpay.R
import dialog.AlertDialogBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalImagesActivity : BaseBindingActivity<LocalImagesBinding>(), OnItemClickListener,
    OnItemLongClickListener, View.OnClickListener {

    private val adapter by lazy { LocalImagesAdapter(this) }
    /**
     * Holds the latest directory listing, and refreshData hands it to the diff callback as the new
     * list. It is replaced on every reload and cleared in onDestroy.
     */
    val list = ArrayList<File>()

    private fun hasUsage(url: String) {

    }

    /**
     * Does nothing unless selection mode is on and at least one file is selected. The selected
     * count is put into the confirmation message, and the positive button passes the work to
     * onDeleteConfirm.
     */
    private fun deleteSelects() {
        if (!adapter.selectionMode) return
        val size = adapter.selectedFiles?.size ?: 0
        if (size == 0) return
        AlertDialogBuilder(0, this).apply {
            setTitle(R.string.text_tip)
            setMessage(getString(R.string.text_confirm_delete_files, size))
            setPositiveButton(R.string.text_confirm) { di, i -> onDeleteConfirm(this@LocalImagesActivity, di, i) }
            setNegativeButton(R.string.text_cancel, null)
            show()
        }

    }

    /**
     * Finds the file from data, not from position, and ignores data that is not a File. In
     * selection mode a tap toggles the file in selectedFiles and redraws only that cell; otherwise
     * it opens the preview.
     */
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int, data: Any?) {
        val file = data as? File ?: return
        if (adapter!!.selectionMode) {
            adapter!!.selectedFiles?.let {
                if (it.contains(file)) it.remove(file) else it.add(file)
                adapter!!.notifyItemChanged(position)
            }
        } else {
            previewImage(file.path)
        }
    }

    /**
     * Opens ImageActivity with the file path in the "icon" extra and "alertShow" set to true.
     */
    private fun previewImage(icon: String?) {
        val intent = Intent(this, ImageActivity::class.java)
        intent.putExtra("icon", icon)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("alertShow", true)
        startActivity(intent)
    }

    /**
     * Returns early when already in the requested mode, so repeated calls neither reset the
     * toolbar text nor clear the selection. Leaving selection mode clears the selection, redraws
     * every cell and reloads from disk.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun multiSelect(enable: Boolean) {
        if (adapter.selectionMode == enable) {
            return
        }
        adapter.selectionMode = enable
        (binding.toolbar.actionText as TextView).setText(if (enable) R.string.text_cancel_select else R.string.text_select_more)
        if (enable) {
            showView(binding.deleteButton)
        } else {
            hideView(binding.deleteButton)
            adapter.selectedFiles.clear()
            adapter.notifyDataSetChanged()
            refreshData()
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // In selection mode a back press only leaves selection mode; the activity closes only when
        // selection mode is already off.
        if (adapter!!.selectionMode) {
            multiSelect(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A long press swaps the meaning of a tap. Outside selection mode it turns selection mode on
     * and selects the pressed file; inside it, it previews the file. It returns true in every
     * case, so the event is always consumed.
     */
    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int, data: Any?): Boolean {
        val file = data as? File ?: return true
        if (adapter!!.selectionMode) {
            previewImage(file.path)
        } else {
            multiSelect(true)
            adapter.selectedFiles?.let {
                if (it.contains(file)) it.remove(file) else it.add(file)
                adapter!!.notifyItemChanged(position)
            }
        }
        return true
    }

    /**
     * Shows the empty layout while loading and makes it invisible once listing ends, whether or
     * not any files were found. listFiles gives null for a missing or unreadable directory, and
     * then the grid ends up empty.
     */
    fun refreshData() {
        showView(binding.emptyLayout.layout as FrameLayout)
        lifecycleScope.launch(Dispatchers.IO) {
            val files = File(AppUtils.getPicsDir(this@LocalImagesActivity)).listFiles()
            // Sorts by byte length, descending: files of 10, 300 and 50 bytes show as 300, 50, 10.
            if (files != null && files.size > 1) {
                files.sortByDescending { it.length() }
            }
            withContext(Dispatchers.Main) {
                invisibleView(binding.emptyLayout.layout as FrameLayout)
                list.clear()
                if (files != null) list.addAll(files)
                // Copies the current items before they are cleared, because the diff still needs
                // the previous contents after the adapter's list is overwritten.
                val oldL = ArrayList(adapter.items)
                adapter.items.clear()
                adapter.items.addAll(list)
                // The diff callback is created once and then reused; each refresh replaces its old
                // and new lists.
                if (adapter.selectionListener == null) {
                    adapter.selectionListener = DiffCallback(3)
                }
                adapter.selectionListener!!.oldList = oldL
                adapter.selectionListener!!.newList = list
                DiffUtil.calculateDiff(adapter.selectionListener!!).dispatchUpdatesTo(adapter)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        (binding.toolbar.tvTitle as TextView).setText(R.string.text_local_imgs)
        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerView.adapter = adapter
        adapter.itemClickListener = this
        adapter.itemLongClickListener = this
        // Registers this activity for the back icon, the action text and the delete button;
        // onClick then dispatches on the view id.
        AppUtils.setClickListeners(
            this,
            binding.toolbar.ivBack as ImageView, binding.toolbar.actionText as TextView, binding.deleteButton
        )
        (binding.toolbar.actionText as TextView).apply {
            showView(this)
            setText(R.string.text_select_more)
        }
        refreshData()
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.iv_back -> onBackPressed()
                R.id.delete_button -> deleteSelects()
                else -> {
                    // The toolbar action text flips selection mode on or off.
                    if (it.id == R.id.tv_action) {
                        multiSelect(!adapter.selectionMode)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        list.clear()
    }

    override fun setViewBinding(): LocalImagesBinding {
        return LocalImagesBinding.inflate(layoutInflater)
    }

    companion object {
        /** Deletes the selected files after the confirm dialog (DialogClickDispatcher2 type 4). */
        @JvmStatic
        fun onDeleteConfirm(act: LocalImagesActivity, di: DialogInterface?, which: Int) = with(act) {
            // Takes a snapshot of the selection on the main thread, so the IO loop iterates a copy
            // instead of the adapter's live collection.
            val selected = adapter.selectedFiles.toList()
            lifecycleScope.launch(Dispatchers.IO) {
                selected.let { files ->
                    for (f in files) {
                        f?.let {
                            try {
                                // File.delete reports failure by returning false. Thrown
                                // exceptions are only printed, so the loop goes on to the next
                                // file.
                                it.delete()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Clearing the selection and the reload both touch main-thread state, so
                    // they run on the main thread.
                    withContext(Dispatchers.Main) {
                        adapter.selectedFiles.clear()
                        refreshData()
                    }
                }
            }
        }
    }
}
