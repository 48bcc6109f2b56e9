/*
 * Serves a storage screen whose toolbar back icon and two text rows all send their clicks to one
 * onClick handler, which picks an action by view id. The back icon closes the screen and the local
 * images row opens LocalImagesActivity. Clearing the cache empties Glide's memory cache on the
 * main thread and its disk cache in a coroutine on Dispatchers.IO, then switches back to the main
 * thread to show a completion dialog.
 */
package com.renravik.quickpay.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.ActivityStorageBinding
import com.bumptech.glide.Glide
import com.renravik.quickpay.R
import dialog.AlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.AppUtils

class StorageActivity : BaseBindingActivity<ActivityStorageBinding>(), View.OnClickListener {
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Registers this activity as the listener for all three views, so every tap reaches
        // onClick.
        AppUtils.setClickListeners(this, binding.toolbar.ivBack as ImageView, binding.tvClearCache, binding.tvLocalImages)
        (binding.toolbar.tvTitle as TextView).setText(R.string.storage)
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.iv_back -> onBackPressed()
                R.id.tv_local_images -> toActivity(LocalImagesActivity::class.java)
                R.id.tv_clear_cache -> {
                    // Glide requires clearMemory to run on the main thread, so it is called here
                    // before the coroutine starts.
                    Glide.get(this@StorageActivity).clearMemory()
                    // Disk cache must be cleared off the main thread
                    scope.launch(Dispatchers.IO) {
                        Glide.get(this@StorageActivity).clearDiskCache()
                        // The dialog is built inside this block so it appears only after
                        // clearDiskCache has returned, and it is shown from the main thread.
                        withContext(Dispatchers.Main) {
                            val builder = AlertDialogBuilder(0, this@StorageActivity)
                            builder.setTitle(R.string.clear_cache)
                            builder.setMessage(R.string.clean_complete)
                            builder.setNegativeButton(R.string.sure, null)
                            builder.show()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setViewBinding(): ActivityStorageBinding = ActivityStorageBinding.inflate(layoutInflater)
}
