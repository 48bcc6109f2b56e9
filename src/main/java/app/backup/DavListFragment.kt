/*
 * Shows the backups stored on a WebDAV server in a dialog. onCreateDialog binds a progress bar and
 * a RecyclerView, attaches a HistoryAdapter over the shared items list, starts WebDavListLoader on
 * the IO dispatcher and wraps the view in an alert dialog. The items list, the davClient and the
 * progressHud are shared with the loader and with restoreFromDav. The progress and error display
 * must run on the main thread; showErrorOnMain switches there itself. refreshList either reloads
 * the list or closes the dialog.
 */
package app.backup

import android.view.View
import androidx.viewbinding.ViewBindings

import dialog.AlertDialogBuilder
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.HistoryAdapter
import com.kaopiz.kprogresshud.KProgressHUD
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui.binding.FragmentDavListBinding as FileNameFactory

class DavListFragment : DialogFragment() {
    lateinit var binding: FileNameFactory
    /**
     * Created on the first showProgress call and reused after that.
     */
    var progressHud: KProgressHUD? = null
    /**
     * Backing list for the adapter, shared with the loaders and emptied in onDestroy.
     */
    val items = ArrayList<Any>()
    /**
     * One WebDAV client serves the whole dialog; restoreFromDav downloads through it.
     */
    val davClient = OkHttpSardine()
    /**
     * Built lazily because requireContext throws before the fragment is attached; the first access
     * is in onCreateDialog.
     */
    val adapter: HistoryAdapter by lazy { HistoryAdapter(requireContext(), items) }

    /**
     * Must run on the main thread. When a HUD exists, it is dismissed and then shown again with
     * the new label; the first call creates and shows a new HUD.
     */
    fun showProgress(msg: String) {
        val hud = this.progressHud
        hud?.dismiss()
        val current = this.progressHud
        if (current === null) {
            val hudViews = KProgressHUD.create(requireActivity())
            hudViews.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            hudViews.setLabel(msg)
            // A cancellable HUD can be closed with Back, so a slow restore does not lock the
            // screen.
            hudViews.setCancellable(true)
            hudViews.setAnimationSpeed(2)
            hudViews.setDimAmount(0.5f)
            if (!hudViews.isShowing) {
                hudViews.show()
            }
            progressHud = hudViews
        } else {
            current.setLabel(msg)
            if (!current.isShowing) {
                current.show()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment's inflater is created once and cached by the fragment.
        val inflater = android.view.LayoutInflater.from(requireContext())
        // The view is inflated without a parent because the dialog supplies its container through
        // setView.
        val root = inflater.inflate(R.layout.fragment_dav_list_backlist, null as ViewGroup?, false)
        // i holds the ID being looked up, so the exception below names the first view that is
        // missing.
        var i = R.id.pb_browser_waiting
        val pbBrowser = ViewBindings.findChildViewById<View>(root, R.id.pb_browser_waiting) as ProgressBar?
        if (pbBrowser != null) {
            i = R.id.rv_dav
            val déjà = ViewBindings.findChildViewById<View>(root, R.id.rv_dav) as RecyclerView?
            if (déjà != null) {
                binding = FileNameFactory(root as FrameLayout, pbBrowser, déjà)
                val context: Context = requireContext()
                val rcvBacklist = binding.list as RecyclerView
                rcvBacklist.setLayoutManager(LinearLayoutManager(context))
                val rv = binding.list as RecyclerView
                rv.setAdapter(adapter)
                adapter.itemClickListener = ActionDispatcher(0, this)

                // Loading starts on the IO dispatcher before the dialog is returned, so the list
                // fills in after the dialog appears.
                lifecycleScope.launch(Dispatchers.IO) {
                    WebDavListLoader(this@DavListFragment).load()
                }
                val builder = AlertDialogBuilder(0, context)
                builder.setTitle(R.string.dialog_select_backup)
                builder.setView(binding.root as FrameLayout)
                return builder.create()
            }
        }
        // Reached only when the layout lacks one of the two required views.
        throw NullPointerException("Missing required view with ID: ".plus(root.resources
            .getResourceName(i)))
    }

    /**
     * Safe to call from any coroutine, because the message task is moved to the main thread first.
     */
    suspend fun showErrorOnMain(message: String) {
        withContext(Dispatchers.Main) {
            ShowMessageTask(this@DavListFragment, message).run()
        }
    }

    /**
     * Reloads the WebDAV list now (refreshNow) or when the dialog is shown again (refreshLater);
     * with neither, the list has served its purpose and the dialog closes.
     */
    fun refreshList(refreshNow: Boolean, refreshLater: Boolean) {
        if (refreshNow) {
            // A fresh loader runs on the IO dispatcher; the dialog stays open.
            lifecycleScope.launch(Dispatchers.IO) { WebDavListLoader(this@DavListFragment).load() }
        } else if (!refreshLater) {
            // The state-loss variant lets the dialog close even after the fragment's state has
            // been saved, without throwing.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Emptying the list on destroy leaves the adapter with no items from this dialog.
        items.clear()
    }
}
