/*
 * Shows a web page whose URL and optional title come from the intent extras "url" and "title". The
 * page loads in a WebView built at runtime and placed into the layout's container. A chrome client
 * updates the toolbar title and a progress bar, but only for that current WebView. A view client
 * shows the bar when a page starts, hides it when the page finishes, and cancels any load that
 * hits an SSL error. Back presses walk the WebView history before leaving, and onDestroy detaches
 * and destroys the WebView.
 */
package com.renravik.quickpay.act

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import databinding.ActivityWebBinding
import util.hideView
import util.showView

class WebActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun onCloseClick(activity: WebActivity, view: View) {
            activity.finish()
        }
    }

    private lateinit var binding: ActivityWebBinding

    private var url: String? = null
    /**
     * Assigned in initWebView; the client callbacks compare against it so events from any other
     * WebView are ignored.
     */
    private var mWebView: WebView? = null

    private val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Title events from a view other than mWebView are dropped.
            if (view != mWebView) return
            (binding.toolbar.tvTitle as TextView).text = title
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (view != mWebView) return
            // Progress of 99 or more counts as done and hides the bar. Lower values show the bar
            // at that value, so 40 shows it at 40.
            if (newProgress >= 99) {
                binding.progressBar.hideView()
            } else {
                binding.progressBar.showView()
                binding.progressBar.progress = newProgress
            }
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            return super.onConsoleMessage(consoleMessage)
        }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.progressBar.showView()
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // Cancelling the handler aborts the load on any SSL error instead of proceeding.
            handler?.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            binding.progressBar.hideView()
        }
    }

    @SuppressLint("SetTextI18n", "SetJavaScriptEnabled")
    private fun initWebView(mUrl: String?) {
        // Builds a new WebView on each call. removeAllViews below drops any earlier child, so the
        // container then holds only this one, at index 0.
        val webView = WebView(this)
        binding.progressBar.progress = 10
        binding.progressBar.showView()
        binding.webContainer.removeAllViews()
        binding.webContainer.addView(
            webView, 0, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        this.mWebView = webView
        webView.webChromeClient = webChromeClient
        webView.webViewClient = webViewClient
        // Headers passed with the initial loadUrl call.
        val hashMap: HashMap<String, String> = HashMap()
        hashMap["Referer"] = "https://gitee.com/example-user/filebackup/"

        // A null url leaves the WebView blank, with the progress bar still showing the 10 set
        // above.
        if (mUrl != null) {
            webView.loadUrl(mUrl, hashMap)
        }

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true // 缩放性
        settings.displayZoomControls = false // 隐藏缩放按钮
    }

    override fun onBackPressed() {
        // A null WebView counts as unable to go back, so the press falls to the default handling.
        if (this.mWebView?.canGoBack() ?: false) {
            this.mWebView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = ActivityWebBinding.inflate(layoutInflater)
        binding = inflate

        setContentView(binding.root)
        (binding.toolbar.ivBack as ImageView).setOnClickListener(ActivityClickListener(this, 4))

        this.url = intent.getStringExtra("url")
        val title = intent.getStringExtra("title")
        if (title != null) {
            (binding.toolbar.tvTitle as TextView).text = title
        }
        // Runs after setContentView, so the container and progress bar from the binding are
        // attached.
        initWebView(this.url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is removed from its container before it is stopped and destroyed.
        binding.webContainer.removeAllViews()
        binding.rootLayout.removeAllViews()
        mWebView?.apply {
            stopLoading()
            settings.javaScriptEnabled = false
            setOnCreateContextMenuListener(null)
            setOnLongClickListener(null)
            clearHistory()
            clearView()
            removeAllViews()
            destroy()
        }
    }
}
