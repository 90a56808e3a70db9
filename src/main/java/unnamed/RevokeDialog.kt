package unnamed

import androidx.fragment.app.FragmentActivity

/** Asks before withdrawing consent to the user agreement; confirming runs the action of setOnConfirm. */
class RevokeDialog(activity: FragmentActivity) : ConfirmDialog(activity) {
    override fun title() = "撤销同意用户协议"
    override fun message() = "撤销后将撤回您的同意，清除已保存的协议链接和网页Cookie并退出应用，下次打开需重新同意用户协议和隐私协议。确定撤销吗？"
    override fun confirmText() = "确定撤销"

    fun setOnConfirm(action: () -> Unit): RevokeDialog {
        onConfirm = action
        return this
    }
}
