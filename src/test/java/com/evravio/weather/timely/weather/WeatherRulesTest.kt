/*
 * Checks rules that need no server: the UV and wind bands and the AQI background pick from
 * WeatherUtils, when JudgeNestedScrollView takes over a touch gesture, and where LineChartView
 * places points below zero. Robolectric supplies the resources and the application context the
 * views are built from.
 */
package com.evravio.weather.timely.weather

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.MojiForecastBean
import com.evravio.weather.timely.weather.view.JudgeNestedScrollView
import com.evravio.weather.timely.weather.view.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.WeatherUtils

@RunWith(RobolectricTestRunner::class)
class WeatherRulesTest {
    @Test
    fun weatherUtils_bandsAndLevels() {
        // Values from 10 up read "很强", and so does the negative -1, as the last band.
        assertEquals(listOf("最弱", "弱", "中等", "强", "很强", "很强"), listOf(2, 3, 6, 9, 10, -1).map { WeatherUtils.getUviLevel(it) })
        assertEquals(R.mipmap.bg_home_air_quality_3, WeatherUtils.getTopAqiIndexBg("轻度污染"))
        // An empty quality label falls to the _6 background.
        assertEquals(R.mipmap.bg_home_air_quality_6, WeatherUtils.getTopAqiIndexBg(""))
        // Speeds map to levels: 28 → 4, and the step from level 11 to level 12 lies between 117
        // and 118.
        assertEquals(listOf(0, 1, 4, 11, 12), listOf(0, 1, 28, 117, 118).map { WeatherUtils.getWindLevel(it) })
    }

    @Test
    fun scrollView_interceptsOnlyVerticalDragsPastTouchSlop() {
        // Built as a layout inflates it (context, attrs).
        val view = JudgeNestedScrollView(RuntimeEnvironment.getApplication(), null)
        // Arguments are downTime, eventTime, action, x, y and metaState. Only the action and
        // position matter here.
        fun event(action: Int, x: Float, y: Float) = MotionEvent.obtain(0, 0, action, x, y, 0)
        // DOWN only records the start point, so its return value is not checked.
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f))
        // A 2 px move stays under the touch slop, so the gesture stays with the children.
        assertFalse(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100f, 102f)))
        // Past the slop but 60 px across and only 40 px down, so it reads as horizontal and is
        // still not taken.
        assertFalse(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 160f, 140f)))
        // A fresh DOWN resets the start point for the next gesture.
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f))
        // 60 px down and 1 px across: a vertical drag, so the scroll view takes it over.
        assertTrue(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 101f, 160f)))
    }

    @Test
    fun forecastChart_allBelowZero_drawsInsideTheView() {
        val chart = LineChartView(RuntimeEnvironment.getApplication())
        chart.setData(arrayListOf(
            MojiForecastBean(predictDate = "2026-01-01", tempDay = "-2", tempNight = "-9", conditionDay = "晴"),
            MojiForecastBean(predictDate = "2026-01-02", tempDay = "-12", tempNight = "-20", conditionDay = "小雪")))
        chart.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 1080, 600)
        val canvas = Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888))
        // draw() is called directly, so the shadow canvas records every circle the chart paints.
        chart.draw(canvas)
        val dot = shadowOf(canvas).getDrawnCircle(0) // the selected day's -2°
        // With both days below zero, a mapping built for positive ranges could push the dot past
        // 600. The message prints the actual y.
        assertTrue("${dot.centerY}", dot.centerY in 0f..600f)
    }
}
