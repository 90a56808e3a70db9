package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.weather.timely.R

/**
 * First-start consent dialog: 同意 stores nothing itself but runs [onAgree], 不同意 runs [onDisagree];
 * the two links open the user agreement ([onUser]) and the privacy policy ([onPrivacy]). It cannot be
 * dismissed any other way.
 */
class AgreeDialog(
    activity: Activity,
    private val onAgree: () -> Unit,
    private val onDisagree: () -> Unit,
    private val onPrivacy: () -> Unit,
    private val onUser: () -> Unit
) : BaseDialog(activity) {

    override fun getLayoutId(): Int = R.layout.dialog_agree

    override fun initViews() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_user_link).setOnClickListener { onUser() }
        findViewById<TextView>(R.id.tv_privacy_link).setOnClickListener { onPrivacy() }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            dismiss()
            onDisagree()
        }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            dismiss()
            onAgree()
        }
    }
}
