/*
 * Downloads a list of rules over HTTP, shows it in a searchable list, and adds a chosen rule
 * either directly or through an editor screen. onCreate sets up the adapter, adjusts the "url"
 * extra and calls loadData. The OkHttp callback in loadData fills list (the full set) and filters
 * (the set the adapter shows) on the UI thread. Typing in etSearch runs onFilter, which rebuilds
 * filters from a copy of list on a background coroutine. A direct add or an editor returning
 * RESULT_OK sets hasChange, which onBackPressed passes to the caller as RESULT_OK.
 */
package com.renravik.quickpay.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapters.OnItemClickListener
import app.adapters.OnItemLongClickListener
import app.adapters.RulesAdapter
import app.helper.AppHelper
import app.ui.binding.SearchPanelBinding
import app.util.AppUtils
import app.util.ItemLauncher
import util.invisibleView
import util.setViewVisibleOrGone
import util.showView
import com.google.gson.Gson
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.RulesBean
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 规则列表：下载规则，可搜索并添加
 */
class RulesActivity : BaseActivity(), View.OnClickListener {

  lateinit var binding: SearchPanelBinding
  private var url: String? = null
  private lateinit var client: OkHttpClient
  /**
   * Kept so onDestroy can cancel the request; onFailure then sees isCanceled and shows no failure
   * toast.
   */
  private var call: Call? = null
  /**
   * The adapter is built over filters, not list, so filters must be refreshed and
   * notifyDataSetChanged called whenever the shown set changes.
   */
  val list = ArrayList<RulesBean.DataBean>()
  val filters = ArrayList<RulesBean.DataBean>()
  val adapter by lazy { RulesAdapter(this, filters) }
  /**
   * Set after a direct add or an editor result of RESULT_OK, and read only in onBackPressed.
   */
  private var hasChange = false
  /**
   * Each new search cancels the previous filter coroutine, so an older pass does not keep running
   * alongside the newer one.
   */
  private var filterJob: Job? = null

