/*
 * Shows a searchable list of Android intent action strings with a label for each and, when started
 * with the matching "from" extra, hands the tapped action back to the caller. initView inflates
 * the search layout and calls initData, which reads the mode and starts load. load fills the
 * shared list on a background dispatcher, then pushes it to the adapter on the main thread. Each
 * edit in the search field filters that same list into a new adapter list. Back presses first
 * close an open search field, and only leave the screen when the field is hidden.
 */
package com.renravik.quickpay.act


import app.adapters.OnItemClickListener
import app.adapters.IntentActionAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.IntentActionBean
import app.ui.binding.SearchBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.invisibleView
import app.util.AppUtils
import util.setViewVisibleOrGone
import util.showView

class IntentActionsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: SearchBinding

    /**
     * Full, unfiltered source list that is built once by load; filtered results are separate
     * lists, so this one keeps every entry while the user types.
     */
    private val list = ArrayList<IntentActionBean>()
    private val adapter: IntentActionAdapter by lazy { IntentActionAdapter(this) }

    // 0 : normal init
    // 552 : return selected intent
    private var from = 0

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        binding = SearchBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        binding.resultsList.layoutManager = LinearLayoutManager(this)
        binding.resultsList.adapter = adapter

        binding.countView.text = "Actions"

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The search button is shown while there is text or while the field is hidden, so
            // clearing a visible field to empty hides it; the current text is then used as the
            // filter.
            override fun afterTextChanged(s: Editable?) {
                setViewVisibleOrGone(
                    binding.searchButton,
                    ((s?.isNotEmpty() == true) || binding.etSearch.visibility != View.VISIBLE)
                )
                onFilter(s?.toString() ?: "")
            }
        })
        initData()
    }

    /**
     * Must run after the binding is set up in initView, because it registers clicks on bound views
     * and starts load, which writes into them.
     */
    private fun initData() {
        AppUtils.setClickListeners(
            this,
            binding.clearButton,
            binding.searchButton,
            binding.emptyHolder.content
        )

        from = intent.getIntExtra("from", 0)

        load()

        adapter.itemClickListener = OnItemClickListener { _: View,
            _: RecyclerView.ViewHolder,
            _: Int,
            item: Any? ->
            (item as? IntentActionBean)?.let {
                // backResult checks for the exact value 552, so this nonzero test alone does not
                // decide whether a result is sent.
                if (from != 0) {
                    backResult(it)
                }
            }
        }
    }

    /**
     * Entries are appended rather than replaced, so calling this twice would duplicate every
     * action. It is only called once, from initData.
     */
    private fun load() {
        lifecycleScope.launch(Dispatchers.IO) {
            val api = Build.VERSION.SDK_INT
            list.apply {
                add(IntentActionBean("应用首页", Intent.ACTION_MAIN))
                add(IntentActionBean("显示数据给用户", Intent.ACTION_VIEW))
                add(IntentActionBean("发送数据", Intent.ACTION_SEND))
                add(IntentActionBean("WiFi设置", Settings.ACTION_WIFI_SETTINGS))
                add(
                    IntentActionBean(
                        "开发者选项", Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS
                    )
                )
                add(IntentActionBean("应用设置", Settings.ACTION_APPLICATION_SETTINGS))
                add(
                    IntentActionBean(
                        "应用详情设置，输入package:com.my.app",
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    )
                )
                // Entries are added only when the device's SDK level reaches each threshold, so
                // the list length and order vary by device; the 29 block below works the same way.
                if (api >= 24) {
                    add(IntentActionBean("VPN设置", Settings.ACTION_VPN_SETTINGS))
                }
                if (api >= 31) { // Android 12, api = 31
                    add(
                        IntentActionBean(
                            "默认打开，输入package:com.my.app",
                            Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS
                        )
                    )
                }
                add(IntentActionBean("无障碍设置", Settings.ACTION_ACCESSIBILITY_SETTINGS))
                add(IntentActionBean("飞行模式", Settings.ACTION_AIRPLANE_MODE_SETTINGS))
                add(IntentActionBean("无线设置", Settings.ACTION_WIRELESS_SETTINGS))
                add(IntentActionBean("显示一个Activity选择器", Intent.ACTION_CHOOSER))
                add(IntentActionBean("选择数据", Intent.ACTION_PICK))
                add(IntentActionBean("编辑数据", Intent.ACTION_EDIT))
                add(IntentActionBean("插入数据", Intent.ACTION_INSERT))
                add(IntentActionBean("获取数据", Intent.ACTION_GET_CONTENT))
                add(IntentActionBean("删除数据", Intent.ACTION_DELETE))
                add(IntentActionBean("搜索", Intent.ACTION_SEARCH))
                add(IntentActionBean("选择Activity", Intent.ACTION_PICK_ACTIVITY))
                add(IntentActionBean("Web搜索", Intent.ACTION_WEB_SEARCH))
                add(IntentActionBean("运行数据", Intent.ACTION_RUN))
                add(IntentActionBean("同步数据", Intent.ACTION_SYNC))
                add(IntentActionBean("应答电话", Intent.ACTION_ANSWER))
                add(IntentActionBean("拨号面板", Intent.ACTION_DIAL))
                add(IntentActionBean("快速拨号(需授予拨号权限)", Intent.ACTION_CALL))
                if (api >= 29) { // Android 10, api = 29
                    add(IntentActionBean("音量弹窗", Settings.Panel.ACTION_VOLUME))
                    add(IntentActionBean("WiFi弹窗", Settings.Panel.ACTION_WIFI))
                    add(
                        IntentActionBean(
                            "网络弹窗",
                            Settings.Panel.ACTION_INTERNET_CONNECTIVITY
                        )
                    )
                }
                add(IntentActionBean("发送多个数据", Intent.ACTION_SEND_MULTIPLE))
                add(IntentActionBean("工厂测试入口", Intent.ACTION_FACTORY_TEST))
                add(IntentActionBean("指明附加信息给其他地方的一些数据", Intent.ACTION_ATTACH_DATA))
            }
            // View and adapter changes must happen on the main thread, so they run after the list
            // is built: the empty placeholder is hidden, the adapter gets the list, and search is
            // offered.
            withContext(Dispatchers.Main) {
                binding.emptyHolder.content.setViewVisibleOrGone(false)
                adapter.updateList(list)
                showView(binding.searchButton)
            }
        }
    }

    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus or its window token can be null, for example when nothing has focus; in
        // that case the keyboard call is skipped.
        try {
            currentFocus?.run {
                windowToken?.let {
                    inputMethodManager.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matching is a case-sensitive substring test on both the label and the action string, so an
     * empty query keeps every entry. A query of "SETTINGS" keeps actions containing that text,
     * while "settings" in lower case does not match it.
     */
    private fun onFilter(query: String) {
        scope.launch(Dispatchers.IO) {
            val filteredApps = list.filter { item ->
                item.name.contains(query) || item.action.contains(query)
            }

            withContext(Dispatchers.Main) { adapter.updateList(filteredApps) }
        }
    }

    private fun showKeyboard() {
        binding.etSearch.requestFocus()
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.etSearch, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.add_icon -> {
                // The first press reveals the field and opens the keyboard. A later press while
                // the field is visible clears the text instead. Either way the button is made
                // invisible until afterTextChanged shows it again.
                if (binding.etSearch.visibility == View.VISIBLE) {
                    binding.etSearch.setText("")
                } else {
                    binding.etSearch.visibility = View.VISIBLE
                    binding.searchButton.setImageResource(R.drawable.ic_clear_filter)
                    showKeyboard()
                }
                invisibleView(binding.searchButton)
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // An open search field is reset (keyboard hidden, text cleared, icon restored) instead of
        // leaving, so leaving takes a second back press.
        if (binding.etSearch.visibility == View.VISIBLE) {
            hideKeyboard()
            binding.etSearch.setText("")
            binding.etSearch.visibility = View.INVISIBLE
            binding.searchButton.setImageResource(R.drawable.ic_search)
            showView(binding.searchButton)
        } else {
            back()
        }
    }

    /**
     * Calls the superclass handler directly to get past the search-closing override above, so
     * finishSelf can leave the screen no matter what state the search field is in.
     */
    private fun back() {
        super.onBackPressed()
    }

    private fun backResult(item: IntentActionBean) {
        if (from == 552) {
            // The launching intent itself carries the chosen action back under "action". setResult
            // is called before finishing so the caller receives RESULT_OK with it.
            val intent = intent
            intent.putExtra("action", item.action)
            setResult(Activity.RESULT_OK, intent)
            finishSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        list.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun finishSelf() {
        list.clear()
        adapter.notifyDataSetChanged()
        back()
    }

    companion object {
        /** Runs the item-click handler the adapter was given (entry point for MultiListenerDispatcher). */
        @JvmStatic
        fun onAdapterItemClick(activity: IntentActionsActivity, view: View?, holder: RecyclerView.ViewHolder?, position: Int, item: Any?) {
            // Does nothing when no listener has been set, since the call is skipped on null.
            activity.adapter.itemClickListener?.onItemClick(view, holder, position, item)
        }
    }
}
