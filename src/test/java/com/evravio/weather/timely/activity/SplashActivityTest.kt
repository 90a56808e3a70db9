/*
 * Covers SplashActivity both without and with stored consent. On a first start, the consent
 * dialog's two links open WebAgreeActivity with a url key, a type or a title. The agreement links
 * are fetched from the local server into MMKV. Cancelling closes the splash without consent. With
 * consent stored, the splash shows its animation, swallows Back and opens MainActivity at the
 * 3-second mark.
 */
package com.evravio.weather.timely.activity

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import com.evravio.weather.timely.idleUntil
import com.evravio.weather.timely.mine.WebAgreeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.MmkvUtils
import unnamed.isAgree
import unnamed.setAgree
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule val server = StandInServerRule()

    @Test
    fun firstStart_consentDialogLinksOpenAgreements_disagreeCloses_listStored() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // Clicking a link opens the agreement page but leaves the dialog showing, so the same
        // dialog is reused for the next clicks.
        dialog.findViewById<View>(R.id.tv_privacy_link).performClick()
        var started = shadowOf(splash).nextStartedActivity
        assertEquals(WebAgreeActivity::class.java.name, started.component!!.className)
        // The extra "url" holds the MMKV key of the link, not the link itself; the page reads the
        // stored value.
        assertEquals("privacy_agreement", started.getStringExtra("url"))
        assertEquals(1, started.getIntExtra("type", 0))
        dialog.findViewById<View>(R.id.tv_user_link).performClick()
        started = shadowOf(splash).nextStartedActivity
        assertEquals("user_agreement", started.getStringExtra("url"))
        assertEquals("用户协议", started.getStringExtra("title"))

        // Every start refreshes the stored agreement links from the server.
        idleUntil { !MmkvUtils.getMmkvString("user_agreement").isNullOrEmpty() }
        // startsWith lets the stored link carry anything after the path the server serves.
        assertTrue(MmkvUtils.getMmkvString("privacy_agreement")!!
            .startsWith("http://127.0.0.1:${server.port}/agreement/privacy.html"))

        dialog.findViewById<View>(R.id.tv_dialog_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(isAgree())
        // Null means cancelling started no activity, neither main nor another agreement page.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun storedConsent_animatesThenOpensMainAfter3s_backConsumed() {
        // Consent must be stored before the activity is created, since the dialog-or-animation
        // choice is made on start.
        setAgree(true)
        // Not made visible: a running animation lets Robolectric's clock run on while idling.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().start().resume().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(View.VISIBLE, splash.findViewById<LottieAnimationView>(R.id.iv_ani).visibility)

        // true means the key event was consumed, so Back cannot close the splash during the wait.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(splash.isFinishing)

        // 2900 ms then another 100 ms bracket the 3-second delay: nothing has started just before
        // the mark, and MainActivity has started at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
