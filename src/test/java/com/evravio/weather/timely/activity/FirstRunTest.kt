/*
 * Follows first run from consent to the home screen, with the server rule pointing the app at a
 * local port. The test confirms the splash consent dialog and lets the splash delay pass. It then
 * checks that consent was stored and UMConfigure was initialised. Finally it starts the activity
 * the splash launched and checks that the weather tab and its fragment are showing.
 */
package com.evravio.weather.timely.activity

import android.os.Looper
import android.view.View
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.WeatherHomeFragment
import unnamed.isAgree
import java.time.Duration

/** The whole first run: splash under MyApplication, agree, then the home screen on the weather tab. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    @get:Rule val server = StandInServerRule()

    @Test
    fun agreeOpensMainOnWeatherTab() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The consent dialog is the latest dialog because the splash shows it during setup when no
        // agreement is stored.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        // Three seconds of looper time covers the splash delay before it starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(isAgree())
        assertTrue(UMConfigure.initialized)

        // Robolectric records started activities instead of launching them, so the next one is
        // built by hand from this same intent.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertTrue(main.findViewById<View>(R.id.tab_1).isSelected)
        assertTrue(main.supportFragmentManager.fragments.any { it is WeatherHomeFragment && it.isVisible })
    }
}