  private fun hideKeyboard() {
    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    try {
      // With no focused view there is no window token, so nothing is hidden.
      currentFocus?.windowToken?.let {
        imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun showKeyboard() {
    // The field gets focus before showSoftInput so the keyboard is opened for it.
    binding.etSearch.requestFocus()
    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(binding.etSearch, 0)
  }

  private fun initOkClient() {
    client = OkHttpClient.Builder().apply {
      // A request that cannot connect within 10 s, or stalls for 15 s while reading, ends in
      // onFailure and so in loadFail.
      connectTimeout(10L, TimeUnit.SECONDS)
      readTimeout(15L, TimeUnit.SECONDS)
    }.build()
  }

  private fun loadData() {
    // The overlay acts as a loading indicator until the success path or loadFail hides it again.
    binding.overlay.content.visibility = View.VISIBLE
    val dataUrl = if (url.isNullOrBlank()) {
      "https://gitee.com/example-user/filebackup/raw/master/quickpay/rules.json"
    } else url
    Request.Builder()
        .apply {
          url(dataUrl ?: "")
          addHeader(
              "Referer", "https://gitee.com/example-user/filebackup/blob/master/quickpay")
          get()
        }
        .build()
        .let {
          client.newCall(it)
        }
        .also {
          call = it
        }
        .enqueue(object : Callback {
          override fun onFailure(call: Call, e: IOException) {
            if (call.isCanceled()) return
            loadFail()
          }

          override fun onResponse(call: Call, response: Response) {
            // A missing body, a non-2xx status, or JSON that does not parse all end in loadFail.
            // onFailure also ends in loadFail, unless the call was cancelled.
            response.body?.let {
              if (!response.isSuccessful) {
                it.close()
                loadFail()
              } else {
                val bean = try {
                  // string() reads the whole body and closes it.
                  Gson().fromJson(it.string(),
                      RulesBean::class.java)
                } catch (e: Exception) {
                  e.printStackTrace()
                  null
                }
                if (bean == null) {
                  loadFail()
                } else {
                  val data = bean.data
                  // The callback runs on an OkHttp thread, so the lists and views are only changed
                  // inside runOnUiThread.
                  runOnUiThread {
                    binding.backButton.visibility = View.VISIBLE
                    binding.overlay.content.visibility = View.INVISIBLE
                    list.clear()
                    // filters is reset to the full set, even if search text is still in the field.
                    filters.clear()
                    list.addAll(data)
                    filters.addAll(data)
                    adapter.notifyDataSetChanged()
                  }
                }
              }
            } ?: loadFail()
          }
        })
  }

  /**
   * Called from the network callback, so it posts its work to the UI thread.
   */
  fun loadFail() {
    runOnUiThread {
      binding.overlay.content.visibility = View.INVISIBLE
      Toast.makeText(this, R.string.failure, Toast.LENGTH_SHORT)
          .show()
    }
  }

  private fun onFilter(str: String) {
    // The copy is taken on the main thread, so the IO coroutine never reads list while a load is
    // clearing and refilling it.
    val snapshot = ArrayList(list)
    filterJob?.cancel()
    filterJob = scope.launch(Dispatchers.IO) {
      val temp = ArrayList<RulesBean.DataBean>()
      snapshot.forEach {
        // Matching is a case-sensitive substring test: "Pay" matches the title "QuickPay" but not
        // "quickpay". An empty string matches every item whose title or subname is not null.
        if ((it.title?.contains(str) == true) ||
            (it.subname?.contains(str) == true)) {
          temp.add(it)
        }
      }
      // filters is changed only on the main thread, where the adapter reads it.
      withContext(Dispatchers.Main) {
        filters.clear()
        filters.addAll(temp)
        adapter.notifyDataSetChanged()
      }
    }
  }

  private fun toAdd(bean: RulesBean.DataBean,
                    ignoreDirectly: Boolean = false) {
    // Only rules flagged isDirectly with type 0 or 2 are added in place. A long-press passes
    // ignoreDirectly and always goes to the editor path.
    if (!ignoreDirectly && bean.isDirectly
        && (bean.type == 0 || bean.type == 2)) {
      // 规则要求的应用版本高于当前版本
      if (bean.version > 129) {
        AppHelper.showToastRes(R.string.ver_fail)
        return
      }
      if (bean.andVer > Build.VERSION.SDK_INT) {
        AppHelper.showToastRes(R.string.os_fail)
        return
      }
      ItemLauncher.attachContext(this)
      val baseItem = bean.toBaseItem()
      //直接添加
      ItemLauncher.setPendingItem(baseItem)
      ItemLauncher.resume()
      // resume returns nothing to check, so hasChange is set as soon as it is called.
      hasChange = true
    } else {
      // Null means Companion.toAdd has already shown a toast for the version, the OS level or the
      // type, so nothing is started.
      val intent = Companion.toAdd(this, bean) ?: return
      // The request code 834 must match the check in onActivityResult.
      startActivityForResult(intent, 834)
    }
  }

  @Deprecated("Deprecated in Java")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 834 && resultCode == Activity.RESULT_OK) {
      hasChange = true
    }
  }

  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    // If search is open, back only closes it. Clearing the text makes the watcher refilter to the
    // full set. It also hides the back button, because the field is still visible at that moment,
    // so showView restores the button.
    if (binding.etSearch.visibility == View.VISIBLE) {
      hideKeyboard()
      binding.etSearch.setText("")
      binding.etSearch.visibility = View.INVISIBLE
      binding.backButton.setImageResource(R.drawable.ic_back)
      showView(binding.backButton)
      return
    }
    if (hasChange) {
      setResult(Activity.RESULT_OK)
    }
    super.onBackPressed()
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      binding.backButton.id -> {
        onBackPressed()
      }
      // The first tap opens search and later taps clear the text. In both cases the back button is
      // hidden until the watcher shows it again for non-empty text.
      binding.clearButton.id -> {
        if (binding.etSearch.visibility == View.VISIBLE) {
          binding.etSearch.setText("")
        } else {
          binding.etSearch.visibility = View.VISIBLE
          binding.backButton.setImageResource(R.drawable.ic_search)
          showKeyboard()
        }
        binding.backButton.invisibleView()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = SearchPanelBinding.inflate(layoutInflater)
    setContentView(binding.rootView)
    initOkClient()

    // A staggered grid with one span lays the items out as a plain vertical list.
    binding.resultList.layoutManager = StaggeredGridLayoutManager(1,
        StaggeredGridLayoutManager.VERTICAL)
    binding.resultList.adapter = adapter
    adapter.itemClickListener = OnItemClickListener { _, _, _, bean ->
      if (bean is RulesBean.DataBean) {
        toAdd(bean)
      }
    }
    adapter.itemLongClickListener = OnItemLongClickListener { _, _, _, bean ->
      if (bean is RulesBean.DataBean) {
        toAdd(bean, true)
      }
      // Returning true consumes the long press, so no click follows it.
      true
    }
    url = intent.getStringExtra("url")
    if (!url.isNullOrBlank() && url?.startsWith("http") == false) {
      url = "http://${url}"
    }

    val title = intent.getStringExtra("title") ?: getString(R.string.data_empty)
    binding.emptyText.text = title

    AppUtils.setClickListeners(this, binding.clearButton, binding.backButton, binding.overlay.content)

    // Loading starts only after the adapter is attached, so the callback's notifyDataSetChanged
    // reaches the list.
    loadData()

    binding.etSearch.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }

      override fun afterTextChanged(s: Editable?) {
        // The back button shows while the text is non-empty, or while it is empty and the search
        // field is hidden.
        binding.backButton.setViewVisibleOrGone(
            if (s == null || s.isEmpty()) {
              (binding.etSearch.visibility != View.VISIBLE)
            } else true)
        onFilter(s?.toString() ?: "")
      }
    })
  }

  override fun onDestroy() {
    super.onDestroy()
    call?.cancel()
    list.clear()
    filters.clear()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    AppUtils.logError("intent->${intent?.toUri(0)}")
  }

  companion object {
    /**
     * Checks the version limits, chooses an editor activity by type and copies the rule into
     * extras. It returns null after a toast when any check fails.
     */
    fun toAdd(context: Context, o: RulesBean.DataBean): Intent? {
      // 规则要求的应用版本高于当前版本
      if (o.version > 129) {
        AppHelper.showToastRes(R.string.ver_fail)
        return null
      }
      if (o.andVer > Build.VERSION.SDK_INT) {
        AppHelper.showToastRes(R.string.os_fail)
        return null
      }
      val intent = Intent()
      // A type with no branch here, for example 4, gets the version toast and a null result.
      when (o.type) {
        0 -> {
          intent.setClass(context, CustomActActivity::class.java)
        }
        1 -> {
          intent.setClass(context, CustomXcxActivity::class.java)
        }
        2 -> {
          intent.setClass(context, CustomLinkActivity::class.java)
        }
        3 -> {
          intent.setClass(context, CustomShellActivity::class.java)
        }
        11 -> {
          intent.setClass(context, CustomSettingsActivity::class.java)
        }
        6 -> {
          intent.setClass(context, CustomFlowActivity::class.java)
        }
        7 -> {
          intent.setClass(context, CustomSwitchActivity::class.java)
        }
        8 -> {
          intent.setClass(context, CustomBroadcastActivity::class.java)
        }
        else -> {
          AppHelper.showToastRes(R.string.ver_fail)
          return null
        }
      }
      // The same set of extras is written whichever activity was chosen.
      intent.putExtra("name", o.name)
      intent.putExtra("subname", o.subname)
      intent.putExtra("pkg", o.pkg)
      intent.putExtra("path", o.path)
      intent.putExtra("icon", o.icon)
      intent.putExtra("delay", o.delay)
      intent.putExtra("dlType", o.dlType)
      intent.putExtra("dlId", o.dlId)
      intent.putExtra("dlPath", o.dlPath)
      intent.putExtra("workMode", o.workMode)
      intent.putExtra("extras", o.extras)
      return intent
    }
  }
}
