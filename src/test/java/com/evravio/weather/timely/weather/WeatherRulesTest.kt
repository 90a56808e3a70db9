package com.evravio.weather.timely.weather

import android.view.MotionEvent
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.view.JudgeNestedScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.WeatherUtils

@RunWith(RobolectricTestRunner::class)
class WeatherRulesTest {
    @Test
    fun weatherUtils_bandsAndLevels() {
        assertEquals(listOf("最弱", "弱", "中等", "强", "很强", "很强"), listOf(2, 3, 6, 9, 10, -1).map { WeatherUtils.getUviLevel(it) })
        assertEquals(R.mipmap.bg_home_air_quality_3, WeatherUtils.getTopAqiIndexBg("轻度污染"))
        assertEquals(R.mipmap.bg_home_air_quality_6, WeatherUtils.getTopAqiIndexBg(""))
        assertEquals(listOf(0, 1, 4, 11, 12), listOf(0, 1, 28, 117, 118).map { WeatherUtils.getWindLevel(it) })
    }

    @Test
    fun scrollView_interceptsOnlyVerticalDragsPastTouchSlop() {
        // Built as a layout inflates it (context, attrs).
        val view = JudgeNestedScrollView(RuntimeEnvironment.getApplication(), null)
        fun event(action: Int, x: Float, y: Float) = MotionEvent.obtain(0, 0, action, x, y, 0)
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f))
        assertFalse(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 100f, 102f)))
        assertFalse(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 160f, 140f)))
        view.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 100f, 100f))
        assertTrue(view.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 101f, 160f)))
    }
}
