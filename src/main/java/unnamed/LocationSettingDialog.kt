/*
 * BaseDialog receives a layout, a width ratio of 0.8 and the button wiring from here. The two
 * buttons call an optional listener, which the caller sets with setOnSettingListener.
 */
package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.weather.timely.R

/** Asks the user to switch on the system location service: "去设置" calls onConfirm, "取消" onCancel. */
class LocationSettingDialog(activity: Activity) : BaseDialog(activity) {

    interface OnSettingListener {
        fun onConfirm()
        fun onCancel()
    }

    private var listener: OnSettingListener? = null

    fun setOnSettingListener(listener: OnSettingListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_location_setting

    override fun getWidthRatio(): Float = 0.8f

    override fun initViews() {
        findViewById<TextView>(R.id.tvSettingConfirm).setOnClickListener {
            // The dialog closes before the callback runs. With no listener set, a tap only closes
            // it.
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.tvSettingCancel).setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }
}
