/*
 * Lets the user pick a tile icon from a list loaded over HTTP and returns the chosen icon to the
 * caller as an activity result. onCreate builds the OkHttp client, sets up the grid adapter and
 * search field, then calls loadData. The load callback fills both list (the full set) and filters
 * (what the adapter shows) on the UI thread. Each edit of the search text runs onFilter, which
 * matches titles against a copy of list off the main thread and replaces filters back on the main
 * thread. Tapping an item calls select, which sets the result and finishes.
 */
package com.renravik.quickpay.act

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import app.adapters.OnItemClickListener
import app.adapters.TileIconsAdapter
import app.ui.binding.SearchPanelBinding
import app.util.AppUtils
import util.invisibleView
import util.setViewVisibleOrGone
import util.showView
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.TileIconsBean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

class TileIconsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate, and every view access in this class assumes onCreate has already run.
     */
    lateinit var binding: SearchPanelBinding

    /**
     * Taken from the "url" extra; loadData falls back to a built-in address when it is null or
     * blank.
     */
    private var url: String? = null
    private lateinit var client: OkHttpClient
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private var call: Call? = null
    /**
     * Holds the latest filter run so that a newer edit cancels the older run before its results
     * are applied.
     */
    private var filterJob: Job? = null
    /**
     * Full loaded data, which only applyLoadedList replaces.
     */
    val list = ArrayList<TileIconsBean.DataBean>()
    /**
     * The same instance is handed to TileIconsAdapter, so it is changed in place and then
     * notified, never reassigned.
     */
    val filters = ArrayList<TileIconsBean.DataBean>()
    val adapter: TileIconsAdapter by lazy { TileIconsAdapter(this, filters) }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            // With no focused view there is no window token, so the method returns without
            // touching the keyboard.
            val w = currentFocus?.windowToken ?: return
            imm.hideSoftInputFromWindow(w, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initOkClient() {
        var b = OkHttpClient.Builder().apply {
            connectTimeout(10L, TimeUnit.SECONDS)
            readTimeout(15L, TimeUnit.SECONDS)
        }
        client = b.build()
    }

    private fun loadData() {
        // The overlay stays up until applyLoadedList or a failure path hides it.
        binding.overlay.root.visibility = View.VISIBLE
        val url = url.takeUnless { it.isNullOrBlank() }
            ?: "https://repo.example/backup/raw/master/tileIcon.json"
        val request = Request.Builder()
            .url(url).addHeader(
                "Referer",
                "https://repo.example/backup/blob/master"
            )
            .method("GET", null)
            .build()
        call = client.newCall(request).apply {
            // OkHttp runs these callbacks on a worker thread, so every view change goes through
            // runOnUiThread.
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    runOnUiThread {
                        binding.overlay.root.visibility = View.INVISIBLE
                        Toast.makeText(
                            this@TileIconsActivity,
                            R.string.load_data_err,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    if (response.isSuccessful && body != null) {
                        val json = try {
                            // string() reads and closes the body; a malformed payload becomes null
                            // and is reported through loadFail instead of throwing on the worker
                            // thread.
                            Gson().fromJson(body.string(), TileIconsBean::class.java)
                        } catch (e: Exception) {
                            null
                        }
                        if (json == null) {
                            loadFail()
                            return
                        }
                        val data = json.data
                        runOnUiThread {
                            applyLoadedList(data)
                        }
                    } else {
                        // A non-success response is closed explicitly because its body is never
                        // read.
                        response.close()
                        loadFail()
                    }
                }
            })
        }
    }

    /**
     * Called from the network thread, so the work is posted to the UI thread.
     */
    internal fun loadFail() {
        runOnUiThread {
            binding.overlay.root.visibility = View.INVISIBLE
            Toast.makeText(this@TileIconsActivity, R.string.load_data_err, Toast.LENGTH_SHORT).show()
        }
    }

    private fun applyLoadedList(data: List<TileIconsBean.DataBean>) {
        binding.backButton.visibility = View.VISIBLE
        binding.overlay.root.visibility = View.INVISIBLE
        // Both lists are cleared before refilling, so a repeated load replaces the data instead of
        // appending to it. The grid shows every item until a search is typed.
        list.clear()
        filters.clear()
        list += data
        filters += data
        adapter.notifyDataSetChanged()
    }

    private fun onFilter(str: String) {
        // The copy is taken on the main thread, so the background loop never reads list while it
        // changes.
        val snapshot = ArrayList(list)
        filterJob?.cancel()
        filterJob = scope.launch(Dispatchers.IO) {
            val tmp = ArrayList<TileIconsBean.DataBean>()
            for (o in snapshot) {
                // Case-sensitive substring match: "Pay" matches "QuickPay" but not "quickpay". An
                // empty query matches every item with a non-null title, and a null title never
                // matches.
                if (o.title?.contains(str) == true) {
                    tmp += o
                }
            }
            // filters backs the adapter, so it is only changed on the main thread.
            withContext(Dispatchers.Main) {
                filters.clear()
                filters += tmp
                adapter.notifyDataSetChanged()
            }
        }
    }


    private fun select(o: TileIconsBean.DataBean) {
        val intent = Intent()
        // The caller reads the "icon" extra from the RESULT_OK result.
        intent.putExtra("icon", o.icon)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun showKeyboard() {
        binding.etSearch.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.etSearch, 0)
    }

    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // A visible search field means search mode. Back leaves search mode instead of closing the
        // screen: it clears the text, which re-runs the filter through the text watcher, and
        // restores the back arrow.
        if (binding.etSearch.visibility == View.VISIBLE) {
            hideKeyboard()
            binding.etSearch.setText("")
            binding.etSearch.visibility = View.INVISIBLE
            binding.backButton.setImageResource(R.drawable.back_arrow)
            binding.backButton.showView()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.backButton.id -> onBackPressed()
            // The first tap opens the search field and keyboard and turns the back button into a
            // close icon. Later taps only clear the text.
            binding.clearButton.id -> {
                if (binding.etSearch.visibility == View.VISIBLE) {
                    binding.etSearch.setText("")
                } else {
                    binding.etSearch.visibility = View.VISIBLE
                    binding.backButton.setImageResource(R.drawable.close)
                    showKeyboard()
                }
                // Hidden in both cases; afterTextChanged shows it again once text is entered.
                binding.backButton.invisibleView()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchPanelBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        initOkClient()
        binding.resultList.layoutManager = GridLayoutManager(this, 4)
        binding.resultList.adapter = adapter
        // Only DataBean items lead to select; clicks on any other item type are ignored.
        adapter.itemClickListener = OnItemClickListener { _, _, _, item ->
            if (item is TileIconsBean.DataBean) {
                select(item)
            }
        }

        url = intent.getStringExtra("url")
        // Shows the "title" extra, or the loading string when that extra is absent.
        binding.emptyText.text = intent.getStringExtra("title") ?: getString(R.string.loading)
        AppUtils.setClickListeners(this, binding.clearButton, binding.backButton, binding.overlay.root)
        loadData()
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shown while the field holds text or while search mode is off. It is hidden only
                // for an open, empty search field.
                binding.backButton.setViewVisibleOrGone(
                    !s.isNullOrEmpty() || binding.etSearch.visibility != View.VISIBLE
                )
                onFilter(s?.toString() ?: "")
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending request when the screen is torn down.
        call?.cancel()
        list.clear()
        filters.clear()
    }

}
