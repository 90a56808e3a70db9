package unnamed

import androidx.fragment.app.FragmentActivity

/**
 * Account cancellation, asked in two steps: [step] 0 warns what is lost, step 1 asks for the final confirmation.
 * Confirming runs the action of setOnConfirm.
 */
class LogoutDialog(activity: FragmentActivity, private val step: Int) : ConfirmDialog(activity) {
    override fun title() = if (step == 0) "账号注销" else "确认注销"
    override fun message() = if (step == 0) "注销账号后，将撤回您对用户协议和隐私协议的同意，清除已保存的协议链接和网页Cookie并退出应用，下次打开需重新同意。是否继续？"
    else "注销操作不可撤销，确定要注销账号吗？"
    override fun confirmText() = if (step == 0) "继续" else "确认注销"

    fun setOnConfirm(action: () -> Unit): LogoutDialog {
        onConfirm = action
        return this
    }
}
