package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.weather.timely.R

/**
 * Two-button dialog on layout dialog_confirm: a title, a message, 取消 closes it, the confirm button closes it
 * and runs the action given to setOnConfirm. Base of the revoke / logout / permission-denied dialogs.
 */
abstract class ConfirmDialog(activity: Activity) : BaseDialog(activity) {
    protected var onConfirm: (() -> Unit)? = null

    abstract fun title(): String
    abstract fun message(): String
    open fun confirmText(): String = "确定"
    open fun cancelText(): String = "取消"

    override fun getLayoutId(): Int = R.layout.dialog_confirm

    override fun initViews() {
        findViewById<TextView>(R.id.tv_dialog_title).text = title()
        findViewById<TextView>(R.id.tv_dialog_content).text = message()
        findViewById<TextView>(R.id.tv_dialog_cancel).text = cancelText()
        findViewById<TextView>(R.id.tv_dialog_confirm).text = confirmText()
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }
}
