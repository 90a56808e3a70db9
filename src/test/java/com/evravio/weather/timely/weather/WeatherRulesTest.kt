package com.evravio.weather.timely.weather

import com.evravio.weather.timely.R
import com.google.gson.JsonParser
import android.view.MotionEvent
import com.evravio.weather.timely.weather.view.JudgeNestedScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.WeatherReply
import unnamed.DateUtils
import unnamed.LunarUtils
import unnamed.WeatherUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WeatherRulesTest {
    private fun reply(province: String, city: String, area: String) = JsonParser.parseString(
        WeatherReply.answer(WeatherReply.WEATHER_PATH, mapOf("province" to province, "city" to city, "area" to area))!!).asJsonObject

    @Test
    fun server_answersPerPlaceAndDay_errorCodeForMissingOrUnknownPlace() {
        val hz = reply("浙江省", "杭州市", "西湖区")
        assertEquals(200, hz["code"].asInt)
        val data = hz["data"].asJsonObject
        assertEquals("杭州市", data["city"].asString)
        assertEquals("西湖区", data["area"].asString)
        val forecast = data["mojiData"].asJsonObject["forecast"].asJsonArray
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()), forecast[1].asJsonObject["predictDate"].asString)
        assertEquals(hz, reply("浙江省", "杭州市", "西湖区"))
        assertNotEquals(data["mojiData"], reply("黑龙江省", "哈尔滨市", "")["data"].asJsonObject["mojiData"])
        assertEquals(200, reply("", "北京市", "海淀区")["code"].asInt)

        assertEquals(400, reply("浙江省", "", "")["code"].asInt)
        assertEquals(404, reply("", "火星市", "")["code"].asInt)
        assertEquals(404, reply("浙江省", "杭州市", "海淀区")["code"].asInt)
        assertEquals(null, WeatherReply.answer("/other.json", emptyMap()))
    }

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

    @Test
    fun lunarAndWeekdayLabels() {
        assertEquals(listOf("正月", "初一"), LunarUtils.solarToLunar(2024, 2, 10).toList())
        assertEquals(listOf("闰二月", "初一"), LunarUtils.solarToLunar(2023, 3, 22).toList())
        assertEquals(listOf("腊月", "廿九"), LunarUtils.solarToLunar(2024, 2, 8).toList())
        assertEquals("周六", DateUtils.getWeekDay("2024-06-01 10:20:00"))
        assertEquals("周六", DateUtils.getWeekDay("2024-06-01"))
        assertEquals("", DateUtils.dateToStr(DateUtils.strToDate("bad", "yyyy-MM-dd"), "MM/dd"))
    }
}
