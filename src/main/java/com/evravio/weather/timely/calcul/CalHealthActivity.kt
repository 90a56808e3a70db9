/*
 * Body-fat, basal-metabolic-rate and daily-calorie calculator screen. The calculate button checks
 * four text fields and two picker choices in a fixed order. If the body-fat numerator is negative
 * it shows a warning dialog; otherwise it fills and reveals the result panel. The two picker
 * dialogs store their chosen indexes in sexPosition and djPosition, which showResult reads to pick
 * sex-specific constants and an activity multiplier. Reset clears the inputs, hides the results
 * and returns both indexes to -1.
 */
package com.evravio.weather.timely.calcul

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import java.math.BigDecimal
import unnamed.NumberUtils
import unnamed.UnitPickerDialog
import unnamed.WarningDialog
import unnamed.extClick
import unnamed.showShortToast

class CalHealthActivity : BaseActivity() {
    /**
     * Index into the two-item sex list (0 is 男, 1 is 女); -1 means nothing is chosen yet and blocks
     * calculation.
     */
    private var sexPosition = -1
    /**
     * Index into the five activity levels, 0 lowest to 4 highest; -1 until picked, and showResult
     * maps it to a multiplier.
     */
    private var djPosition = -1
    override fun setContentLayout(): Int {
        return R.layout.ac_cal_health
    }

    override fun initData() {
        setClickListeners()
    }

    private fun setClickListeners() {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        fitStatusBar(rlTop, true)
        findViewById<ImageView>(R.id.iv_back ).setOnClickListener { onBackClick() }
        // The picker reports a position in unitList, and that list both labels the row and decides
        // which multiplier showResult applies, so reordering its entries changes results.
        findViewById<RelativeLayout>(R.id.rl_select_dj).extClick {
            val unitList = arrayListOf<String>("无运动习惯者/久坐族","轻度运动者/每周1至3天运动","中度运动者/每周3至5天运动","激烈运动者/每周6至7天运动","超激烈运动者/体力活工作/每天训练2次")
            val unitPickerDialog = UnitPickerDialog(this,unitList, "运动量等级")
            unitPickerDialog.setListener(object : UnitPickerDialog.UnitSelectedListener {
                override fun onUnitSelected(selectedPosition: Int) {
                    findViewById<TextView>(R.id.tv_select_dj).text = unitList[selectedPosition]
                    djPosition = selectedPosition
                }

            })
            unitPickerDialog.show()
        }

        findViewById<RelativeLayout>(R.id.rl_select_sex).extClick {
            val unitList = arrayListOf<String>("男","女")
            val unitPickerDialog = UnitPickerDialog(this,unitList, "性别")
            unitPickerDialog.setListener(object : UnitPickerDialog.UnitSelectedListener {
                override fun onUnitSelected(selectedPosition: Int) {
                    findViewById<TextView>(R.id.tv_select_sex).text = unitList[selectedPosition]
                    sexPosition = selectedPosition
                }

            })
            unitPickerDialog.show()
        }

        // Checks run in this order and stop at the first failure, each with its own toast: empty
        // fields, non-numeric text, range limits, activity choice, then sex choice.
        findViewById<TextView>(R.id.bt_js).extClick {
            if (findViewById<EditText>(R.id.et_height ).text.toString().isEmpty() || findViewById<EditText>(R.id.et_weight ).text.toString().isEmpty()
                || findViewById<EditText>(R.id.et_old ).text.toString().isEmpty()|| findViewById<EditText>(R.id.et_yw ).text.toString().isEmpty()
            ) {
                showShortToast(this,"条件不足！")
                return@extClick
            }
            if (!NumberUtils.isNumber(findViewById<EditText>(R.id.et_height ).text.toString())
                || !NumberUtils.isNumber(findViewById<EditText>(R.id.et_weight ).text.toString())
                || !NumberUtils.isNumber(findViewById<EditText>(R.id.et_old ).text.toString())
                || !NumberUtils.isNumber(findViewById<EditText>(R.id.et_yw ).text.toString())
            ) {
                showShortToast(this,"输入的数字不合法！")
                return@extClick
            }
            if(findViewById<EditText>(R.id.et_height ).text.toString().toDouble() < 50 || findViewById<EditText>(R.id.et_height ).text.toString().toDouble() > 300){
                showShortToast(this,"请输入正常的身高！")
                return@extClick
            }
            // Weight must be above zero because showResult divides by it; a zero weight would make
            // BigDecimal.divide throw.
            if(findViewById<EditText>(R.id.et_weight ).text.toString().toDouble() <= 0 || findViewById<EditText>(R.id.et_weight ).text.toString().toDouble() > 300){
                showShortToast(this,"请输入正常的体重！")
                return@extClick
            }
            if(findViewById<EditText>(R.id.et_old ).text.toString().toDouble() < 0 || findViewById<EditText>(R.id.et_old ).text.toString().toDouble() > 150){
                showShortToast(this,"请输入正常的年龄！")
                return@extClick
            }
            if(findViewById<EditText>(R.id.et_yw ).text.toString().toDouble() <= 0 || findViewById<EditText>(R.id.et_yw ).text.toString().toDouble() > 100){
                showShortToast(this,"请输入正常的腰围！")
                return@extClick
            }
            if(djPosition == -1){
                showShortToast(this,"请选择运动等级！")
                return@extClick
            }
            if(sexPosition == -1){
                showShortToast(this,"请选择性别！")
                return@extClick
            }
            hideSoftInput()
            // This is the same numerator as in showResult: 0.74×waist − (0.082×weight + constant).
            // If it is negative, body fat would come out below zero, so a warning dialog is shown
            // and no result appears.
            if(sexPosition == 0){
                if ((0.74*findViewById<EditText>(R.id.et_yw ).text.toString().toDouble() - (0.082*findViewById<EditText>(R.id.et_weight ).text.toString().toDouble() + 44.74) ) <0 ){
                    WarningDialog(this).show()
                    return@extClick
                }
            }else if (sexPosition == 1){
                if ((0.74*findViewById<EditText>(R.id.et_yw ).text.toString().toDouble() - (0.082*findViewById<EditText>(R.id.et_weight ).text.toString().toDouble() + 34.89) ) <0 ){
                    WarningDialog(this).show()
                    return@extClick
                }
            }
            showResult()
        }
        findViewById<TextView>(R.id.tv_reset).setOnClickListener{
            resetForm()
        }
    }

