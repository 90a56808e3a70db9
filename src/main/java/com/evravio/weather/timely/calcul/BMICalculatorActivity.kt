/*
 * Runs a BMI calculator screen that takes a height in centimetres and a weight in kilograms.
 * Clicking the compute button checks the input in a fixed order: both fields filled, both numeric,
 * height in range, then weight in range. Only after all checks pass does it hide the keyboard and
 * call `toShowData`. That method computes the BMI, a standard weight and a category label from the
 * same field text. Reset clears both inputs and hides the result panel.
 */
package com.evravio.weather.timely.calcul

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import kotlinx.android.synthetic.main.activity_bmi.*
import unnamed.NumberUtils
import unnamed.extClick
import unnamed.showShortToast
import java.math.BigDecimal

class BMICalculatorActivity : BaseActivity() {
    override fun setContentLayout(): Int {
        return R.layout.activity_bmi
    }

    override fun initData() {
        initView()
    }

    private fun initView() {
        fitStatusBar(rl_top, true)
        iv_back.setOnClickListener {
            finish()
        }
        tv_reset.extClick {
            con_result.visibility = View.GONE
            et_height.setText("")
            et_weight.setText("")
        }
        bt_js.extClick {
            val height = et_height.text.toString()
            val weight = et_weight.text.toString()
            if (height.isNotEmpty() && weight.isNotEmpty()) {
                if (NumberUtils.isNumber(height) && NumberUtils.isNumber(weight)) {
                    when {
                        // Height must be between 50 and 300 cm inclusive; the height check runs
                        // before the weight check, so only one toast appears at a time.
                        height.toDouble() < 50 || height.toDouble() > 300 -> {
                            showShortToast(this, "请输入正常的身高！")
                        }
                        // Zero or negative weights are rejected, and so is anything above 300 kg.
                        weight.toDouble() <= 0 || weight.toDouble() > 300 -> {
                            showShortToast(this, "请输入正常的体重！")
                        }
                        else -> {
                            toHideSoft()
                            toShowData()
                        }
                    }
                } else {
                    showShortToast(this, "输入的数字不合法！")
                }
            } else {
                showShortToast(this, "条件不足！")
            }
        }
    }

    private fun toShowData() {
        con_result.visibility = View.VISIBLE
        // Example: a height of 170 gives 1.7 × 1.7 ≈ 2.89. A weight of 65 then gives 65 / 2.89 =
        // 22.49 at scale 2 with half-up rounding, which falls in the "正常" band. The standard
        // weight is (170 − 100) × 0.9 = 63.00.
        val d = et_height.text.toString().toDouble()
        // BMI = weight(kg) / height(m)^2, rounded to two decimals
        val decimal = BigDecimal(d / 100).multiply(BigDecimal(d / 100))
        val bi = BigDecimal(et_weight.text.toString()).divide(
            decimal,
            2,
            BigDecimal.ROUND_HALF_UP
        )
        tv_bmi_value.text = bi.toString()
        // Standard weight: (height(cm) - 100) * 0.9
        tv_bz_weight.text = String.format("%.2f", (d - 100) * 0.9)
        when {
            // The bands compare the already-rounded BMI value, so a raw BMI of 18.496 rounds to
            // 18.50 and counts as normal.
            bi.toDouble() < 18.5 -> {
                tv_zk.text = "偏瘦"
                tv_jb.text = "低"
                tv_hs.text = "你的体型适合当模特"
            }
            18.5 <= bi.toDouble() && bi.toDouble() < 23.0 -> {
                tv_zk.text = "正常"
                tv_jb.text = "低"
                tv_hs.text = "哇，你的体型好标准"
            }
            23.0 <= bi.toDouble() && bi.toDouble() < 30.0 -> {
                tv_zk.text = "过重"
                tv_jb.text = "略高"
                tv_hs.text = "您的体型在大唐是标准身材哦"
            }
            else -> {
                tv_zk.text = "肥胖"
                tv_jb.text = "高"
                tv_hs.text = "额～自己开心就好！o(π--π)o"
            }
        }
    }

    private fun toHideSoft() {
        val view = window.peekDecorView()
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard using the decor view's window token; the flags value is 0.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)

    }
}
