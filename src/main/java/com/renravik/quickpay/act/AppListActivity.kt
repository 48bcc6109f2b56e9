/*
 * Shows a searchable list of installed applications, or, in mode 553, of the activities that
 * handle an intent passed in by the caller. Depending on the integer "from" extra, picking an
 * entry either opens CustomActActivity for that app or returns the app's details to the caller as
 * an activity result. load fills the shared list on a background thread and submits it to the
 * adapter, and onFilter derives filtered copies from that same list. When an entry is picked, its
 * icon is saved to the cache directory. lastIcon and hasChangeIcon track whether that file still
 * belongs to this screen, so leaving without using it deletes it.
 */
package com.renravik.quickpay.act


import android.widget.ImageView
import app.adapters.OnItemChildClickListener
import app.adapters.OnItemClickListener
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import app.adapters.AppListAdapter2
import app.ui.binding.SearchBinding
import dialog.AlertDialogBuilder
import androidx.core.graphics.drawable.toBitmap
import app.helper.AppHelper
import app.util.AppUtils
import util.deleteCachedFile
import util.invisibleView
import util.loadImage
import util.setViewVisibleOrGone
import util.showView

import com.renravik.quickpay.R
import com.renravik.quickpay.bean.AppListBean

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Clicks on the search, clear and empty-state views all come to onClick through the
 * View.OnClickListener interface.
 */
class AppListActivity : BaseActivity(), View.OnClickListener {

    lateinit var binding: SearchBinding

    /**
     * Full, unfiltered entry list. load fills it, onFilter reads it as the filter source, and
     * finishSelf clears it.
     */
    val list = ArrayList<AppListBean>()

    /**
     * Path of the most recently cached icon file, kept so it can be deleted later.
     */
    private var lastIcon: String? = null
    /**
     * True while the file at lastIcon is still owned by this screen. It is reset to false just
     * before the path is handed to another screen or returned as a result, so back() will not
     * delete it.
     */
    private var hasChangeIcon = false
    private var finishing = false
    /**
     * Mode taken from the "from" extra. 0 opens the editor; any other value selects the result
     * shape in backResult and is reused as the request code when AppInfoActivity is started.
     */
    private var from = 0
    /**
     * The running filter coroutine, cancelled whenever a new keyword arrives before a new one
     * starts.
     */
    private var filterJob: Job? = null

    val adapter: AppListAdapter2 by lazy {
        AppListAdapter2(this@AppListActivity, false)
    }

    /**
     * binding must be inflated and the adapter attached before initData runs, because initData and
     * the text watcher both use binding.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding = SearchBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        binding.resultsList.layoutManager = LinearLayoutManager(this)
        binding.resultsList.adapter = adapter
        binding.countView.setText(R.string.installed_app)
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The search button shows when there is text or the field is hidden. With the field
            // open but empty it is hidden: empty text plus a visible field gives false.
            override fun afterTextChanged(s: Editable?) {
                setViewVisibleOrGone(
                    binding.searchButton,
                    !s.isNullOrEmpty() || !binding.etSearch.isVisible
                )
                onFilter(s?.toString() ?: "")
            }
        })
        initData()
    }

    private fun initData() {
        AppUtils.setClickListeners(
            this,
            binding.clearButton, binding.searchButton, binding.emptyHolder.content
        )
        // Defaults to 0 when the caller passes no "from" extra, which selects the open-editor
        // path.
        from = intent.getIntExtra("from", 0)
        adapter.mode = from
        // If permission is still pending, load is not called here; onRequestPermissionsResult
        // calls it once access is granted.
        if (requestAppPermission()) {
            load()
        }
        adapter.itemClickListener = OnItemClickListener { _, _, _, item ->
            val bean = item as? AppListBean
            if (bean != null) {
                if (from != 0) {
                    backResult(bean)
                } else {
                    addActivity(bean)
                }
            }
        }
        adapter.childClickListener = OnItemChildClickListener { _, view, _, item ->
            val bean = item as? AppListBean
            if (bean != null && view != null && view.id == R.id.iv_info) {
                val i = Intent(this@AppListActivity, AppInfoActivity::class.java)
                i.putExtra("package", bean.pkg)
                i.putExtra("name", bean.appName)
                if (from != 0) {
                    // Copies this screen's extras into the info screen and uses from as the
                    // request code, so onActivityResult can relay that screen's result back to
                    // this activity's caller.
                    i.putExtras(intent)
                    startActivityForResult(i, from)
                } else {
                    startActivity(i)
                }
            }
        }
    }

    /**
     * If cacheIcon returns null, nothing opens and the screen stays. Otherwise the launcher
     * activity is looked up on the IO thread and the editor is started on the main thread.
     * hasChangeIcon is cleared first, so finishSelf's back() keeps the icon file that the editor
     * now references.
     */
    private fun addActivity(bean: AppListBean) {
        scope.launch(Dispatchers.IO) {
            val iconPath = cacheIcon(bean) ?: return@launch
            val activity = AppUtils.getLauncherActivity(this@AppListActivity, bean.pkg)
            withContext(Dispatchers.Main) {
                hasChangeIcon = false
                val i = Intent(this@AppListActivity, CustomActActivity::class.java)
                i.putExtra("pkg", bean.pkg)
                i.putExtra("path", activity)
                i.putExtra("name", bean.appName)
                i.putExtra("icon", Uri.fromFile(File(iconPath)).toString())
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(i)
                finishSelf()
            }
        }
    }

