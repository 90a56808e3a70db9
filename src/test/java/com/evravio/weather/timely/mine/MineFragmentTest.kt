/*
 * Hosts MineFragment in a bare FragmentActivity and checks its menu: where each row leads, the
 * revoke-consent flow and the account-cancel flow. openMine() maps each row's title to its view;
 * associateBy returns a LinkedHashMap, so keys keep menu order, which the first test compares.
 * Consent is set and read through setAgree and isAgree. Delayed work runs only when the paused
 * main looper is advanced by a set duration.
 */
package com.evravio.weather.timely.mine

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.evravio.weather.timely.R
import com.evravio.weather.timely.app.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.MineFragment
import unnamed.MmkvUtils
import unnamed.isAgree
import unnamed.setAgree
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    /**
     * Set by openMine(); started intents are read from this host, so openMine() must run first.
     */
    private lateinit var host: FragmentActivity

    private fun openMine(): Map<String, View> {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        val menu = host.findViewById<LinearLayout>(R.id.menuContainer)
        // If two rows shared a title, the later one would replace the earlier in the map.
        return (0 until menu.childCount).map { menu.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    /**
     * Reads from the dialog shown most recently, so it must be called while that dialog is the
     * latest.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    @Test
    fun rowsOpenTheirScreens() {
        val rows = openMine()
        assertEquals(listOf("用户协议", "隐私协议", "关于我们", "版本更新", "意见反馈", "撤销同意用户协议", "账号注销"), rows.keys.toList())

        rows.getValue("用户协议").performClick()
        var next = shadowOf(host).nextStartedActivity
        assertEquals(WebAgreeActivity::class.java.name, next.component!!.className)
        // The agreement row sends a storage key in url, not an address, with type 0;
        // WebAgreeActivity looks the key up in MMKV.
        assertEquals("user_agreement", next.getStringExtra("url"))
        assertEquals(0, next.getIntExtra("type", -1))
        rows.getValue("隐私协议").performClick()
        assertEquals("privacy_agreement", shadowOf(host).nextStartedActivity.getStringExtra("url"))
        rows.getValue("意见反馈").performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        rows.getValue("版本更新").performClick()
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        host.findViewById<View>(R.id.tv_beian).performClick()
        next = shadowOf(host).nextStartedActivity
        // The filing link passes a full address, with type 2.
        assertEquals(2, next.getIntExtra("type", -1))
        assertTrue(next.getStringExtra("url")!!.startsWith("https://beian.miit.gov.cn/"))

        rows.getValue("关于我们").performClick()
        next = shadowOf(host).nextStartedActivity
        // The about screen is built from the started intent to check its name and version lines.
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, next).setup().get()
        assertEquals("Timely天气", about.findViewById<TextView>(R.id.tv_app_name).text.toString())
        assertEquals("版本号：V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun revokeConfirmed_after3sClearsConsentAndPrivacyDataAndLeaves() {
        setAgree(true)
        // A stored agreement address that the revoke must clear.
        MmkvUtils.setMmkv("privacy_agreement", "http://127.0.0.1/agreement/privacy.html")
        // The app tracks its screens once the SDKs are started after consent.
        (RuntimeEnvironment.getApplication() as MyApplication).initSdk()
        openMine().getValue("撤销同意用户协议").performClick()
        assertEquals("撤销同意用户协议", dialogText(R.id.tv_dialog_title))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())

        // At 2.9 s consent is still set. The next 100 ms reach 3 s, when consent is cleared, the
        // stored privacy address is emptied and the host finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(isAgree())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(isAgree())
        assertEquals("", MmkvUtils.getMmkvString("privacy_agreement"))
        assertTrue(host.isFinishing)
    }

    @Test
    fun accountCancel_asksTwiceBeforeScheduling() {
        setAgree(true)
        openMine().getValue("账号注销").performClick()
        val first = ShadowDialog.getLatestDialog()
        assertEquals("账号注销", dialogText(R.id.tv_dialog_title))
        // The first confirm closes its dialog and opens a second one titled 确认注销.
        first.findViewById<View>(R.id.tv_dialog_confirm).performClick()
        assertFalse(first.isShowing)
        assertEquals("确认注销", dialogText(R.id.tv_dialog_title))
        // No toast yet, so the first confirm scheduled nothing.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_confirm).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Three seconds after the second confirm, consent is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(isAgree())
    }
}
