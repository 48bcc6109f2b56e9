/*
 * Shows a splash layout under a transparent status bar, then posts ActivityActionRunnable with
 * argument 2 after 50 ms; navigateToMain opens MainActivity.
 */
package com.renravik.quickpay.act

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.renravik.quickpay.MainActivity
import com.renravik.quickpay.R

class SplashActivity : BaseActivity() {

    override fun initStateBar() {
        super.initStateBar()
        transparentStateBar()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        this.setContentView(R.layout.activity_splash)
        // Handler() binds to the calling thread's looper, so the runnable runs on that thread once
        // the delay passes.
        Handler().postDelayed(ActivityActionRunnable(this, 2), 50)
    }

    companion object {

        @JvmStatic
        fun navigateToMain(activity: SplashActivity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
            // Finishing the splash keeps it off the back stack, so pressing Back in MainActivity
            // does not return here.
            activity.finish()
        }
    }
}