    /**
     * Builds a local list on the IO dispatcher, copies it into the field, then updates the views
     * on the main thread.
     */
    private fun load() {
        lifecycleScope.launch(Dispatchers.IO) {
            val list = ArrayList<AppListBean>()
            val pm = packageManager
            if (from == 553) {
                // List the activities that handle the intent passed as "source"
                val sourceIntent = intent.getParcelableExtra<Intent?>("source")
                if (sourceIntent != null) {
                    val activityList = pm.queryIntentActivities(sourceIntent, PackageManager.MATCH_ALL)
                    for (res in activityList) {
                        val ai = res.activityInfo
                        val pn = ai.packageName
                        val cn = ai.name ?: ""
                        // The second argument joins package and class with a slash, e.g. "a.b" and
                        // "a.b.Main" give "a.b/a.b.Main".
                        list += AppListBean(
                            res.loadLabel(pm), "$pn/$cn",
                            pn, cn, aif = res.activityInfo
                        )
                    }
                    if (list.size > 1) {
                        // Sorts by label using String ordering, which is case-sensitive, so
                        // "Zebra" sorts before "apple".
                        list.sortBy { it.appName.toString() }
                    }
                }
            } else {
                @Suppress("DEPRECATION")
                val packages = pm.getInstalledApplications(0)
                for (info in packages) {
                    val pn = info.packageName ?: ""
                    list += AppListBean(
                        info.loadLabel(pm), pn, pn,
                        aif = info
                    )
                }
                if (list.size > 1) {
                    list.sortBy { it.appName.toString() }
                }
            }
            this@AppListActivity.list.clear()
            this@AppListActivity.list.addAll(list)
            // Empties only the local list; the field already holds its own copies of the
            // references.
            list.clear()
            withContext(Dispatchers.Main) {
                binding.emptyHolder.content.setViewVisibleOrGone(false)
                adapter.submitList(this@AppListActivity.list)
                showView(binding.searchButton)
                if (this@AppListActivity.list.isEmpty()) {
                    // The empty message depends on the mode: a missing-activity text for 553 and a
                    // no-apps text otherwise.
                    binding.headerView.setText(if (from == 553) R.string.activity_not_found else R.string.no_installed_app)
                    showView(binding.headerView)
                }
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test on label or package. Keyword "map" matches
     * package "com.x.maps" but not label "Maps". An empty keyword matches every entry, which
     * restores the full list.
     */
    private fun onFilter(keyword: String) {
        filterJob?.cancel()
        filterJob = scope.launch(Dispatchers.IO) {
            val filters = ArrayList<AppListBean>()
            for (bean in list) {
                if (bean.appName.contains(keyword) || bean.pkg.contains(keyword)) {
                    filters.add(bean)
                }
            }
            withContext(Dispatchers.Main) {
                adapter.submitList(filters)
            }
        }
    }

    /**
     * Deletes the cached icon only if no result or editor has taken ownership of it, then performs
     * the default back action.
     */
    private fun back() {
        if (hasChangeIcon) {
            deleteCachedFile(lastIcon)
        }
        super.onBackPressed()
    }

    /**
     * Clears both the data and the adapter before leaving.
     */
    fun finishSelf() {
        finishing = true
        list.clear()
        adapter.submitList(list)
        back()
    }

    /**
     * Only on API 30 and above, and only without QUERY_ALL_PACKAGES, does this show a toast,
     * request the permission with code 547 and return false. On older versions it always returns
     * true.
     */
    private fun requestAppPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            checkSelfPermission(Manifest.permission.QUERY_ALL_PACKAGES) != PackageManager.PERMISSION_GRANTED
        ) {
            AppHelper.showToastRes(R.string.query_app_permission)
            requestPermissions(
                arrayOf(Manifest.permission.QUERY_ALL_PACKAGES),
                547
            )
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked. A denial shows a warning and leaves the list
        // unloaded.
        if (requestCode == 547 && grantResults.isNotEmpty()) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AppHelper.showWarningRes(R.string.query_app_permission)
            } else {
                load()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches results from AppInfoActivity, which was started with from as its request code.
        // On RESULT_OK the data is passed straight through to this screen's caller.
        if (requestCode == from && resultCode == RESULT_OK) {
            setResult(resultCode, data)
            finishSelf()
        }
    }

    /**
     * Stores the loaded drawable on the bean so mode 2166 can preview it, then saves it to disk.
     */
    private suspend fun cacheIcon(bean: AppListBean): String? {
        val icon = bean.aif?.loadIcon(packageManager)
        bean.icon = icon
        return cacheIcon(icon)
    }

    /**
     * A null icon returns null without a toast. Any previous icon this screen still owns is
     * deleted first, so repeated picks leave only one file.
     */
    private suspend fun cacheIcon(icon: Drawable?): String? {
        if (icon == null) return null
        if (hasChangeIcon) {
            deleteCachedFile(lastIcon)
        }
        val dirPath = File(cacheDir, "image_manager_disk_cache").path
        // A BitmapDrawable's own bitmap is saved but not recycled, since the drawable still uses
        // it. For other drawables a new bitmap is rendered, saved and then recycled.
        val iconPath = if (icon is BitmapDrawable) {
            AppUtils.saveBitmap(dirPath, icon.bitmap)
        } else {
            val iconBitmap = icon.toBitmap()
            val bitmapSaved = AppUtils.saveBitmap(dirPath, iconBitmap)
            if (!iconBitmap.isRecycled) {
                iconBitmap.recycle()
            }
            bitmapSaved
        }
        if (iconPath != null) {
            lastIcon = iconPath
            hasChangeIcon = true
            return iconPath
        } else {
            // The failure toast is switched to the main thread because this function runs on the
            // IO dispatcher.
            withContext(Dispatchers.Main) {
                AppHelper.showToastRes(R.string.save_failed)
            }
            return null
        }
    }

    /**
     * The first back press closes an open search. Clearing the text fires the watcher with an
     * empty keyword, which restores the full list. Only a press with the field not visible
     * actually leaves.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.etSearch.visibility == View.VISIBLE) {
            hideKeyboard()
            binding.etSearch.setText("")
            binding.etSearch.visibility = View.INVISIBLE
            binding.searchButton.setImageResource(R.mipmap.ic_search2)
            showView(binding.searchButton)
        } else {
            finishing = true
            back()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // If the field is open, this clears it; otherwise it opens the field, swaps the icon
            // to cancel and shows the keyboard. Either way the button is then hidden until the
            // text watcher shows it again.
            R.id.add_icon -> {
                if (binding.etSearch.isVisible) {
                    binding.etSearch.setText("")
                } else {
                    binding.etSearch.visibility = View.VISIBLE
                    binding.searchButton.setImageResource(R.mipmap.ic_cancel)
                    showKeyboard()
                }
                invisibleView(binding.searchButton)
            }

            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    private fun showKeyboard() {
        binding.etSearch.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(binding.etSearch, 0)
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        try {
            val view = getCurrentFocus()
            if (view != null) {
                val windowToken = view.windowToken
                if (windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, 2)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each branch writes into the incoming intent, so the caller's own extras come back with the
     * result. A from value with no matching branch does nothing.
     */
    private fun backResult(bean: AppListBean) {
        when (from) {
            // Returns package, name and launcher class, with the cached icon file as the data Uri.
            547 -> {
                scope.launch(Dispatchers.IO) {
                    val iconPath = cacheIcon(bean) ?: return@launch
                    val activity = AppUtils.getLauncherActivity(this@AppListActivity, bean.pkg)
                    withContext(Dispatchers.Main) {
                        hasChangeIcon = false
                        val i = intent
                        i.putExtra("package", bean.pkg)
                        i.putExtra("name", bean.appName)
                        i.putExtra("class", activity)
                        i.data = Uri.fromFile(File(iconPath))
                        setResult(RESULT_OK, i)
                        finishSelf()
                    }
                }
            }

            // These modes return only package and name; no icon is cached.
            549, 551 -> {
                val i = intent
                i.putExtra("package", bean.pkg)
                i.putExtra("name", bean.appName)
                setResult(RESULT_OK, i)
                finishSelf()
            }

            553 -> {
                val i = intent
                i.putExtra("package", bean.pkg)
                // Returns the bean's classPath value, built from the activity list in mode 553.
                i.putExtra("class", bean.classPath)
                i.putExtra("name", bean.appName)
                setResult(RESULT_OK, i)
                finishSelf()
            }

            // Shows the icon in a dialog first. Confirm returns the icon Uri and closes; cancel
            // deletes the saved file and leaves the list open.
            2166 -> {
                scope.launch(Dispatchers.IO) {
                    val iconPath = cacheIcon(bean) ?: return@launch
                    withContext(Dispatchers.Main) {
                        val content = View.inflate(
                            this@AppListActivity, R.layout.layout_transparent_icon, null
                        )
                        content.findViewById<ImageView>(R.id.icon).loadImage(
                            bean.icon
                        )
                        AlertDialogBuilder(this@AppListActivity).apply {
                            setView(content)
                            setPositiveButton(R.string.confirm) { _, _ ->
                                hasChangeIcon = false
                                val i = intent
                                i.data = Uri.fromFile(File(iconPath))
                                setResult(RESULT_OK, i)
                                finishSelf()
                            }
                            setNegativeButton(R.string.cancel) { _, _ ->
                                try {
                                    File(iconPath).delete()
                                } catch (e: Exception) {
                                }
                            }
                            show()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
