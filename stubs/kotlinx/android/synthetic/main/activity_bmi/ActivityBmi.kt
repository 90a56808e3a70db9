/*
 * Stands in for the Kotlin Android Extensions accessors of layout activity_bmi
 * (kotlinx.android.synthetic.main.activity_bmi.*), which the Kotlin 2 compiler no longer generates:
 * one property per view id that BMICalculatorActivity uses, looked up on the activity.
 */
package kotlinx.android.synthetic.main.activity_bmi

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evravio.weather.timely.R

val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_reset: TextView get() = findViewById(R.id.tv_reset)
val Activity.con_result: ConstraintLayout get() = findViewById(R.id.con_result)
val Activity.et_height: EditText get() = findViewById(R.id.et_height)
val Activity.et_weight: EditText get() = findViewById(R.id.et_weight)
val Activity.bt_js: TextView get() = findViewById(R.id.bt_js)
val Activity.tv_bmi_value: TextView get() = findViewById(R.id.tv_bmi_value)
val Activity.tv_bz_weight: TextView get() = findViewById(R.id.tv_bz_weight)
val Activity.tv_zk: TextView get() = findViewById(R.id.tv_zk)
val Activity.tv_jb: TextView get() = findViewById(R.id.tv_jb)
val Activity.tv_hs: TextView get() = findViewById(R.id.tv_hs)
