package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.weather.timely.R

/** Tells the user that the waist and weight entered give a body-fat figure below zero; "我知道了" closes it. */
class WarningDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_warning

    override fun initViews() {
        findViewById<TextView>(R.id.tv_warning_confirm).setOnClickListener { dismiss() }
    }
}
