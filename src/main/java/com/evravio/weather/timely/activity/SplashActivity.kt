/*
 * Runs the splash screen: it fetches the agreement links in the background and then either moves
 * straight on or asks for consent first. `initData` starts the fetch and, at the same time, checks
 * the stored consent flag. If consent is stored, or the user accepts in the dialog, `next` plays
 * the animation and posts `toMainTask`, which opens `MainActivity` and closes this screen. If the
 * user declines, the app leaves without reaching the main screen.
 */
package com.evravio.weather.timely.activity

import android.view.KeyEvent
import android.view.View
import com.evravio.weather.timely.R
import com.evravio.weather.timely.app.MyApplication
import com.evravio.weather.timely.base.BaseActivity
import com.evravio.weather.timely.mine.WebAgreeActivity
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.internals.AnkoInternals
import unnamed.AgreeDialog
import unnamed.ApiRepository
import unnamed.MmkvUtils
import unnamed.isAgree
import unnamed.setAgree

class SplashActivity : BaseActivity() {
    /**
     * Kept as a field so that one `Runnable` instance is what gets posted to the main handler.
     */
    private val toMainTask = Runnable {
        toMain()
    }

    private fun getAgreementList() {
        // The coroutine is started and not awaited, so `initData` goes on to its consent check at
        // once; the stored links may arrive after the dialog is already showing.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val agreementResponse = ApiRepository.getProtocolList()
                if (agreementResponse != null) {
                    if (agreementResponse.code == 200)

                        if (agreementResponse.data != null) {
                            // Store the agreement URLs by protocol type (1 = privacy, 2 = user)
                            for (response in agreementResponse.data) {
                                // A type of 1 is stored under the privacy key and a type of 2
                                // under the user key. A missing `protocolUrl` is stored as an
                                // empty string, and entries of any other type are ignored.
                                if (response?.protocolType == 1)
                                    MmkvUtils.setMmkv("privacy_agreement", response.protocolUrl ?: "")
                                if (response?.protocolType == 2)
                                    MmkvUtils.setMmkv("user_agreement", response.protocolUrl ?: "")
                            }
                        }
                }

            } catch (e: Exception) {
            }
        }

    }

    override fun setContentLayout(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        // Runs before the consent branch, so the links are refreshed on every launch, whether or
        // not the user has already agreed.
        getAgreementList()
        if (isAgree()) {
            next()
        } else {
            showAgreeDialog()
        }
    }

    private fun toMain() {
        AnkoInternals.internalStartActivity(this, MainActivity::class.java, arrayOf())
        finish()
    }

    private fun showAgreeDialog() {
        // The first callback stores consent and initializes the analytics and map SDKs before
        // moving on. The SDK setup comes only after acceptance here; the stored-consent path in
        // `initData` skips it.
        AgreeDialog(this, {
            setAgree(true)
            (MyApplication.Companion.getCONTEXT() as MyApplication).initSdk()
            (MyApplication.Companion.getCONTEXT() as MyApplication).initBaiDuSdk()
            next()
        }, {
            finish()
        }, {
            // The "url" extra carries the storage key written by `getAgreementList`, not the link
            // itself.
            AnkoInternals.internalStartActivity(
                this,
                WebAgreeActivity::class.java,
                arrayOf(
                    "url" to "privacy_agreement",
                    "title" to "隐私协议",
                    "type" to 1
                )
            )
        }, {
            AnkoInternals.internalStartActivity(
                this,
                WebAgreeActivity::class.java,
                arrayOf(
                    "url" to "user_agreement",
                    "title" to "用户协议",
                    "type" to 1
                )
            )
        })
            .show()
    }

    private fun next() {
        iv_ani.visibility = View.VISIBLE
        iv_ani.playAnimation()
        // The delay is 1500 * 2 = 3000 ms after the animation starts.
        getMainHandler().postDelayed(toMainTask, 1500 * 2)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed, so the user cannot leave the splash screen this way. `event!!`
        // throws if the event is null.
        return if (event!!.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
