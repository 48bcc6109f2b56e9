/*
 * Fetches a JSON list of city health-code configurations over HTTP, shows them in a two-column
 * grid with a text filter, and turns a tapped city into a rule that RulesActivity is opened to
 * add. onCreate builds the OkHttp client and adapter, then calls loadData, whose background
 * callback parses the reply with Gson, assigns icons, prepends a default entry and hands the
 * result to the main thread. The list field holds every loaded city, while filters is the
 * adapter's own backing list, which onFilter rebuilds from a snapshot of list. A return from
 * RulesActivity under request code 834 sets hasChange, and the final back press turns that into
 * RESULT_OK for the caller.
 */
package com.renravik.quickpay.act

import androidx.recyclerview.widget.RecyclerView
import app.adapters.OnItemClickListener
import app.adapters.CityAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.AlipayHealthBean
import com.renravik.quickpay.bean.RulesBean
import app.ui.binding.SearchPanelBinding
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.AppUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import dialog.AlertDialogBuilder

class AlipayHealthCodeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Full set of loaded cities and the source every filter pass starts from; only changed on the
     * main thread.
     */
    private val list = ArrayList<AlipayHealthBean.CityConfigBean>()
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter on the old
     * one.
     */
    private val filters = ArrayList<AlipayHealthBean.CityConfigBean>()

    private val adapter: CityAdapter by lazy {
        CityAdapter(this@AlipayHealthCodeActivity, filters)
    }
    /**
     * Set by any result arriving for request code 834, whatever its result code, and read only by
     * onBackPressed.
     */
    private var hasChange = false

    lateinit var binding: SearchPanelBinding

    private lateinit var client: OkHttpClient
    /**
     * Kept so onDestroy can cancel the request loadData started; stays null if loadData never ran.
     */
    private var call: Call? = null

    /**
     * The url parameter defaults to bean.url, but both callers pass the path that was chosen, so
     * one city can yield rules with different paths.
     */
    private fun getRuleBean(
        bean: AlipayHealthBean.CityConfigBean,
        url: String? = bean.url
    ): RulesBean.DataBean = RulesBean.DataBean().apply {
        type = 2
        subname = getString(2131820621)
        path = url
        name = bean.cityName
        icon = bean.icon
    }

    /**
     * Hides the keyboard through the focused view's window token; with no focused view nothing
     * happens, and any exception is only printed.
     */
    private fun hideKeyboard() {
        val inputMgr =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            val v = currentFocus
            v?.windowToken?.apply {
                inputMgr.hideSoftInputFromWindow(this, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must run before loadData, because client is lateinit and reading it first would throw
     * UninitializedPropertyAccessException.
     */
    private fun initOkClient() {
        // 10 s connect timeout, 15 s read timeout
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(10L, TimeUnit.SECONDS)
        builder.readTimeout(15L, TimeUnit.SECONDS)
        client = builder.build()
    }

    private fun loadData() {
        // An "url" intent extra overrides the built-in address.
        val url = intent.getStringExtra("url")
            ?: "https://gitee.com/example-user/filebackup/raw/master/quickpay/city-config-h5data.json"
        // The overlay acts as the loading indicator and is hidden again on every success and
        // failure path.
        binding.overlay.content.visibility = View.VISIBLE
        val requestBuilder = Request.Builder()
        requestBuilder.url(url)
        requestBuilder.header("Referer", "https://gitee.com/example-user/filebackup/blob/master/quickpay")
        requestBuilder.method("GET", null)
        val request = requestBuilder.build()
        val realCall = client.newCall(request)
        call = realCall
        // OkHttp calls these callbacks on its own worker thread, so every view change below goes
        // through runOnUiThread.
        realCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread {
                    binding.overlay.content.visibility = View.INVISIBLE
                    Toast.makeText(this@AlipayHealthCodeActivity, 2131820887, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body
                if (response.isSuccessful && responseBody != null) {
                    // A parse exception and a null result from Gson both end up in loadFail.
                    val bean = try {
                        Gson().fromJson(
                            responseBody.string(),
                            AlipayHealthBean::class.java
                        )
                    } catch (e: Exception) {
                        null
                    }
                    if (bean == null) {
                        loadFail()
                        return
                    }
                    val cityConfig = bean.cityConfig
                    val configs = bean.extraConfigs.list
                    // Pick each city's icon by matching the part before "-" against the extra configs
                    cityConfig.forEach {
                        var cityStr = it.cityName
                        // A name such as "A-B" splits to ["A", "B"], so only "A" is compared with
                        // each config's note; a null cityName gives a null list and the entry is
                        // skipped with its icon untouched.
                        val cityStrs = cityStr?.split("-")
                        if (cityStrs.isNullOrEmpty()) {
                            return@forEach
                        }
                        cityStr = cityStrs[0]
                        // The first config whose note matches supplies the logo, and break stops
                        // the search there.
                        for (config in configs) {
                            if (cityStr == config.note) {
                                it.icon = config.logo
                                break
                            }
                        }
                        // An icon that is still null or empty after matching falls back to
                        // defaultLogo, so an icon already present in the JSON is kept when nothing
                        // matches.
                        if (it.icon.isNullOrEmpty()) {
                            it.icon = bean.extraConfigs?.defaultLogo
                        }
                    }
                    val pushBean = AlipayHealthBean.CityConfigBean(
                        bean.defaultConfig,
                        "https://gw.alipayobjects.com/mdn/rms_ded7ea/afts/img/A*xfaQQItcujAAAAAAAAAAAAAAARQnAQ"
                    )
                    // Inserting at index 0 puts the entry built from defaultConfig at the head of
                    // the grid.
                    cityConfig.add(0, pushBean)
                    // list and filters are replaced together, so any filter text typed during
                    // loading is dropped until the next edit.
                    runOnUiThread {
                        binding.backButton.visibility = View.VISIBLE
                        binding.overlay.content.visibility = View.INVISIBLE
                        list.clear()
                        filters.clear()
                        list.addAll(cityConfig)
                        filters.addAll(cityConfig)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    // Only this branch closes the response; the success branch consumes the body
                    // through string().
                    response.close()
                    loadFail()
                }
            }

        })
    }

    /**
     * Safe to call from the network thread because all view work is posted to the UI thread.
     */
    internal fun loadFail() {
        runOnUiThread {
            binding.overlay.content.visibility = View.INVISIBLE
            Toast.makeText(this, 2131820887, Toast.LENGTH_SHORT).show()
        }
    }

    private fun onFilter(name: String) {
        // Copied on the calling main thread so the background loop never iterates list while
        // loadData replaces it.
        val snapshot = ArrayList(list)
        scope.launch(Dispatchers.IO) {
            val newList = ArrayList<AlipayHealthBean.CityConfigBean>()
            snapshot.forEach {
                // The match is case-sensitive, and an empty name matches every entry, which
                // restores the full list.
                if (it.cityName.contains(name)) {
                    newList.add(it)
                }
            }
            withContext(Dispatchers.Main) {
                filters.clear()
                filters.addAll(newList)
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun showKeyboard() {
        binding.etSearch.requestFocus()
        val inputMgr = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMgr.showSoftInput(binding.etSearch, 0)
    }

    /**
     * Shows the paths as single-choice items with the first preselected; picking one dismisses the
     * dialog and opens RulesActivity with that path, and a null intent from RulesActivity.toAdd
     * launches nothing.
     */
    private fun showSelect(
        bean: AlipayHealthBean.CityConfigBean,
        list: ArrayList<String>
    ) {
        val dialogBuilder = AlertDialogBuilder(0, this)
        dialogBuilder.setTitle(2131820629)
        dialogBuilder.setSingleChoiceItems(list.toTypedArray(), 0) { di, i ->
            di.dismiss()
            val intent = RulesActivity.toAdd(
                this,
                getRuleBean(bean, list[i])
            ) ?: return@setSingleChoiceItems
            startActivityForResult(intent,
                834)
        }
        dialogBuilder.show()
    }

    private fun toAdd(bean: AlipayHealthBean.CityConfigBean) {
        // Collects the distinct non-blank URLs in the order url, detailUrl, offlineUrl,
        // offlineDetailUrl; for example url X, detailUrl X and offlineUrl Y give [X, Y], which
        // leads to the dialog.
        val paths = ArrayList<String>()
        if (!bean.url.isNullOrBlank()) {
            paths.add(bean.url!!)
        }
        if (!bean.detailUrl.isNullOrBlank() && !paths.contains(bean.detailUrl)) {
            paths.add(bean.detailUrl!!)
        }
        if (!bean.offlineUrl.isNullOrBlank() && !paths.contains(bean.offlineUrl)) {
            paths.add(bean.offlineUrl!!)
        }
        if (!bean.offlineDetailUrl.isNullOrBlank() && !paths.contains(bean.offlineDetailUrl)) {
            paths.add(bean.offlineDetailUrl!!)
        }
        // Exactly one path skips the dialog; any other count, including zero, goes to showSelect
        // with the whole list.
        if (paths.size == 1) {
            val intent = RulesActivity.toAdd(
                this,
                getRuleBean(bean, paths[0])
            ) ?: return
            startActivityForResult(intent,
                834)
        } else {
            showSelect(bean, paths)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 834) {
            hasChange = true
        }
    }

    override fun onBackPressed() {
        // While the search field is visible, back only closes it, and setText("") triggers
        // onFilter with an empty string, which restores all cities; the next back leaves the
        // screen.
        if (binding.etSearch.visibility == View.VISIBLE) {
            hideKeyboard()
            binding.etSearch.setText("")
            binding.etSearch.visibility = View.INVISIBLE
        } else {
            if (hasChange) {
                setResult(RESULT_OK)
            }
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        // The iv_back id opens the search field and add_icon behaves like back.
        when (v?.id) {
            R.id.iv_back -> {
                binding.etSearch.visibility = View.VISIBLE
                showKeyboard()
            }
            R.id.add_icon -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchPanelBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        initOkClient()
        binding.resultList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.resultList.adapter = adapter
        // Clicks whose item is not a CityConfigBean are ignored.
        adapter.itemClickListener = OnItemClickListener { _, _, _, item ->
            if (item is AlipayHealthBean.CityConfigBean) {
                toAdd(item)
            }
        }
        binding.emptyText.setText(2131820624)
        AppUtils.setClickListeners(
            this,
            binding.clearButton,
            binding.backButton,
            binding.overlay.content as FrameLayout
        )
        // Runs after initOkClient and the adapter setup, since the callback needs both.
        loadData()
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onFilter(s?.toString().orEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request still pending when the screen is destroyed.
        call?.cancel()
        list.clear()
        filters.clear()
    }

    companion object {
        /** Runs the item-click handler the adapter was given (entry point for MultiListenerDispatcher). */
        @JvmStatic
        fun onListItemClick(activity: AlipayHealthCodeActivity, view: View?, holder: RecyclerView.ViewHolder?, position: Int, item: Any?) {
            // Does nothing when the adapter has no listener set.
            activity.adapter.itemClickListener?.onItemClick(view, holder, position, item)
        }
    }
}
