package unnamed

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity

/**
 * Tells the user a permission was refused; 去设置 opens this app's system settings page (started for result
 * with [requestCode]), 取消 just closes.
 */
class PermissionDeniedDialog(private val fragmentActivity: FragmentActivity, private val requestCode: Int) :
    ConfirmDialog(fragmentActivity) {
    override fun title() = "权限被拒绝"
    override fun message() = "您拒绝了所需权限，相关功能将无法使用。可前往系统设置中开启权限。"
    override fun confirmText() = "去设置"

    init {
        onConfirm = {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", fragmentActivity.packageName, null))
            fragmentActivity.startActivityForResult(intent, requestCode)
        }
    }
}
