/*
 * Shows an agreement page or any web address in a WebView, chosen by the intent's "type" extra.
 * initData reads the extras, clears cache, form data, history and cookies, sets up the WebView and
 * its clients, then does one of three things: loads the url extra directly, loads a URL cached in
 * MMKV under the key named by "url", or fetches the protocol list so getAgreementList can store
 * URLs before loadWebView reads them back. The title bar shows the passed title, or else the
 * page's own title. Back presses step through WebView history before the activity closes.
 */
package com.evravio.weather.timely.mine

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ApiRepository
import unnamed.MmkvUtils

class WebAgreeActivity : BaseActivity() {
    /**
     * Holds a direct address when the type is not 0 or 1, and one of four cache key names when the
     * type is 0 or 1.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null

    /**
     * 0 fetches the list and then loads, 1 tries the cache first, and any other value loads mUrl
     * as it is. It is 0 when the extra is absent.
     */
    private var mType = 0

    /** The protocol-list request, cancelled when the screen is destroyed. */
    private var agreementJob: Job? = null

    override fun setContentLayout(): Int {
        return R.layout.activity_webview
    }


    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        // With no extras the fields stay null and 0, so type 0 runs, and loadWebView uses the
        // error address because a null mUrl matches no key.
        intent.extras?.let { bundle ->
            mUrl = bundle.getString("url", "")
            mInitTitle = bundle.getString("title", "")
            mType = bundle.getInt("type", 0)
        }
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top), false)
        // 配置 WebView
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        // 完全清除缓存
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).clearFormData()
        findViewById<WebView>(R.id.webView).clearHistory()
        // 清除 Cookie
        CookieManager.getInstance().removeAllCookies(null)
        // The removal runs without a callback, and flush writes the emptied cookie store to
        // storage.
        CookieManager.getInstance().flush()

        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.displayZoomControls = true
        webSettings.defaultFontSize = 12
        // Remote debugging of the pages only in a debuggable build.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A non-empty passed title always wins. Only a null or empty one lets the page's
                // title through: title "" with a page titled "Terms" shows "Terms".
                val displayTitle = if (!mInitTitle.isNullOrEmpty()) {
                    mInitTitle
                } else {
                    title
                }

                findViewById<TextView>(R.id.tv_title).setText(displayTitle)
            }
        }
        when (mType) {
            0 -> { // 先请求协议列表再加载
                getAgreementList()
            }

            1 -> { // 优先使用缓存的协议地址
                // Only these four key names are looked up, so type 1 with any other mUrl loads
                // nothing.
                when (mUrl) {
                    "user_agreement", "detailed_list_agreement", "privacy_agreement", "sdk_list_agreement" -> {
                        // The !! cannot fail here, because mUrl has just matched a string literal.
                        val cachedUrl = MmkvUtils.getMmkvString(mUrl!!)
                        if (!cachedUrl.isNullOrEmpty()) {
                            // 已有缓存，直接加载
                            findViewById<WebView>(R.id.webView)?.loadUrl(cachedUrl)
                        } else {
                            // 无缓存，请求接口
                            getAgreementList()
                        }
                    }
                }
            }

            else -> {
                mUrl?.let {
                    findViewById<WebView>(R.id.webView)?.loadUrl(it)
                }
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * 获取用户协议和隐私协议的 URL
     */
    private fun getAgreementList() {
        agreementJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = ApiRepository.getProtocolList()
                response?.let { result ->
                    if (result.code == 200 && result.data != null) {
                        for (agreement in result.data) {
                            if (agreement?.protocolType == 1) {
                                // 隐私协议
                                MmkvUtils.setMmkv("privacy_agreement", agreement.protocolUrl ?: "")
                            }
                            if (agreement?.protocolType == 2) {
                                // 用户协议
                                MmkvUtils.setMmkv("user_agreement", agreement.protocolUrl ?: "")
                            }
                        }
                    }
                }
                // This runs after a null, non-200 or successful response alike, so the page shows
                // the cached URL or the error address.
                loadWebView()

            } catch (e: Exception) {
                // A failed request loads the same way; a cancelled one (the screen is gone) loads
                // nothing.
                if (e !is CancellationException) loadWebView()
            }
        }
    }

    /**
     * 加载 WebView
     */
    private fun loadWebView() {
        // 根据 mUrl 加载对应的 URL
        val url = when (mUrl) {
            "user_agreement", "detailed_list_agreement", "privacy_agreement", "sdk_list_agreement" -> {
                // 从 MMKV 缓存中获取 URL
                MmkvUtils.getMmkvString(mUrl!!)?.takeIf { it.isNotEmpty() }?.toString()
                    ?: "https://error/"
            }

            else -> {
                // 使用默认值
                "https://error/"
            }
        }
        // 加载 URL
        findViewById<WebView>(R.id.webView)?.loadUrl(url)
    }


    /**
     * Going back through WebView history comes first, and the activity closes only when there is
     * no earlier page.
     */
    override fun onBackPressed() {
        // 如果WebView可以返回，则返回上一页
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        //移除webview
        agreementJob?.cancel()
        findViewById<WebView>(R.id.webView).destroy()
        super.onDestroy()
    }
}