    /**
     * Relies on the click handler having validated every input, so sexPosition is 0 or 1 here and
     * both bfbResult and bmb get set.
     */
    private fun showResult(){
        findViewById<ConstraintLayout>(R.id.ll_result).visibility = View.VISIBLE
        var bfbResult = ""
        var bmb = 0.0
        when(sexPosition){
            0 -> {
                // Body fat is the numerator divided by weight, rounded half-up to two decimals
                // before ×100, so the percentage moves only in whole-number steps. For example,
                // waist 90 and weight 70 give 66.6 − 50.48 = 16.12, then /70 = 0.2303 → 0.23 →
                // "23.00".
                bfbResult = BigDecimal((0.74*findViewById<EditText>(R.id.et_yw ).text.toString().toDouble() - (0.082*findViewById<EditText>(R.id.et_weight ).text.toString().toDouble() + 44.74))).divide(BigDecimal(findViewById<EditText>(R.id.et_weight ).text.toString()),2,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal(100)).toString()
                // BMR from weight, height and age, plus 5 for 男; for example, 70 kg, 175 cm and 30
                // years give 700 + 1093.75 − 150 + 5 = 1648.75.
                bmb = (10*findViewById<EditText>(R.id.et_weight ).text.toString().toDouble() + 6.25*findViewById<EditText>(R.id.et_height ).text.toString().toDouble() - 5*findViewById<EditText>(R.id.et_old ).text.toString().toDouble() + 5)
            }
            1 -> {
                bfbResult = BigDecimal((0.74*findViewById<EditText>(R.id.et_yw ).text.toString().toDouble() - (0.082*findViewById<EditText>(R.id.et_weight ).text.toString().toDouble() + 34.89))).divide(BigDecimal(findViewById<EditText>(R.id.et_weight ).text.toString()),2,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal(100)).toString()
                // Same terms as the 男 branch, but −161 replaces +5.
                bmb = 10*findViewById<EditText>(R.id.et_weight ).text.toString().toDouble() + 6.25*findViewById<EditText>(R.id.et_height ).text.toString().toDouble() - 5*findViewById<EditText>(R.id.et_old ).text.toString().toDouble() - 161
            }
        }
        var kllValue = 0.0
        // Daily calories are BMR × the activity factor; level 0 with the BMR above gives 1.2 ×
        // 1648.75 = 1978.5.
        when(djPosition){
            0 -> kllValue = 1.2*bmb
            1 -> kllValue = 1.375*bmb
            2 -> kllValue = 1.55*bmb
            3 -> kllValue = 1.725*bmb
            4 -> kllValue = 1.9*bmb
        }
        // The body-fat text already carries two decimals from BigDecimal scale, while the two
        // calorie values are formatted to two decimals here.
        findViewById<TextView>(R.id.tv_ber_value).text = bfbResult+ "%"
        findViewById<TextView>(R.id.tv_bmr_value ).text = String.format("%.2f", bmb) + "大卡"
        findViewById<TextView>(R.id.tv_kll_value ).text = String.format("%.2f", kllValue) + "大卡"
    }

    /**
     * Uses the decor view's window token to dismiss the keyboard before a warning dialog or the
     * results appear.
     */
    private fun hideSoftInput() {
        // 获取窗口的DecorView
        val view: View = window.peekDecorView()
        // 获取输入法管理器
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 隐藏输入法，第二个参数是 0
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Resetting both indexes to -1 is what forces the user to pick again; clearing only the labels
     * would let the old choices still count in the next calculation.
     */
    private fun resetForm() {
        // 清空表单和隐藏结果的逻辑
        findViewById<ConstraintLayout>(R.id.ll_result).visibility  = View.GONE
        findViewById<EditText>(R.id.et_height ).text = null
        findViewById<EditText>(R.id.et_weight ).text = null
        findViewById<EditText>(R.id.et_old ).text = null
        findViewById<EditText>(R.id.et_yw ).text = null
        findViewById<TextView>(R.id.tv_select_dj).text = ""
        findViewById<TextView>(R.id.tv_select_sex).text = ""
        djPosition = -1
        sexPosition = -1

    }

    private fun onBackClick() {
        finish()
    }
}
