/*
 * Lists the activities declared by the package named in the launching intent, or its broadcast
 * receivers when from is 551, lets the user filter the rows by text, and turns a tapped row into
 * either a result for the caller or a launch of CustomActActivity. initView inflates the binding,
 * wires the search field to onFilter and calls initData. initData reads the extras and calls load
 * only if the permission check passes; otherwise onRequestPermissionsResult calls load after a
 * grant. load builds the rows on the IO dispatcher and swaps them into the shared list on the main
 * thread. Every pick goes through cacheIcon, whose lastIcon and hasChangeIcon fields let back
 * delete an icon file no one used.
 */
package com.renravik.quickpay.act


import androidx.recyclerview.widget.RecyclerView
import app.adapters.OnItemClickListener
import app.adapters.AppListAdapter2
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.renravik.quickpay.R
import com.renravik.quickpay.bean.AppListBean
import app.ui.binding.SearchBinding
import dialog.AlertDialogBuilder
import app.helper.AppHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.text.style.ForegroundColorSpan
import app.packages.PackageUtil
import app.util.AppUtils
import util.deleteCachedFile
import util.invisibleView
import util.loadImage
import util.setViewVisibleOrGone
import util.showView

/**
 * Implements View.OnClickListener because initData passes this activity to
 * AppUtils.setClickListeners with the clear, search and empty-holder views; onClick acts only on
 * the iv_back and add_icon ids.
 */
class AppInfoActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds every row for the current package, unfiltered; load replaces its contents on the main
     * thread, onFilter copies it before filtering, and finishSelf empties it.
     */
    private val list = ArrayList<AppListBean>()
    private val adapter by lazy {
        AppListAdapter2(
            this,
            true
        )
    }
    private var pkg: String? = null
    private var finishing = false
    /**
     * True while lastIcon names a cached icon file that no result or launch has taken; each pick
     * path sets it false before handing the file on, so back and the next cacheIcon call only
     * delete an unclaimed file.
     */
    private var hasChangeIcon = false
    /**
     * 0 means a tap opens CustomActActivity; any other value sends the tap to backResult, and 551
     * also switches load to receivers.
     */
    private var from = 0
    private lateinit var binding: SearchBinding
    private var lastIcon: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding = SearchBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        binding.resultsList.layoutManager = LinearLayoutManager(this)
        binding.resultsList.adapter = adapter
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The button shows while there is text or while the field is hidden, so clearing a
                // visible field hides it.
                setViewVisibleOrGone(
                    binding.searchButton,
                    !s.isNullOrEmpty() || binding.etSearch.visibility != View.VISIBLE
                )
                val text = s?.toString() ?: ""
                // Runs on every change, including an empty string; contains("") is true for every
                // row, so clearing the field brings back the full list.
                onFilter(text)
            }
        })
        initData()
    }

    private fun onFilter(s: String) {
        // This copy is taken on the main thread, so the IO filter never iterates list while load
        // is replacing it.
        val items = ArrayList(list)
        scope.launch(Dispatchers.IO) {
            val result = items.filter {
                // Matching is a case-sensitive substring test; for example "Main" matches a class
                // name ending in MainActivity, but "main" does not.
                it.appName.contains(s) || it.classPath.contains(s)
            }
            withContext(Dispatchers.Main) {
                adapter.submitList(result)
            }
        }
    }

    private fun initData() {
        AppUtils.setClickListeners(
            this,
            binding.clearButton,
            binding.searchButton,
            binding.emptyHolder.content
        )
        intent?.let {
            // Missing extras leave from at 0 and pkg null; load then shows no rows.
            from = it.getIntExtra("from", 0)
            pkg = it.getStringExtra("package")
        }

        binding.countView.setText(
            if (from == 551) {
                R.string.easycode_pls_select_receiver
            } else {
                R.string.tile_select_activity
            }
        )
        // When the check fails, load is deferred until onRequestPermissionsResult reports a grant
        // for request 547.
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
    }

    private fun load() {
        val packet = pkg
        // With no package there is nothing to query, so the empty holder is switched off the same
        // way a finished load does it, and no rows are shown.
        if (packet == null) {
            binding.emptyHolder.content.setViewVisibleOrGone(false)
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val pm = packageManager
            var list: Array<ActivityInfo>? = null
            try {
                // Only the one component type needed is requested, so the other array in
                // packageInfo stays unfilled.
                val packageInfo = if (from == 551) {
                    pm.getPackageInfo(packet, PackageManager.GET_RECEIVERS)
                } else {
                    pm.getPackageInfo(packet, PackageManager.GET_ACTIVITIES)
                }
                list = if (from == 551) {
                    packageInfo.receivers
                } else {
                    packageInfo.activities
                }
                // When the package info carries no array, the APK at sourceDir is parsed again
                // with disabled components included; this fallback reads the same component type.
                if (list == null) {
                    val packageArchiveInfo = pm.getPackageArchiveInfo(
                        packageInfo.applicationInfo.sourceDir,
                        PackageManager.GET_DISABLED_COMPONENTS
                            or (if (from == 551) PackageManager.GET_RECEIVERS else PackageManager.GET_ACTIVITIES)
                    )
                    list = (if (from == 551) packageArchiveInfo?.receivers else packageArchiveInfo?.activities)
                        ?: emptyArray()
                }
            } catch (e: Exception) {
                // For example, if the package is not installed, getPackageInfo throws, list stays
                // null, and the check below turns it into an empty array, so the empty-state
                // header is shown.
                e.printStackTrace()
            }
            if (list == null) {
                list = emptyArray()
            }
            val result: MutableList<AppListBean> = ArrayList()
            var launchActivity: String? = null
            // The launch activity is looked up only for activity listings that have rows;
            // receivers can never match it.
            if (list.isNotEmpty() && from != 551) {
                launchActivity = pm.getLaunchIntentForPackage(packet)?.component?.className
            }
            // Rows of this app's own package are never marked unable, even when not exported.
            val isSelf = packet == "com.renravik.quickpay"
            for (info in list) {
                // The row type ranks the rows: 2 for the launch activity, 0 for a non-exported
                // component of another package, and 1 for the rest. The type decides both the
                // colored status text and the sort order.
                val isLaunchActivity = (info.name == launchActivity)
                val label = info.loadLabel(pm)
                val type: Int
                val desc: String
                val color: Int
                if (isLaunchActivity) {
                    type = 2
                    desc = getString(R.string.tile_enabled_activity)
                    color = -2143248641
                } else if (!info.exported && !isSelf) {
                    type = 0
                    desc = getString(R.string.tile_unable_activity)
                    color = -2130794240
                } else {
                    type = 1
                    desc = getString(R.string.tile_available_activity)
                    color = -2143248641
                }
                val s = SpannableString(desc).apply {
                    // The color span covers only the status text, which comes after the label and
                    // a space in the title.
                    setSpan(ForegroundColorSpan(color), 0, desc.length, 0)
                }
                val title = SpannableStringBuilder().append(label).append(" ").append(s)
                // The local classPath holds the package name and goes to the pkg field, and
                // className goes to the classPath field.
                val classPath = info.packageName ?: ""
                val className = info.name ?: ""
                result.add(
                    AppListBean(
                        title,
                        pkg = classPath,
                        classPath = className,
                        type = type,
                        aif = info
                    )
                )
            }
            if (result.size > 1) {
                // sortByDescending is stable, so rows end up as the launch activity, then
                // available, then unable, each group in the order the package declares them.
                result.sortByDescending { it.type }
            }
            // The shared list is only replaced here, on the main thread, once the whole result is
            // built; a running filter works on its own copy, so it never sees a half-filled list.
            withContext(Dispatchers.Main) {
                this@AppInfoActivity.list.clear()
                this@AppInfoActivity.list.addAll(result)
                // The rows now live in the shared list, so the builder's own list is emptied.
                result.clear()
                binding.emptyHolder.content.setViewVisibleOrGone(false)
                adapter.submitList(this@AppInfoActivity.list)
                showView(binding.searchButton)
                // A successful query with no components still ends here and shows a receiver or
                // activity message, depending on from.
                if (this@AppInfoActivity.list.isEmpty()) {
                    binding.headerView.setText(
                        if (from == 551) {
                            R.string.easycode_no_receiver
                        } else {
                            R.string.easycode_can_not_get_activity
                        }
                    )
                    showView(binding.headerView)
                }
            }
        }
    }

    private fun backResult(bean: AppListBean) {
        when (from) {
            // Caches the icon, then returns package, class, the label if there is one, and the
            // icon file as the intent data on the launching intent. If caching failed, the result
            // is still sent, just without data.
            547 -> {
                scope.launch(Dispatchers.IO) {
                    val path = cacheIcon(bean)
                    val label = bean.aif?.loadLabel(packageManager)
                    withContext(Dispatchers.Main) {
                        hasChangeIcon = false
                        val intent = intent
                        intent.putExtra("package", bean.pkg)
                        intent.putExtra("class", bean.classPath)
                        if (!label.isNullOrEmpty()) {
                            intent.putExtra("name", label)
                        }
                        if (path != null) {
                            intent.data = Uri.fromFile(File(path))
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finishSelf()
                    }
                }
            }
            // Receivers return the same extras without any icon, so no file is cached.
            551 -> {
                scope.launch(Dispatchers.IO) {
                    val label = bean.aif?.loadLabel(packageManager)
                    withContext(Dispatchers.Main) {
                        hasChangeIcon = false
                        val intent = intent
                        intent.putExtra("package", bean.pkg)
                        intent.putExtra("class", bean.classPath)
                        if (!label.isNullOrEmpty()) {
                            intent.putExtra("name", label)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finishSelf()
                    }
                }
            }
            // Shows the icon in a confirm dialog, and only on the positive button returns the icon
            // file Uri. Cancel leaves the file cached with hasChangeIcon true, so the next pick or
            // back deletes it.
            2166 -> {
                scope.launch(Dispatchers.IO) {
                    val icon = cacheIcon(bean)
                    // cacheIcon has already shown the failure toast, so the tap just ends here.
                    if (icon == null) return@launch
                    withContext(Dispatchers.Main) {
                        val v = View.inflate(
                            this@AppInfoActivity,
                            R.layout.dialog_import_app_icon,
                            null
                        )
                        v.findViewById<ImageView>(R.id.iconView).loadImage(
                            bean.icon
                        )
                        val dialog = AlertDialogBuilder(0, this@AppInfoActivity)
                        dialog.setView(v)
                        dialog.setPositiveButton(R.string.sure) { d, w ->
                            hasChangeIcon = false
                            val intent = intent
                            intent.data = Uri.fromFile(File(icon))
                            setResult(Activity.RESULT_OK, intent)
                            finishSelf()
                        }
                        dialog.setNegativeButton(R.string.cancel, null)
                        dialog.show()
                    }
                }
            }
        }
    }

    /**
     * Stores the loaded drawable on the bean so the dialog in backResult can show it without
     * loading it again.
     */
    private suspend fun cacheIcon(bean: AppListBean): String? {
        val drawable = bean.aif?.loadIcon(packageManager)
        bean.icon = drawable
        return cacheIcon(drawable)
    }

    private fun addActivity(bean: AppListBean) {
        scope.launch(Dispatchers.IO) {
            // If the icon cannot be saved, nothing is launched and the activity stays open.
            val icon = cacheIcon(bean) ?: return@launch
            val path = bean.classPath
            withContext(Dispatchers.Main) {
                hasChangeIcon = false
                val intent = Intent(
                    this@AppInfoActivity,
                    CustomActActivity::class.java
                )
                intent.putExtra("pkg", bean.pkg)
                intent.putExtra("path", path)
                intent.putExtra("name", bean.appName)
                intent.putExtra("icon", Uri.fromFile(File(icon)).toString())
                // The target is started in a new task, and this activity then finishes itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finishSelf()
            }
        }
    }

    /**
     * Deletes the previous unclaimed file first, so repeated taps keep at most one orphan icon.
     * The file returned is tracked as the new lastIcon.
     */
    private suspend fun cacheIcon(icon: Drawable?): String? {
        if (icon == null) return null
        if (hasChangeIcon) deleteCachedFile(this, lastIcon)
        val file = File(cacheDir, "image_manager_disk_cache")
        var path: String? = null
        // A BitmapDrawable's bitmap is saved directly and not recycled, because the drawable still
        // uses it. A converted bitmap is recycled after saving, since only this method holds it.
        if (icon is BitmapDrawable) {
            path = AppUtils.saveBitmap(file.path, icon.bitmap)
        } else {
            var drawable: Bitmap?
            try {
                drawable = PackageUtil.drawableToBitmap(icon)
            } catch (e: Exception) {
                e.printStackTrace()
                drawable = null
            }
            if (drawable != null) {
                path = AppUtils.saveBitmap(file.path, drawable)
                if (!drawable.isRecycled) {
                    drawable.recycle()
                }
            }
        }
        // On failure the toast is posted on the main thread, and lastIcon and hasChangeIcon keep
        // their earlier values.
        if (path == null) {
            withContext(Dispatchers.Main) {
                AppHelper.showToastRes(R.string.import_failed)
            }
            return null
        }
        lastIcon = path
        hasChangeIcon = true
        return path
    }

    override fun onBackPressed() {
        // The first back press only closes search. Clearing the text makes the watcher show the
        // full list again, and the field is hidden with the search icon restored.
        if (binding.etSearch.visibility == View.VISIBLE) {
            hideKeyboard()
            binding.etSearch.setText("")
            binding.etSearch.visibility = View.INVISIBLE
            binding.searchButton.setImageResource(R.drawable.ic_search)
            showView(binding.searchButton)
        } else {
            finishSelf()
        }
    }

    internal fun finishSelf() {
        // The list is emptied and submitted to the adapter before back runs.
        finishing = true
        list.clear()
        adapter.submitList(list)
        back()
    }

    private fun back() {
        // An icon cached by a pick that was never completed is deleted here, before the activity
        // closes.
        if (hasChangeIcon) deleteCachedFile(this, lastIcon)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            // The first tap opens the search field with the close icon and the keyboard; a tap
            // while it is open clears the text. Either way the button is then hidden until the
            // watcher shows it again for new text.
            R.id.add_icon -> {
                if (binding.etSearch.visibility == View.VISIBLE) {
                    binding.etSearch.setText("")
                } else {
                    binding.etSearch.visibility = View.VISIBLE
                    binding.searchButton.setImageResource(R.drawable.ic_close)
                    showKeyboard()
                }
                invisibleView(binding.searchButton)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter's items are cleared after the activity is destroyed.
        adapter.items?.clear()
    }

    private fun requestAppPermission(): Boolean {
        // The query permission is checked only on Android 11 and later; older versions load at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (checkSelfPermission("android.permission.QUERY_ALL_PACKAGES") != PackageManager.PERMISSION_GRANTED) {
                AppHelper.showWarningRes(R.string.no_app_permission)
                requestPermissions(
                    arrayOf("android.permission.QUERY_ALL_PACKAGES"),
                    547
                )
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 547) {
            // An empty grantResults, as for an interrupted request, does nothing, so load never
            // runs and no rows appear.
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppHelper.showWarningRes(R.string.no_app_permission)
                } else {
                    load()
                }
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
            // The keyboard is hidden through the focused view's window token; with no focus or no
            // token, nothing happens.
            val view = currentFocus
            if (view != null) {
                val token = view.windowToken
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /** Runs the item-click handler the adapter was given (entry point for MultiListenerDispatcher). */
        @JvmStatic
        fun handleItemClick(activity: AppInfoActivity, view: View?, holder: RecyclerView.ViewHolder?, position: Int, item: Any?) {
            // This does nothing when itemClickListener is still null, for example before initData
            // has set it.
            activity.adapter.itemClickListener?.onItemClick(view, holder, position, item)
        }
    }
}
