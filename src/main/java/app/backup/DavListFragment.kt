package app.backup

import alert.AlertDialogBuilder
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.n
import androidx.lifecycle.O_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.HistoryAdapter
import app.helper.AppHelper
import com.kaopiz.kprogresshud.f
import com.renravik.quickpay.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shared.FileNameFactory
import views.ViewLookup

class DavListFragment : n() {
    lateinit var binding: FileNameFactory
    var progressHud: f? = null
    val items = ArrayList<Any>()
    val davClient = AppHelper(22)
    val adapter: HistoryAdapter by lazy { HistoryAdapter(this) }

    fun showProgress(msg: String) {
        val hud = this.progressHud
        hud?.b()
        val current = this.progressHud
        if (current === null) {
            val hudViews = f.a(c())
            hudViews.c()
            hudViews.h = msg
            hudViews.e = true
            hudViews.g = 2
            hudViews.b = 0.5f
            val dialog = hudViews.a
            if (dialog == null || !dialog.isShowing) {
                dialog.show()
            }
            progressHud = hudViews
        } else {
            current.h = msg
            val dialog = current.a
            if (dialog == null || !dialog.isShowing) {
                dialog.show()
            }
        }
    }

    /**
     * i always holds the ID being looked up, so the exception at the end names the view that is
     * missing.
     */
    override fun L(): Dialog {
        // The inflater is created once and cached in J for later calls.
        var inflater = J
        if (inflater == null) {
            inflater = t(null)
            J = inflater
        }
        val root = inflater.inflate(R.layout.fragment_dav_list_backlist, null as ViewGroup?, false)
        var i = R.id.pb_browser_waiting
        val pbBrowser = ViewLookup.findChildViewById(root, R.id.pb_browser_waiting) as ProgressBar?
        if (pbBrowser != null) {
            i = R.id.rv_dav
            val déjà = ViewLookup.findChildViewById(root, R.id.rv_dav) as RecyclerView?
            if (déjà != null) {
                binding = FileNameFactory(root as FrameLayout, pbBrowser, déjà, 4)
                val context: Context = E()
                val rcvBacklist = binding.list as RecyclerView
                rcvBacklist.setLayoutManager(LinearLayoutManager(1))
                val rv = binding.list as RecyclerView
                rv.setAdapter(adapter)
                adapter.itemClickListener = ActionDispatcher(0, this)

                // The backup list is loaded on Dispatchers.IO, while the dialog is built and
                // returned straight away.
                O_2.d(this).launch(Dispatchers.IO) {
                    WebDavListLoader(this@DavListFragment)
                }
                val builder = AlertDialogBuilder(0, context)
                builder.setTitle(R.string.dialog_select_backup)
                (builder.params as androidx.appcompat.app.g_2).r = binding.root as FrameLayout
                return builder.create()
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(root.resources
            .getResourceName(i)))
    }

    /**
     * Callers run on Dispatchers.IO, so the message is posted on Main.
     */
    suspend fun showErrorOnMain(message: String) {
        withContext(Dispatchers.Main) {
            MessageManager.showMessage(this@DavListFragment, message)
        }
    }

    override fun q() {
        C = true
        // Clears the loaded entries, so a later load starts from an empty list.
        items.clear()
    }
}
