/*
 * initData() pads the top bar, sets the heading and back button, then fills in the name from the
 * app_name string and the version line.
 */
package com.evravio.weather.timely.mine

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import unnamed.getAppVersionName

/** "关于我们": the app's icon, name and installed version. */
class AboutUsActivity : BaseActivity() {

    override fun setContentLayout(): Int = R.layout.activity_about_us

    override fun initData() {
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top), true)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_app_name).setText(R.string.app_name)
        // A null version name leaves the label ending in V with nothing after it.
        findViewById<TextView>(R.id.tv_version).text = "版本号：V" + (getAppVersionName() ?: "")
    }
}
