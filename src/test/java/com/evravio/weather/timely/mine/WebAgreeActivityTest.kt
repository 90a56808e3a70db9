/*
 * Opens WebAgreeActivity with url, title and type extras and inspects its WebView through
 * Robolectric's shadow. When url is a key such as privacy_agreement, the address stored under that
 * key in MMKV is loaded. If nothing is stored, an address is fetched from the server, stored under
 * the key and then loaded; with type 2, url is loaded as given. The shown title comes from the
 * extra when it is not empty, otherwise from the page title passed to the WebChromeClient.
 */
package com.evravio.weather.timely.mine

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.ShadowWebViewSuffix
import com.evravio.weather.timely.StandInServerRule
import com.evravio.weather.timely.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.MmkvUtils

@RunWith(RobolectricTestRunner::class)
class WebAgreeActivityTest {
    @get:Rule val server = StandInServerRule()

    private fun open(url: String, title: String, type: Int): WebAgreeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebAgreeActivity::class.java)
            .putExtra("url", url).putExtra("title", title).putExtra("type", type)
        return Robolectric.buildActivity(WebAgreeActivity::class.java, intent).setup().get()
    }

    /**
     * Extension properties let each assertion read the screen's WebView and shown title directly.
     */
    private val WebAgreeActivity.web get() = findViewById<WebView>(R.id.webView)
    private val WebAgreeActivity.shownTitle get() = findViewById<TextView>(R.id.tv_title).text.toString()

    @Test
    fun storedUrlLoads_titleFromExtra_backStepsThroughHistory() {
        // Storing an address that includes the port and a query lets the loaded URL be matched
        // exactly.
        val stored = "http://127.0.0.1:${server.port}/agreement/privacy.html?packageName=x"
        MmkvUtils.setMmkv("privacy_agreement", stored)
        val screen = open("privacy_agreement", "隐私协议", 1)
        assertEquals(stored, shadowOf(screen.web).lastLoadedUrl)
        assertEquals(false, ShadowWebViewSuffix.debugging) // no remote debugging: not a debuggable build
        shadowOf(screen.web).webChromeClient.onReceivedTitle(screen.web, "页面标题")
        // A non-empty title extra wins over the page title the WebView reports.
        assertEquals("隐私协议", screen.shownTitle)

        // With history available, back calls goBack once and the screen stays open; without
        // history, back finishes the screen.
        shadowOf(screen.web).setCanGoBack(true)
        screen.onBackPressed()
        assertEquals(1, shadowOf(screen.web).goBackInvocations)
        assertFalse(screen.isFinishing)
        shadowOf(screen.web).setCanGoBack(false)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun nothingStored_listFetchedFirst_pageTitleShown_directAddressLoads() {
        val screen = open("user_agreement", "", 1)
        // Waits for the fetch to finish and the WebView to load; lastLoadedUrl is null until then.
        idleUntil { shadowOf(screen.web).lastLoadedUrl != null }
        val fetched = shadowOf(screen.web).lastLoadedUrl
        // startsWith allows the fetched address to carry more after the path.
        assertTrue(fetched, fetched.startsWith("http://127.0.0.1:${server.port}/agreement/user.html"))
        // The fetched address is stored under the key, so a later opening can load it without
        // fetching.
        assertEquals(fetched, MmkvUtils.getMmkvString("user_agreement"))
        shadowOf(screen.web).webChromeClient.onReceivedTitle(screen.web, "用户协议")
        assertEquals("用户协议", screen.shownTitle)

        // With type 2 the url extra is the address itself and is loaded without any lookup.
        val direct = open("http://127.0.0.1:${server.port}/agreement/privacy.html", "备案", 2)
        assertEquals("http://127.0.0.1:${server.port}/agreement/privacy.html", shadowOf(direct.web).lastLoadedUrl)
    }
}
