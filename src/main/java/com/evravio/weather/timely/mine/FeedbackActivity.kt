/*
 * Screen that collects a feedback text and an 11-character phone number and posts them with a
 * numeric category. initData reads the intent extra to pick the title, keeps `type` in step with
 * the radio group, and checks the network, the content and the phone before calling
 * submitFeedback. submitFeedback reads both fields again, calls ApiRepository.postFeedBack in a
 * Main-dispatcher coroutine, and closes the screen only when the result code is 200.
 */
package com.evravio.weather.timely.mine

import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import com.evravio.weather.timely.bean.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiRepository
import unnamed.ContactServiceDialog
import unnamed.NetworkUtils
import unnamed.extClick
import org.jetbrains.anko.sdk27.listeners.onCheckedChange
import unnamed.showShortToast
import org.jetbrains.anko.sdk27.listeners.textChangedListener

class FeedbackActivity : BaseActivity() {

    override fun setContentLayout(): Int = R.layout.activity_feedback

    /**
     * Category code sent with the post; it stays 1 until a radio button is checked.
     */
    private var type = 1
    /**
     * Only chooses the title text; it is never sent to the server.
     */
    private var feedbackType = 1

    override fun initData() {
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top), true)
        // 接收意见反馈类型参数
        intent?.let {
            // A missing intent or extra leaves the default 1, so the title reads as feedback.
            feedbackType = it.getIntExtra("feedback_type", 1) // 1-意见反馈, 2-投诉举报
        }
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = if (feedbackType == 2) "投诉举报" else "意见反馈"
        // 返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // 内容输入框达到200字符时提示
        findViewById<EditText>(R.id.etContent).textChangedListener {
            onTextChanged { s, start, before, count ->
                val len = findViewById<EditText>(R.id.etContent).text.length
                // Runs on every text change, so each further edit while the length is 200 or more
                // shows the toast again.
                if (len >= 200) {
                    showShortToast(this@FeedbackActivity, "已达到最大输入限制")
                }
            }
        }

        // 类型单选
        findViewById<RadioGroup>(R.id.rgType).onCheckedChange { _, checkedId ->
            type = when (checkedId) {
                R.id.rbSuggest -> 1
                R.id.rbComplain -> 2
                R.id.rbBug -> 3
                // Other maps to 99, not 4, and any unmatched id keeps the previous type.
                R.id.rbOther -> 99
                else -> type
            }
        }

        // 提交按钮
        findViewById<TextView>(R.id.btnSubmit).extClick {
            // Checks run in order (network, content, phone), and the first failure shows a toast
            // and stops the submit.
            if (!NetworkUtils.isInternetAvailable()) {
                showShortToast(this@FeedbackActivity, "当前网络错误，请检查网络")
                return@extClick
            }
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (content.isEmpty()) {
                showShortToast(this@FeedbackActivity, "反馈内容不能为空")
                return@extClick
            }
            val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            // Only the trimmed length is checked, so any 11 characters pass, digits or not.
            if (phone.length != 11) {
                showShortToast(this@FeedbackActivity, "请输入正确的手机号码")
                return@extClick
            }
            submitFeedback()
        }

        // 联系客服
        findViewById<TextView>(R.id.tvContactService).extClick {
            val dialog = ContactServiceDialog(this@FeedbackActivity)
            dialog.show()
        }
    }

    private fun submitFeedback() {
        // A null result or a code other than 200 leaves the screen open with no message; an
        // exception shows that the submit failed.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response: ApiResult<*>? = ApiRepository.postFeedBack(
                    type,
                    findViewById<EditText>(R.id.etContent).text.toString().trim(),
                    findViewById<EditText>(R.id.etPhone).text.toString().trim()
                )
                if (response?.code == 200) {
                    showShortToast(this@FeedbackActivity, "提交成功")
                    finish()
                }
            } catch (e: Exception) {
                showShortToast(this@FeedbackActivity, "提交失败，请稍后重试")
            }
        }
    }
}
