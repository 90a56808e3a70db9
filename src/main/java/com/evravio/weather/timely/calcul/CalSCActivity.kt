/*
 * Collects a height, checks it, and fills a result panel with a standard weight in kg and five
 * other figures in cm. The unit chosen in the picker dialog is kept only as the text of
 * tv_height_unit ("cm" or "in"). toShowData later reads that text to choose its formulas, so the
 * dialog, the reset button and the calculation all share this one piece of state. The calculate
 * button validates the input first, then hides the keyboard and only then calls toShowData.
 */
package com.evravio.weather.timely.calcul

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import unnamed.NumberUtils
import unnamed.UnitPickerDialog
import unnamed.extClick
import unnamed.showShortToast

/**
 * 标准体重计算
 */
class CalSCActivity : BaseActivity() {
    override fun setContentLayout(): Int = R.layout.ac_cal_sc

    override fun initData() {
        initView()
    }

    private fun initView() {
        fitStatusBar(findViewById<RelativeLayout>(R.id.rl_top), true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        //选择单位
        findViewById<RelativeLayout>(R.id.rl_select_unit).extClick {
            // The order of this list matters, because onUnitSelected receives an index into it: 0
            // means 厘米 (cm) and 1 means 英寸 (in).
            val clList = ArrayList<String>()
            clList.add("厘米")
            clList.add("英寸")
            val dialog = UnitPickerDialog(this@CalSCActivity, clList, "选择单位")
            dialog.setListener(object : UnitPickerDialog.UnitSelectedListener {
                override fun onUnitSelected(position: Int) {
                    // Both views are updated together. tv_select_unit shows the choice to the
                    // user, while tv_height_unit holds the "cm"/"in" token that toShowData
                    // branches on. Any other index leaves both views unchanged.
                    when (position) {
                        0 -> {
                            findViewById<TextView>(R.id.tv_height_unit).text = "cm"
                            findViewById<TextView>(R.id.tv_select_unit).text = "厘米"
                        }

                        1 -> {
                            findViewById<TextView>(R.id.tv_height_unit).text = "in"
                            findViewById<TextView>(R.id.tv_select_unit).text = "英寸"
                        }
                    }
                }
            })
            dialog.show()
        }
        //开始计算
        findViewById<Button>(R.id.bt_js).extClick {
            if (findViewById<EditText>(R.id.et_height).text.toString().isEmpty()) {
                showShortToast(this, "条件不足！")
                return@extClick
            }
            if (!NumberUtils.isNumber(findViewById<EditText>(R.id.et_height).text.toString())) {
                showShortToast(this, "输入的数字不合法！")
                return@extClick
            }
            // The bounds are inclusive and apply to the number exactly as typed, whichever unit is
            // selected. For example, 49.9 is rejected and 250 is accepted.
            if (findViewById<EditText>(R.id.et_height).text.toString().toDouble() < 50 || findViewById<EditText>(R.id.et_height).text.toString().toDouble() > 250) {
                showShortToast(this, "请输入正常的身高！")
                return@extClick
            }
            toHideSoft()
            toShowData()
        }
        //重置
        findViewById<TextView>(R.id.tv_reset).extClick {
            // Reset restores the same defaults as a fresh screen: results hidden, height empty and
            // unit set back to cm.
            findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.GONE
            findViewById<EditText>(R.id.et_height).setText("")
            findViewById<TextView>(R.id.tv_height_unit).text = "cm"
            findViewById<TextView>(R.id.tv_select_unit).text = "厘米"
        }
    }

    private fun toShowData() {
        findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.VISIBLE
        val unit = findViewById<TextView>(R.id.tv_height_unit).text
        var bz_weight = ""
        var bz_yw = ""
        var bz_xw = ""
        var bz_tw = ""
        var bz_dt = ""
        var bz_xt = ""
        // In the cm branch, a height of 170 gives a weight of (170 − 100) × 0.9 = 63.00. The other
        // figures are 170 × 0.37 = 62.90, × 0.53 = 90.10, × 0.54 = 91.80, × 0.26 + 7.8 = 52.00 and
        // × 0.18 = 30.60. If unit matches neither case, every string stays empty and only the
        // suffixes are shown.
        when (unit) {
            "cm" -> {
                bz_weight =
                    String.format("%.2f", (findViewById<EditText>(R.id.et_height).text.toString().toDouble() - 100) * 0.9)
                bz_yw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 0.37)
                bz_xw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 0.53)
                bz_tw = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 0.54)
                bz_dt = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 0.26 + 7.8)
                bz_xt = String.format("%.2f", findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 0.18)
            }

            "in" -> {
                // Inches are first converted to cm by multiplying by 2.54, and then the same
                // formulas as the cm branch are applied. For example, 70 in becomes 177.8 cm,
                // which gives a weight of (177.8 − 100) × 0.9 = 70.02.
                bz_weight =
                    String.format(
                        "%.2f",
                        (findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 2.54 - 100) * 0.9
                    )
                bz_yw = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 2.54 * 0.37
                )
                bz_xw = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 2.54 * 0.53
                )
                bz_tw = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 2.54 * 0.54
                )
                bz_dt = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 2.54 * 0.26 + 7.8
                )
                bz_xt = String.format(
                    "%.2f",
                    findViewById<EditText>(R.id.et_height).text.toString().toDouble() * 2.54 * 0.18
                )
            }
        }
        // The suffixes are fixed: weight is always shown in kg and the rest in cm, even when the
        // height was entered in inches.
        findViewById<TextView>(R.id.tv_bz_weight).text = "${bz_weight}kg"
        findViewById<TextView>(R.id.tv_bz_yw).text = "${bz_yw}cm"
        findViewById<TextView>(R.id.tv_bz_xw).text = "${bz_xw}cm"
        findViewById<TextView>(R.id.tv_bz_tw).text = "${bz_tw}cm"
        findViewById<TextView>(R.id.tv_bz_dt).text = "${bz_dt}cm"
        findViewById<TextView>(R.id.tv_bz_xt).text = "${bz_xt}cm"
    }

    private fun toHideSoft() {    //隐藏虚拟键盘
        val view: View = window.peekDecorView()
        val inputManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Passing the decor view's window token tells the input method which window's keyboard to
        // close. A flag value of 0 requests no special hide behaviour.
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
