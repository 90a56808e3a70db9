/*
 * Checks the three calculators and the tab that opens them. Each calculator reads its EditTexts on
 * the compute button. It toasts the first failed check or fills a result area. The sex,
 * activity-level and unit choices come from a UnitPickerDialog list. The tests swap RxJava's
 * computation scheduler for a TestScheduler and push it forward 3 s per tap, so every click passes
 * the throttle. Expected values follow from the inputs, as the worked numbers beside the
 * assertions show.
 */
package com.evravio.weather.timely.calcul

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.CalculFragment
import unnamed.UnitPickerDialog
import unnamed.WarningDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CalculatorsTest {
    // extClick drops a second tap within 2 s; this clock lets each tap pass.
    private val clock = TestScheduler()

    /**
     * Installed before each test so views created in the test pick up the test clock; reset() puts
     * back the real schedulers so other classes are unaffected.
     */
    @Before fun fastClicks() = RxJavaPlugins.setComputationSchedulerHandler { clock }
    @After fun reset() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each tap moves the clock past the 2-second window and then runs the main looper, so toasts,
     * dialogs and result views are updated before the next assertion.
     */
    private fun tap(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); clock.advanceTimeBy(3, TimeUnit.SECONDS); idle() }
    /**
     * setText is used without a tap, so typing never counts as a click.
     */
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Returns the latest toast, which may be from an earlier step, so each check expects a
     * different message from the one before.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Taps row [row] of the unit picker the last tap opened. */
    private fun pick(row: Int) {
        val dialog = ShadowDialog.getLatestDialog() as UnitPickerDialog
        // The picker's RecyclerView creates its rows on a looper pass; without this idle,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        idle()
        dialog.findViewById<RecyclerView>(R.id.rcv_cly).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun calculTabOpensEachCalculator() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its buttons can be found at once.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, CalculFragment()).commitNow()
        for ((id, screen) in listOf(R.id.ll_cal_bmi to BMICalculatorActivity::class.java,
                R.id.ll_cal_health to CalHealthActivity::class.java, R.id.ll_cal_sc to CalSCActivity::class.java)) {
            host.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(host).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun bmi_showsValueStandardWeightAndBand_resetClears() {
        val a = Robolectric.buildActivity(BMICalculatorActivity::class.java).setup().get()
        type(a, R.id.et_height, "170"); type(a, R.id.et_weight, "65")
        tap(a, R.id.bt_js)
        assertTrue(shown(a, R.id.con_result))
        // 65 / 1.70² = 65 / 2.89 = 22.49, and (170 − 100) × 0.9 = 63.00 fits the standard weight
        // shown.
        assertEquals("22.49", text(a, R.id.tv_bmi_value))
        assertEquals("63.00", text(a, R.id.tv_bz_weight))
        assertEquals("正常", text(a, R.id.tv_zk))
        tap(a, R.id.tv_reset)
        assertTrue(!shown(a, R.id.con_result))
        assertEquals("", text(a, R.id.et_height) + text(a, R.id.et_weight))
    }

    @Test
    fun bmi_checksInOrder_andBands() {
        val a = Robolectric.buildActivity(BMICalculatorActivity::class.java).setup().get()
        // Each row trips exactly one check, which shows the order: empty field first, then the
        // number format ("1e2" is refused), then height (49 refused, 300 allowed), then weight (0
        // and 300.5 refused).
        for ((h, w, msg) in listOf(Triple("170", "", "条件不足！"), Triple("1e2", "40", "输入的数字不合法！"),
                Triple("49", "0", "请输入正常的身高！"), Triple("300", "0", "请输入正常的体重！"),
                Triple("170", "300.5", "请输入正常的体重！"))) {
            type(a, R.id.et_height, h); type(a, R.id.et_weight, w)
            tap(a, R.id.bt_js)
            assertEquals(msg, toast())
            // A rejected input never shows the result area, even right after a valid result in an
            // earlier row.
            assertTrue(!shown(a, R.id.con_result))
        }
        // 50 / 2.89 = 17.30, 80 / 2.89 = 27.68, 90 / 2.89 = 31.14
        for ((w, band, risk) in listOf(Triple("50", "偏瘦", "低"), Triple("80", "过重", "略高"), Triple("90", "肥胖", "高"))) {
            type(a, R.id.et_height, "170"); type(a, R.id.et_weight, w)
            tap(a, R.id.bt_js)
            assertEquals(band + risk, text(a, R.id.tv_zk) + text(a, R.id.tv_jb))
        }
    }

    @Test
    fun health_pickersAndResult_resetForgetsChoices() {
        val a = Robolectric.buildActivity(CalHealthActivity::class.java).setup().get()
        // Male, level 0: BMR 10 × 70 + 6.25 × 175 − 5 × 30 + 5 = 1648.75, and × 1.2 gives 1978.50.
        // Body fat is (0.74 × 90 − (0.082 × 70 + 44.74)) / 70 = 16.12 / 70 ≈ 0.23, shown as
        // 23.00%.
        type(a, R.id.et_height, "175"); type(a, R.id.et_weight, "70"); type(a, R.id.et_old, "30"); type(a, R.id.et_yw, "90")
        // Row 0 of each picker is the first level and the first sex; each tap opens a fresh dialog
        // that pick() reads as the latest one.
        tap(a, R.id.rl_select_dj); pick(0)
        tap(a, R.id.rl_select_sex); pick(0)
        assertEquals("无运动习惯者/久坐族男", text(a, R.id.tv_select_dj) + text(a, R.id.tv_select_sex))
        tap(a, R.id.bt_js)
        assertTrue(shown(a, R.id.ll_result))
        assertEquals("23.00%", text(a, R.id.tv_ber_value))
        assertEquals("1648.75大卡", text(a, R.id.tv_bmr_value))
        assertEquals("1978.50大卡", text(a, R.id.tv_kll_value))
        // 女, level 2: (66.6 - 40.63) / 70 = 0.37; BMR 1482.75 x 1.55
        tap(a, R.id.rl_select_dj); pick(2)
        tap(a, R.id.rl_select_sex); pick(1)
        tap(a, R.id.bt_js)
        assertEquals("37.00% 1482.75大卡 2298.26大卡",
            listOf(R.id.tv_ber_value, R.id.tv_bmr_value, R.id.tv_kll_value).joinToString(" ") { text(a, it) })

        // Reset is clicked directly, not through tap(), so the assertions run before the clock or
        // looper move on.
        a.findViewById<View>(R.id.tv_reset).performClick()
        assertTrue(!shown(a, R.id.ll_result))
        assertEquals("", text(a, R.id.et_height) + text(a, R.id.tv_select_dj) + text(a, R.id.tv_select_sex))
        // After reset the fields are refilled but the pickers stay empty, so the level check fails
        // again, showing the choices were forgotten.
        listOf(R.id.et_height to "175", R.id.et_weight to "70", R.id.et_old to "30", R.id.et_yw to "90").forEach { type(a, it.first, it.second) }
        tap(a, R.id.bt_js)
        assertEquals("请选择运动等级！", toast())
    }

    @Test
    fun health_checksInOrder_negativeBodyFatWarns() {
        val a = Robolectric.buildActivity(CalHealthActivity::class.java).setup().get()
        val ids = listOf(R.id.et_height, R.id.et_weight, R.id.et_old, R.id.et_yw)
        // Rows follow the check order: a blank waist, a non-number age, height 301, weight 0, age
        // 151 and waist 100.5 each fail in turn, and the last valid row stops at the missing
        // level.
        for ((values, msg) in listOf(listOf("175", "70", "30", "") to "条件不足！", listOf("175", "70", "abc", "90") to "输入的数字不合法！",
                listOf("301", "70", "30", "90") to "请输入正常的身高！", listOf("175", "0", "30", "90") to "请输入正常的体重！",
                listOf("175", "70", "151", "90") to "请输入正常的年龄！", listOf("175", "70", "30", "100.5") to "请输入正常的腰围！",
                listOf("175", "70", "30", "90") to "请选择运动等级！")) {
            ids.zip(values).forEach { type(a, it.first, it.second) }
            tap(a, R.id.bt_js)
            assertEquals(msg, toast())
        }
        tap(a, R.id.rl_select_dj); pick(1)
        tap(a, R.id.bt_js)
        // With the level chosen, the next check is the missing sex.
        assertEquals("请选择性别！", toast())
        // 男: 0.74 x 60 - (0.082 x 70 + 44.74) < 0
        tap(a, R.id.rl_select_sex); pick(0)
        type(a, R.id.et_yw, "60")
        tap(a, R.id.bt_js)
        // A negative body fat brings up a WarningDialog instead of the results.
        assertTrue(ShadowDialog.getLatestDialog() is WarningDialog && ShadowDialog.getLatestDialog().isShowing)
        assertTrue(!shown(a, R.id.ll_result))
    }

    @Test
    fun standardWeight_unitsHeightCheckAndReset() {
        val a = Robolectric.buildActivity(CalSCActivity::class.java).setup().get()
        val results = listOf(R.id.tv_bz_weight, R.id.tv_bz_yw, R.id.tv_bz_xw, R.id.tv_bz_tw, R.id.tv_bz_dt, R.id.tv_bz_xt)
        type(a, R.id.et_height, "170")
        tap(a, R.id.bt_js)
        // Centimetres are the default unit. Every value is tied to height: 63.00 kg is (170 − 100)
        // × 0.9, and 62.90 cm is 170 × 0.37.
        assertEquals("63.00kg 62.90cm 90.10cm 91.80cm 52.00cm 30.60cm", results.joinToString(" ") { text(a, it) })

        // Row 1 of the unit picker switches to inches, relabelling both the field and the picker.
        tap(a, R.id.rl_select_unit); pick(1)
        assertEquals("in英寸", text(a, R.id.tv_height_unit) + text(a, R.id.tv_select_unit))
        type(a, R.id.et_height, "70")
        tap(a, R.id.bt_js)
        // The 70 in entry is 177.8 cm, and the values fit that: (177.8 − 100) × 0.9 = 70.02 and
        // 177.8 × 0.37 = 65.79.
        assertEquals("70.02kg 65.79cm 94.23cm 96.01cm 54.03cm 32.00cm", results.joinToString(" ") { text(a, it) })

        // With inches still selected, 49.9 and 251 are both refused as heights, while the earlier
        // 70 passed.
        for ((h, msg) in listOf("" to "条件不足！", "abc" to "输入的数字不合法！", "49.9" to "请输入正常的身高！", "251" to "请输入正常的身高！")) {
            type(a, R.id.et_height, h)
            tap(a, R.id.bt_js)
            assertEquals(msg, toast())
        }
        tap(a, R.id.tv_reset)
        assertTrue(!shown(a, R.id.ll_result))
        // Reset empties the height and returns both unit labels to centimetres.
        assertEquals("cm厘米", text(a, R.id.et_height) + text(a, R.id.tv_height_unit) + text(a, R.id.tv_select_unit))
    }
}
