/*
 * Shows a searchable list of Activity intent flag names with their bit values as hex strings, and
 * returns the tapped flag to one caller. initView inflates the layout, wires the search field and
 * then calls initData, which reads the "from" extra, starts the background load and sets the item
 * click handler. The shared list is filled once and handed to the adapter. Searching filters that
 * same list into a new list, so the full set is kept. Back first closes an open search field
 * before leaving the screen.
 */
package com.renravik.quickpay.act


import androidx.recyclerview.widget.RecyclerView
import app.adapters.OnItemClickListener
import app.adapters.IntentActionAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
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

class IntentFlagsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: SearchBinding
    /**
     * Request code from the launching intent. A value of 0 means item taps are ignored.
     */
    private var from = 0
    private val list = ArrayList<IntentActionBean>()
    private val adapter by lazy { IntentActionAdapter(this) }

    private fun back() {
        super.onBackPressed()
    }

    /**
     * Puts the flag's hex string under "flag" on this activity's own launch intent and returns it
     * with RESULT_OK. Any other from value leaves the screen open.
     */
    private fun backResult(bean: IntentActionBean) {
        // Only the caller with this "from" code expects the chosen flag back
        if (from == 562) {
            intent.putExtra("flag", bean.action)
            setResult(Activity.RESULT_OK, intent)
            finishSelf()
        }
    }

    private fun build(name: String, num: Int): IntentActionBean {
        return IntentActionBean(name, toHex(num))
    }

    /**
     * Appends one entry per bit, from bit 30 down to bit 9. The lowest four bits are added only on
     * API 24, 28 and 30 or newer, so the list length depends on the device. Nothing is cleared
     * first, and load is the only caller.
     */
    private fun buildList(list: ArrayList<IntentActionBean>) {
        // For example, 1 shl 30 is 1073741824, which toHex shows as 0x40000000.
        list.add(build("FLAG_ACTIVITY_NO_HISTORY", 1 shl 30))
        list.add(build("FLAG_ACTIVITY_SINGLE_TOP", 1 shl 29))
        list.add(build("FLAG_ACTIVITY_NEW_TASK", 1 shl 28))
        list.add(build("FLAG_ACTIVITY_MULTIPLE_TASK", 1 shl 27))
        list.add(build("FLAG_ACTIVITY_CLEAR_TOP", 1 shl 26))
        list.add(build("FLAG_ACTIVITY_FORWARD_RESULT", 1 shl 25))
        list.add(build("FLAG_ACTIVITY_PREVIOUS_IS_TOP", 1 shl 24))
        list.add(build("FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS", 1 shl 23))
        list.add(build("FLAG_ACTIVITY_BROUGHT_TO_FRONT", 1 shl 22))
        list.add(build("FLAG_ACTIVITY_RESET_TASK_IF_NEEDED", 1 shl 21))
        list.add(build("FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY", 1 shl 20))
        // Both names share bit 19, so they appear as one row.
        list.add(build("FLAG_ACTIVITY_NEW_DOCUMENT/FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET", 1 shl 19))
        list.add(build("FLAG_ACTIVITY_NO_USER_ACTION", 1 shl 18))
        list.add(build("FLAG_ACTIVITY_REORDER_TO_FRONT", 1 shl 17))
        list.add(build("FLAG_ACTIVITY_NO_ANIMATION", 1 shl 16))
        list.add(build("FLAG_ACTIVITY_CLEAR_TASK", 1 shl 15))
        list.add(build("FLAG_ACTIVITY_TASK_ON_HOME", 1 shl 14))
        list.add(build("FLAG_ACTIVITY_RETAIN_IN_RECENTS", 1 shl 13))
        if (Build.VERSION.SDK_INT >= 24) {
            list.add(build("FLAG_ACTIVITY_LAUNCH_ADJACENT", 1 shl 12))
            if (Build.VERSION.SDK_INT >= 28) {
                list.add(build("FLAG_ACTIVITY_MATCH_EXTERNAL", 1 shl 11))
            }
            if (Build.VERSION.SDK_INT >= 30) {
                list.add(build("FLAG_ACTIVITY_REQUIRE_NON_BROWSER", 1 shl 10))
                list.add(build("FLAG_ACTIVITY_REQUIRE_DEFAULT", 1 shl 9))
            }
        }
    }

    /**
     * Empties the shared list and redraws the adapter, then leaves through the default back
     * handling.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun finishSelf() {
        list.clear()
        adapter.notifyDataSetChanged()
        back()
    }

    /**
     * Hides the keyboard only when some view has focus. Errors are printed and ignored.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            val windowToken = currentFocus?.windowToken
            if (windowToken != null) {
                imm.hideSoftInputFromWindow(
                    windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must run after initView has set binding, since it attaches clicks to binding's views.
     */
    private fun initData() {
        AppUtils.setClickListeners(this, binding.clearButton, binding.searchButton, binding.emptyHolder.content)
        from = intent.getIntExtra("from", 0)
        load()
        // Skips items that are not IntentActionBean, and all taps when no from code was passed.
        adapter.itemClickListener = OnItemClickListener listener@{ view, viewHolder, position, obj ->
            val info = obj as? IntentActionBean ?: return@listener
            if (from != 0) {
                backResult(info)
            }
        }
    }

    /**
     * Builds the list on the IO dispatcher. Then, on the main thread, it hides the empty
     * placeholder, hands the list to the adapter and shows the search button.
     */
    private fun load() {
        lifecycleScope.launch(Dispatchers.IO) {
            buildList(list)
            withContext(Dispatchers.Main) {
                binding.emptyHolder.content.setViewVisibleOrGone(false)
                adapter.updateList(list)
                binding.searchButton.showView()
            }
        }
    }

    /**
     * Matching is case-sensitive and checks both the name and the hex string, so "TASK" and "0x4"
     * both match. An empty query matches every entry and restores the full list.
     */
    private fun onFilter(query: String) {
        scope.launch(Dispatchers.IO) {
            val filteredList = list.filter {
                it.name.contains(query) || it.action.contains(query)
            }
            withContext(Dispatchers.Main) {
                adapter.updateList(filteredList)
            }
        }
    }

    private fun showKeyboard() {
        binding.etSearch.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.etSearch, 0)
    }

    /**
     * Eight upper-case hex digits with a 0x prefix: 1 shl 9 = 512 becomes 0x00000200.
     */
    private fun toHex(num: Int): String {
        return "0x${"%08X".format(num)}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding = SearchBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        binding.resultsList.layoutManager = LinearLayoutManager(this)
        binding.resultsList.adapter = adapter
        binding.countView.text = "Flags"

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Shows the button while there is text or while the field is hidden. It hides the
                // button when the open field is empty.
                binding.searchButton.setViewVisibleOrGone(!s.isNullOrEmpty() || !binding.etSearch.isVisible)
                onFilter(s?.toString() ?: "")
            }
        })
        initData()
    }

    /**
     * With search open, back clears the query, hides the field and restores the search icon
     * instead of leaving. The setText call refilters to the full list. It also hides the button,
     * because the field is still visible at that moment, so showView restores it.
     */
    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.etSearch.isVisible) {
            hideKeyboard()
            binding.etSearch.setText("")
            binding.etSearch.visibility = View.INVISIBLE
            binding.searchButton.setImageResource(R.drawable.ic_search)
            binding.searchButton.showView()
            return
        }
        back()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            // The first press opens the field and keyboard with a close icon. A press while it is
            // open only clears the text. Either way the button ends up invisible until typed text
            // brings it back.
            R.id.add_icon -> {
                if (binding.etSearch.isVisible) {
                    binding.etSearch.setText("")
                } else {
                    binding.etSearch.visibility = View.VISIBLE
                    binding.searchButton.setImageResource(R.drawable.ic_close)
                    showKeyboard()
                }
                binding.searchButton.invisibleView()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        list.clear()
    }

    companion object {
        /** Runs the item-click handler the adapter was given (entry point for MultiListenerDispatcher). */
        @JvmStatic
        fun onFlagItemClick(activity: IntentFlagsActivity, view: View?, holder: RecyclerView.ViewHolder?, position: Int, item: Any?) {
            // Does nothing if no listener has been set.
            activity.adapter.itemClickListener?.onItemClick(view, holder, position, item)
        }
    }
}
