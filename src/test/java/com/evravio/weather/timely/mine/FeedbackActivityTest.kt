/*
 * Fills in and submits the feedback form under Robolectric, then checks the toast and the
 * feedbacks kept by StandInServer. Valid input is posted, confirmed and closes the screen. Blank
 * content, a 10-digit phone and a missing network are refused before anything is sent, and a
 * refusal from the server leaves the screen open. Each case builds its own screen through
 * submit().
 */
package com.evravio.weather.timely.mine

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.evravio.weather.timely.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @get:Rule val server = StandInServerRule()

    /** A fresh screen per submit: the submit button lets one click through every 2 s. */
    private fun submit(content: String, phone: String, typeId: Int = R.id.rbSuggest): FeedbackActivity {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Checking a radio button picks the feedback type; R.id.rbBug arrives at the server as
        // type 3 in the first test.
        screen.findViewById<RadioButton>(typeId).isChecked = true
        screen.findViewById<EditText>(R.id.etContent).setText(content)
        screen.findViewById<EditText>(R.id.etPhone).setText(phone)
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        return screen
    }

    @Test
    fun validInput_isPostedKeptAndScreenCloses() {
        // The spaces around the content show it is trimmed before posting.
        val screen = submit("  雷达图加载慢  ", "13800138000", R.id.rbBug)
        assertEquals("意见反馈", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        // Waits for the reply, after which the screen finishes and the toast can be checked.
        idleUntil { screen.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val kept = StandInServer.feedbacks().single()
        assertEquals(3, kept.type)
        assertEquals("雷达图加载慢", kept.content)
        assertEquals("13800138000", kept.phone)
    }

    @Test
    fun invalidInputIsStoppedBeforeSending() {
        assertEquals("反馈内容不能为空", submit("   ", "13800138000").let { ShadowToast.getTextOfLatestToast() })
        // 1380013800 has 10 digits, one short of 11.
        assertEquals("请输入正确的手机号码", submit("内容", "1380013800").let { ShadowToast.getTextOfLatestToast() })

        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the form is refused before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null)
        val offline = submit("内容", "13800138000")
        assertEquals("当前网络错误，请检查网络", ShadowToast.getTextOfLatestToast())
        // The pause gives a request time to arrive; the empty feedback list then shows that none
        // was sent.
        Thread.sleep(300)
        assertFalse(offline.isFinishing)
        assertTrue(StandInServer.feedbacks().isEmpty())
    }

    @Test
    fun serverRefusal_keepsScreenOpen_contactDialogOpens() {
        // Any 11 characters pass the screen's check; the server refuses a phone that is not 11 digits.
        val screen = submit("内容", "138-0013-80")
        // The pause lets the refusal come back, and idling the main looper runs its callback
        // before the screen is checked.
        Thread.sleep(300)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertFalse(screen.isFinishing)
        assertTrue(StandInServer.feedbacks().isEmpty())

        screen.findViewById<View>(R.id.tvContactService).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Only the presence of some dialog text is checked, not its wording.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_content).text.isNotEmpty())
    }
}
