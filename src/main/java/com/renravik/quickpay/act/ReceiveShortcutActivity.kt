/*
 * Lists every exported activity on the device that answers the CREATE_SHORTCUT action, apart from
 * this app's own package, lets the user filter that list by text, and launches the chosen activity
 * for a result. refresh loads the entries on the IO dispatcher, then fills `list` and the adapter
 * on the main thread; onFilter filters a snapshot of `list`. When a launched activity returns
 * RESULT_OK with request code 547, onActivityResult reads the shortcut extras, writes an icon to a
 * file under cacheDir, and opens CustomLinkActivity with the name, intent URI and icon path.
 * onClick and onBackPressed open and close the search box together.
 */
package com.renravik.quickpay.act


import androidx.recyclerview.widget.RecyclerView
import app.adapters.OnItemClickListener
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout

import app.adapters.AppListAdapter
import app.adapters.DiffCallback
import app.ui.binding.SearchBinding
import app.helper.AppHelper
import app.packages.PackageUtil
import app.util.AppUtils
import util.invisibleView
import util.setViewVisibleOrGone
import util.showView

import com.renravik.quickpay.R
import com.renravik.quickpay.bean.AppListBean

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReceiveShortcutActivity : BaseBindingActivity<SearchBinding>(), View.OnClickListener {

    /**
     * Unfiltered entries from the last refresh; filtering reads a copy, and onActivityResult
     * searches it for an icon by package.
     */
    private val list = mutableListOf<AppListBean>()
    /**
     * The running filter coroutine; each text change cancels it before starting a new one.
     */
    private var filterJob: Job? = null
    /**
     * Built on first access, which is in initView.
     */
    private val adapter: AppListAdapter by lazy {
        AppListAdapter(this, null).apply {
            // Type 2 is the app-entry diff: rows match on application label and sub name.
            diffCallback = DiffCallback(2)
        }
    }

    /**
     * 缓存图标
     * @param icon Drawable?
     * @return String?
     */
    private suspend fun cacheIcon(icon: Drawable?): String? {
        // A null icon skips the block, so the method returns null without a toast.
        var bitmapCachePath: String? = null
        icon?.run {
            val cacheFile = File(cacheDir,"image_manager_disk_cache")

            // A BitmapDrawable's own bitmap is saved directly; any other drawable is first drawn
            // into a new bitmap by PackageUtil.drawableToBitmap.
            bitmapCachePath = if (this is BitmapDrawable) {

                AppUtils.saveBitmap(cacheFile.path,bitmap)

            } else {
                val bitmap = PackageUtil.drawableToBitmap(this)
                val result = AppUtils.saveBitmap(cacheFile.path,bitmap)
                // Only the bitmap created here is recycled after saving; a BitmapDrawable's bitmap
                // is left with its drawable.
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
                result
            }
            // A null path from saveBitmap shows a toast, posted on the main dispatcher because the
            // caller runs on IO.
            if(bitmapCachePath == null){
                withContext(Dispatchers.Main){
                    AppHelper.showToastRes(2131820887)
                }
            }
        }
        return bitmapCachePath
    }

    /**
     * 缓存图标
     * @param icon Bitmap?
     * @return String?
     */
    private suspend fun cacheIcon(icon: Bitmap?): String? {
        // Uses the same cache directory and toast as the Drawable overload; the given bitmap is
        // not recycled here.
        if (icon == null) return null
        val cacheFile = File(cacheDir,"image_manager_disk_cache")
        val result = AppUtils.saveBitmap(cacheFile.path,icon)
        if(result == null){
            withContext(Dispatchers.Main){
                AppHelper.showToastRes(2131820887)
            }
        }
        return result
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        binding.countView.setText(2131821228)
        AppUtils.setLinearLayoutManager(binding.resultsList)
        binding.resultsList.adapter = adapter
        // Loading runs asynchronously, so the list appears after the listeners below are attached.
        refresh()

        // A click launches that entry's shortcut activity by explicit package and class; its
        // answer arrives in onActivityResult.
        adapter.itemClickListener = OnItemClickListener { _, _, _, item ->
            (item as? AppListBean)?.run {
                try {

                    Intent("android.intent.action.CREATE_SHORTCUT").apply {
                        setClassName(pkg, classPath)
                        // request code 547: shortcut creation result
                        startActivityForResult(
                            this@apply,
                            547
                        )
                    }

                } catch (e: Exception) {
                    // Any failure to start the target, such as a missing or protected activity, is
                    // logged and reported with a toast.
                    e.printStackTrace()
                    AppHelper.showToastRes(2131821061)
                }
            }
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The search button is shown when there is text or when the box is hidden; an
                // empty, visible box sets it to gone.
                binding.searchButton.setViewVisibleOrGone(
                    s != null && s.isNotEmpty() ||
                            binding.etSearch.visibility != View.VISIBLE
                )

                // Null text becomes "", and every string contains "", so clearing the box restores
                // the full list.
                onFilter(s?.toString() ?: "")

            }

        })
        AppUtils.setClickListeners(this, binding.clearButton, binding.searchButton)

    }

    /**
     * 过滤
     * @param str String
     */
    private fun onFilter(str: String) {
        filterJob?.cancel()
        // The copy lets the IO filter iterate without seeing refresh's later clear and addAll on
        // `list`.
        val snapshot = list.toList()
        filterJob = scope.launch(Dispatchers.IO) {
            val result = snapshot.filter {
                // Matching is case-sensitive: "pay" does not match an entry whose label reads
                // "QuickPay", but "Pay" does.
                it.appName.contains(str) || it.subName.contains(str)
            }
            withContext(Dispatchers.Main){
                adapter.updateList(result)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refresh() {
        scope.launch(Dispatchers.IO) {

            val pm = packageManager

            // 获取所有可以作为快捷方式的Activity
            val shortcutIntent = Intent("android.intent.action.CREATE_SHORTCUT")
            // Flags 0 adds no extra match restrictions.
            val resolveInfoList = pm.queryIntentActivities(shortcutIntent, 0)

            // An activity that is not exported cannot be started explicitly from another app, so
            // it is dropped here.
            val other = resolveInfoList
                .filter {
                    it.activityInfo.applicationInfo.packageName != "com.renravik.quickpay" &&
                            it.activityInfo.exported
                }

            val appList = mutableListOf<AppListBean>()

            for (activity in other) {
                // Null labels, packages and class names are stored as "".
                appList.add(
                    AppListBean(
                        appName = activity.activityInfo.applicationInfo.loadLabel(pm),
                        subName = activity.loadLabel(pm) ?: "",
                        pkg = activity.activityInfo.packageName ?: "",
                        classPath = activity.activityInfo.name ?: "",
                        aif = activity.activityInfo
                    )
                )
            }

            withContext(Dispatchers.Main) {

                (binding.emptyHolder.content as FrameLayout).setViewVisibleOrGone(false)
                list.run {
                    clear()
                    addAll(appList)
                }
                // The adapter is given `list` itself, not a copy.
                adapter.updateList(list)
                binding.searchButton.showView()
                // With no matches the header shows a message, while the search button is still
                // shown.
                if (other.isEmpty()) {
                    binding.headerView.setText(2131820634)
                    binding.headerView.showView()
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, cancellation included, is ignored.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            547 -> {
                data ?: return
                val shortcutIntent =
                    data.getParcelableExtra<Intent>("android.intent.extra.shortcut.INTENT")
                val name =
                    data.getStringExtra("android.intent.extra.shortcut.NAME")
                val icon = data.getParcelableExtra<Parcelable>("android.intent.extra.shortcut.ICON")
                val shortcutResId =
                    data.getParcelableExtra<Intent.ShortcutIconResource>("android.intent.extra.shortcut.ICON_RESOURCE")

                scope.launch(Dispatchers.IO) {
                    val intent = Intent().apply {
                        putExtra("name", name)
                        // toUri(0) turns the returned launch intent into a string; a missing
                        // intent stores a null path.
                        putExtra("path", shortcutIntent?.toUri(0))
                        // Without an ICON_RESOURCE, only a Bitmap ICON is cached; otherwise no
                        // "icon" extra is added. With a resource, the named resource itself is not
                        // loaded: the first entry in `list` whose package equals the resource's
                        // package supplies its activity icon. For example, a resource package
                        // "com.a" uses the icon of the first listed "com.a" activity.
                        if (shortcutResId == null) {
                            if (icon is Bitmap) {
                                putExtra("icon", cacheIcon(icon))
                            }
                        } else {
                            val d = list.find {
                                it.aif?.packageName == shortcutResId.packageName
                            }?.aif?.loadIcon(packageManager)
                            putExtra("icon", cacheIcon(d))
                        }

                        putExtra("can_del_selected",true)
                        setClass(
                            this@ReceiveShortcutActivity,
                            CustomLinkActivity::class.java
                        )
                    }
                    // The intent is built on IO because icon caching writes files; only the launch
                    // happens on the main thread.
                    withContext(Dispatchers.Main){
                        startActivity(intent)
                    }

                }

            }

        }

    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back first closes an open search box. Clearing the text makes the watcher refilter to
        // the full list, and the box is set to INVISIBLE, not gone. Only a back press with the box
        // closed leaves the activity.
        if(binding.etSearch.visibility == View.VISIBLE){
            AppUtils.hideKeyboard(binding.etSearch)
            binding.etSearch.run {
                setText("")
                visibility = View.INVISIBLE
            }
            binding.searchButton.run {
                setImageResource(2131230915)
                showView()
            }

        }else{
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        v ?: return
        when(v.id){
            R.id.iv_back -> {

                onBackPressed()
            }

            R.id.add_icon -> {
                binding.run {
                    // With the box open, the button clears the text; otherwise it opens the box,
                    // swaps the icon and shows the keyboard. Either way the button becomes
                    // invisible until the text watcher shows it again.
                    if(etSearch.visibility == View.VISIBLE){
                        etSearch.setText("")
                    }else{
                        etSearch.visibility = View.VISIBLE
                        searchButton.setImageResource(2131230899)
                        AppUtils.showKeyboard(etSearch)
                    }
                    searchButton.invisibleView()
                }
            }
        }
    }

    /**
     * Supplies the inflated binding that the base class exposes as `binding`.
     */
    override fun setViewBinding(): SearchBinding = SearchBinding.inflate(layoutInflater)


    override fun onDestroy() {
        super.onDestroy()
        // Empties both the adapter's items and the source list when the activity ends.
        adapter.items?.clear()
        list.clear()
    }

    companion object {
        /** Runs the item-click handler the adapter was given (entry point for MultiListenerDispatcher). */
        @JvmStatic
        fun handleItemClick(activity: ReceiveShortcutActivity, view: View?, holder: RecyclerView.ViewHolder?, position: Int, item: Any?) {
            // With no listener set, the call does nothing.
            activity.adapter.itemClickListener?.onItemClick(view, holder, position, item)
        }
    }
}
