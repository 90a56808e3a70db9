package unnamed

import android.app.Activity
import android.widget.TextView
import com.evravio.weather.timely.R

/** Shows how to reach customer service (text from the string resource contact_service_info); 知道了 closes it. */
class ContactServiceDialog(activity: Activity) : BaseDialog(activity) {
    override fun getLayoutId(): Int = R.layout.dialog_contact_service

    override fun initViews() {
        findViewById<TextView>(R.id.tv_dialog_content).setText(R.string.contact_service_info)
        findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener { dismiss() }
    }
}
