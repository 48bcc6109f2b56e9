/*
 * A transparent activity that turns the "path" extra into an Intent URI, launches it and then
 * finishes. jump reads the extras and replaces time tokens in the path. After 50 ms it parses the
 * URI and optionally pins a package. It then launches through NormalActivityCall, or hands the
 * callback to ItemLauncher.resolvePackage when checkPackage reports a non-zero state. One handler
 * runs both the delayed launch and the delayed finish, and isLaunched makes onResume finish the
 * activity once the user comes back.
 */
package com.renravik.quickpay.act

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import com.renravik.quickpay.R
import app.util.AppUtils
import app.util.ItemLauncher
import app.packages.PackageUtil
import app.callback.ActionCallback
import app.helper.AppHelper.Companion.showErrorRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class NormalActivity : TransparentActivity() {
    private var handler: android.os.Handler? = null

    companion object {
        /**
         * Lets code outside the class reach the private launchIntent.
         */
        @JvmStatic fun startIntent(activity: NormalActivity, intent: Intent, dataId: Int) {
            activity.launchIntent(intent, dataId)
        }

        private const val TAG = "NormalActivity"
    }

    private var isLaunched = false

    /**
     * After starting the intent, a non-zero dataId also starts ItemLauncher.downloadTask on the IO
     * dispatcher, provided ItemLauncher has a context. A finisher is posted 3000 ms later on the
     * handler that jump created.
     */
    private fun launchIntent(intent: Intent, dataId: Int) {
        startActivity(intent)
        if (dataId != 0) {
            ItemLauncher.getContext()?.let {
                ItemLauncher.scope.launch(Dispatchers.IO) {
                    ItemLauncher.downloadTask(it, dataId)
                }
            }
        }
        handler!!.postDelayed(ActivityFinisher(this, 3), 3000)
    }

    /**
     * Takes the package from the intent's explicit package, or else from its component. It returns
     * true only when it has passed the callback on, so the caller must not invoke the callback
     * itself. NameNotFoundException counts as state 0, so an unknown package launches directly.
     */
    private fun isFroze(intent: Intent, callback: ActionCallback): Boolean {
        val pck = intent.getPackage() ?: intent.component?.packageName
        if (pck == null) {
            return false
        }
        val state = try {
            PackageUtil.checkPackage(this, pck)
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
        // a non-zero state marks the package as frozen
        return if (state != 0) {
            ItemLauncher.resolvePackage(pck, callback)
            true
        } else {
            false
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        registerHomeKey()
    }

    override fun jump() {
        val pck = intent.getStringExtra("id")
        val path = intent.getStringExtra("path")
        val dataId = intent.getIntExtra("dataid", 0)
        if (path.isNullOrEmpty()) {
            Toast.makeText(this, R.string.text_path_not_empty, Toast.LENGTH_SHORT)
                .show()
            finish()
            return
        }
        val newPath = AppUtils.replaceTimeTokens(path)
        // The handler is created here and reused by launchIntent for the delayed finish.
        if (handler == null) {
            handler = android.os.Handler()
        }
        handler?.postDelayed({
            try {
                // Set before parsing, so from here on a pause cancels pending posts and a resume
                // finishes the activity.
                isLaunched = true
                val nIntent = Intent.parseUri(newPath, 0)
                if (!pck.isNullOrEmpty())
                    nIntent.setPackage(pck)
                nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (AppUtils.isFlyme()) {
                    // On Flyme only, an "mTargetUserId" extra other than -1 in the parsed intent
                    // is applied as the target user.
                    val targetUserId = nIntent.getIntExtra("mTargetUserId", -1)
                    if (targetUserId != -1) {
                        AppUtils.setIntentTargetUser(nIntent, targetUserId)
                    }
                }
                val callback = NormalActivityCall(this, nIntent, dataId)
                if (!isFroze(nIntent, callback))
                    callback.call()
            } catch (e: Exception) {
                e.printStackTrace()
                showErrorRes(R.string.text_failed_jump)
                finish()
            }
        }, 50)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, "onDestroy")
        // Drops every pending runnable, including the delayed finisher, so none of them runs after
        // destruction.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG, "onPause")
        // Pending callbacks are cancelled only after the launch attempt, so a pause before then
        // leaves the scheduled 50 ms launch queued.
        if (isLaunched)
            handler?.removeCallbacksAndMessages(null)
    }

    override fun onRestart() {
        super.onRestart()
        Log.e(TAG, "onRestart")
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume")
        if (isLaunched) {
            finish()
        }
    }
}
