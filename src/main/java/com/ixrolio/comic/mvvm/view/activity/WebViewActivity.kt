/*
 * Reads title, url and headers from the extras once in init, enables JavaScript and DOM storage,
 * and loads the page in the WebView. Its WebViewClient keeps web links inside the view and hands
 * every other scheme to the system. Back steps through the page history before leaving.
 */
package com.ixrolio.comic.mvvm.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixrolio.comic.databinding.ActivityWebViewBinding
import com.melvitix.tools.base.BaseActivity

/**
 * In-app browser: extras "title", "url" and optional "headers" (Serializable HashMap<String, String?>).
 */
class WebViewActivity : BaseActivity<ActivityWebViewBinding>() {
    override val binding by inflater(ActivityWebViewBinding::inflate)

    @SuppressLint("SetJavaScriptEnabled")
    override fun init() {
        val extras = intent.extras
        binding.include.tvTitle.text = extras?.getString("title")
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Pages such as H5 pay hand over to apps through their own schemes (weixin://, alipays://).
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                // Returning false lets the WebView load http and https links itself.
                if (uri.scheme == "http" || uri.scheme == "https") return false
                // runCatching drops the failure when no installed app handles the scheme; true is
                // returned either way, so the WebView never tries to load such a link.
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, uri)) }
                return true
            }
        }
        // A missing url becomes an empty string and is loaded as it is.
        val url = extras?.getString("url").orEmpty()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val headers = extras?.getSerializable("headers") as? HashMap<String, String?>
        if (headers == null) binding.webView.loadUrl(url) else binding.webView.loadUrl(url, headers)
    }

    override fun setListeners() {
        binding.include.ivIncludeTitleBack.setOnClickListener { finish() }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (binding.webView.canGoBack()) binding.webView.goBack() else super.onBackPressed()
    }

    override fun onClick(v: View?) {
    }
}
