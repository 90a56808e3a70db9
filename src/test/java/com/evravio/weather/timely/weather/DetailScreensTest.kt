/*
 * Tests the detail screens against the weather a city page fetches, comparing each label with the
 * same forecast read through fetchMoji. Most tests go through the home: save 杭州市, open the home,
 * wait for its city page, click a view, and build the started activity from the recorded intent,
 * so the screen gets the extras the app really passes. The other tests build Day15Activity or
 * CoolingRainActivity from a bare host with a list they made up. The shared WeatherReply.now clock
 * is pinned before each test and released after it.
 */
package com.evravio.weather.timely.weather

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import com.evravio.weather.timely.activity.MainActivity
import com.evravio.weather.timely.weather.bean.MojiDataBean
import com.evravio.weather.timely.weather.bean.MojiForecastBean
import com.evravio.weather.timely.weather.page.CoolingRainActivity
import com.evravio.weather.timely.weather.page.Day15Activity
import com.evravio.weather.timely.weather.view.LineChartRainView
import com.evravio.weather.timely.weather.view.LineChartView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.WeatherReply
import unnamed.DateUtils
import unnamed.HourlyAdapter
import unnamed.LiveIndexDialog
import java.util.Date

/** The 15-day screen, the cooling / rain days list and the life-index dialog, opened from a city page. */
@RunWith(RobolectricTestRunner::class)
class DetailScreensTest {
    /**
     * JUnit applies this rule around every test in the class.
     */
    @get:Rule val server = StandInServerRule()

    @Before
    fun fixClock() {
        // Captured once, so every call to WeatherReply.now returns this same instant for the
        // screen's fetch and for the test's own fetch.
        val start = Date()
        WeatherReply.now = { start }
    }

    @After
    fun freeClock() {
        // WeatherReply.now is shared across tests, so it goes back to a live clock for the classes
        // that do not pin it.
        WeatherReply.now = { Date() }
    }

    /**
     * Fails with a NullPointerException if the id is missing from the activity's layout.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the city page of 杭州市 and taps [id] on it; returns the screen that tap starts. */
    private fun <T : Activity> openFromCityPage(id: Int, type: Class<T>): T {
        saveCity("浙江省", "杭州市", "西湖区")
        val main: MainActivity = openHome().awaitCityPage()
        // The click only records an intent in the shadow activity; nothing starts until the test
        // builds the activity from that intent.
        main.findViewById<View>(id).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Checked before building, so a click that opens the wrong screen fails here with both
        // class names rather than in a cast.
        assertEquals(type.name, intent.component!!.className)
        // setup() runs create, start and resume, so the screen has bound its data when it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun RecyclerView.tap(position: Int) {
        // A RecyclerView outside a window binds no rows until it is measured and laid out: 1080 px
        // wide exactly and up to 4000 px tall.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        // Only laid-out rows have a holder, so a position past what fits in 4000 px gives null and
        // the !! throws.
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun day15_showsTodayAndItsSummaries_tapOtherDateShowsThatDay() {
        val screen = openFromCityPage(R.id.ll_cur_top, Day15Activity::class.java)
        val moji = fetchMoji("浙江省", "杭州市", "西湖区")
        // Entry 0 is yesterday and entry 1 is today, which is why the header is checked against
        // forecast[1].
        val forecast = moji.forecast!!
        assertEquals("杭州市", screen.text(R.id.tv_title))
        assertEquals("${forecast[1].tempDay}°", screen.text(R.id.tv_city_weather_tem))
        assertTrue(screen.text(R.id.tv_city_weather_text).startsWith(forecast[1].conditionDay + " | "))
        val dates = screen.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(16, dates.adapter!!.itemCount)
        // Yesterday is dropped before counting days whose daytime text contains 雨. For example,
        // [大雨, 小雨, 阴] counts only 小雨, giving "1天有雨".
        val rain = forecast.drop(1).count { it.conditionDay!!.contains("雨") }
        assertEquals("${rain}天有雨", screen.text(R.id.tv_sumday_rain_1))
        // Counts neighbouring days after yesterday whose high falls by 3° or more. For example,
        // highs 20, 17, 16 drop by 3 and then 1, so this gives 1.
        val cooling = forecast.drop(1).zipWithNext().count { (a, b) -> a.tempDay!!.toInt() - b.tempDay!!.toInt() >= 3 }
        assertEquals("${cooling}天降温", screen.text(R.id.tv_sumday_cool_1))
        // The chart gets 15 points, against the 16 rows of the date list above it.
        assertEquals(15, screen.findViewById<LineChartView>(R.id.linechartview).forecastList.size)
        assertEquals(View.VISIBLE, screen.findViewById<LineChartRainView>(R.id.linechartrainview).visibility)
        assertEquals(24, screen.findViewById<RecyclerView>(R.id.rv_home_24h).adapter!!.itemCount)
        // An optional 闰, a month name, 月, then a two-character day such as 初五 or 廿三.
        assertTrue(screen.text(R.id.tv_lunarDay).matches(Regex("闰?[正二三四五六七八九十冬腊]+月[初十廿三][一二三四五六七八九十]")))
        // Computed from the real clock, not the pinned one. The two agree as long as the test does
        // not cross midnight.
        assertTrue(screen.text(R.id.tv_update_time).endsWith(DateUtils.getWeekDay(DateUtils.dateToStr(Date(), "yyyy-MM-dd"))))
        assertEquals(8, screen.findViewById<RecyclerView>(R.id.rcv_live_index).adapter!!.itemCount)

        // Row positions match forecast indices, so row 4 selects forecast[4], and both its high
        // and its wind level replace today's.
        dates.tap(4)
        assertEquals("${forecast[4].tempDay}°", screen.text(R.id.tv_city_weather_tem))
        assertEquals("${forecast[4].windLevelDay}级", screen.text(R.id.tv_wind_level))
    }

    @Test
    fun liveIndexDialog_showsTheIndexWithTodaysWeather_andCloses() {
        val screen = openFromCityPage(R.id.ll_cur_top, Day15Activity::class.java)
        val moji = fetchMoji("浙江省", "杭州市", "西湖区")
        // liveIndex is a map; the test uses the list under its first key and the item with code 5.
        // first() throws if no item has code 5.
        val traffic = moji.liveIndex!!.values.first().first { it.code == 5 }
        // Row 0 is expected to be the code-5 item, since the dialog it opens is checked against
        // that item.
        screen.findViewById<RecyclerView>(R.id.rcv_live_index).tap(0)
        // The cast fails if the latest dialog is of another type.
        val dialog = ShadowDialog.getLatestDialog() as LiveIndexDialog
        assertTrue(dialog.isShowing)
        assertEquals("交通指数：${traffic.status}", dialog.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(traffic.desc, dialog.findViewById<TextView>(R.id.tv_desc).text.toString())
        assertEquals("杭州市", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        val today = moji.forecast!![1]
        assertEquals(today.conditionDay, dialog.findViewById<TextView>(R.id.tv_weather).text.toString())
        // Night temperature first, then the day's, for example "12～20°".
        assertEquals("${today.tempNight}～${today.tempDay}°", dialog.findViewById<TextView>(R.id.tv_tem).text.toString())
        // The button closes the dialog without any further looper run.
        dialog.findViewById<View>(R.id.tv_know).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun coolingAndRainDays_fromTheCityPage() {
        val screen = openFromCityPage(R.id.ll_rain, CoolingRainActivity::class.java)
        val forecast = fetchMoji("浙江省", "杭州市", "西湖区").forecast!!
        assertEquals("杭州市", screen.text(R.id.tv_title))
        // Rows are expected to equal the rainy days after yesterday, so the city page opens this
        // screen in the mode that lists rain.
        assertEquals(forecast.drop(1).count { it.conditionDay!!.contains("雨") },
            screen.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    /**
     * Only the date, the two temperatures and the daytime text are set. Everything else stays at
     * the bean's defaults.
     */
    private fun day(date: String, day: Int, night: Int, text: String) =
        MojiForecastBean(predictDate = date, tempDay = "$day", tempNight = "$night", conditionDay = text)

    private fun coolingRainRows(mode: Int, list: List<MojiForecastBean>): List<String>? {
        // The host is a bare Activity, so the launch intent built by CoolingRainActivity.launch is
        // all the screen receives.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CoolingRainActivity.launch(host, "测试", mode, list)
        val screen = Robolectric.buildActivity(CoolingRainActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = screen.findViewById<RecyclerView>(R.id.recyclerView).adapter as? com.chad.library.adapter.base.BaseQuickAdapter<MojiForecastBean, *>
        // Returns the dates of the rows the screen kept, in adapter order.
        return adapter?.data?.map { it.predictDate!! }
    }

    @Test
    fun coolingRain_keepsOnlySharpDropsOrRainyDays_yesterdayLeftOut() {
        val days = listOf(
            day("2024-06-01", 30, 20, "大雨"),   // yesterday: never listed
            day("2024-06-02", 20, 12, "小雨"),
            day("2024-06-03", 17, 10, "小雨"),   // high drops 3: cooling
            day("2024-06-04", 16, 9, "阴"),      // drops 1
            day("2024-06-05", 12, 5, "雷阵雨"),  // drops 4: cooling
            day("2024-06-06", 15, 6, "多云"))
        // Mode 0 compares each day after yesterday with the day before it: 06-03 (20→17) and 06-05
        // (16→12) qualify. 06-02 is not listed although its high is 10° below 06-01, because
        // yesterday is never used as a baseline.
        assertEquals(listOf("2024-06-03", "2024-06-05"), coolingRainRows(0, days))
        // Mode 1 keeps days whose text contains 雨. 06-01 has 大雨 but is yesterday, so it is left
        // out.
        assertEquals(listOf("2024-06-02", "2024-06-03", "2024-06-05"), coolingRainRows(1, days))
        // Whatever comes first counts as yesterday, whatever its date: 06-03 is dropped, and 06-04
        // is kept because 雨夹雪 contains 雨.
        assertEquals(listOf("2024-06-04"), coolingRainRows(1, listOf(day("2024-06-03", 9, 1, "雨"), day("2024-06-04", 9, 1, "雨夹雪"))))
        // Mode 2 leaves the list without a BaseQuickAdapter, so the helper returns null.
        assertNull(coolingRainRows(2, days))
    }

    /** The 15-day screen as a city page starts it with [moji]. */
    private fun day15Of(moji: MojiDataBean): Day15Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starting through Day15Activity.start lets the test hand over a bean it has changed, such
        // as one with an empty forecast.
        Day15Activity.start(host, "杭州市", moji)
        return Robolectric.buildActivity(Day15Activity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun noForecastDays_bothScreensShowNoneInsteadOfClosing() {
        // Yesterday cannot be dropped from an empty list either, so both counts must come out as 0
        // rather than the screen closing.
        val day15 = day15Of(fetchMoji("浙江省", "杭州市", "西湖区").apply { forecast = mutableListOf() })
        assertEquals("0天有雨", day15.text(R.id.tv_sumday_rain_1))
        assertEquals("0天降温", day15.text(R.id.tv_sumday_cool_1))
        // As a cooling / rain screen started again without its list (the default) sees it.
        assertEquals(emptyList<String>(), coolingRainRows(0, emptyList()))
        assertEquals(emptyList<String>(), coolingRainRows(1, emptyList()))
    }

    @Test
    fun day15_hourlyIconsFollowSunriseAndSunset() {
        // Every hour gets day icon "0" and night icon "30", so each chosen icon shows which branch
        // was taken.
        val moji = fetchMoji("浙江省", "杭州市", "西湖区").apply { hourly!!.forEach { it.iconDay = "0"; it.iconNight = "30" } }
        val day15 = day15Of(moji)
        val icons = (day15.findViewById<RecyclerView>(R.id.rv_home_24h).adapter as HourlyAdapter).data.map { it.weatherIcon }
        // Characters 11 to 16 are the HH:mm of a "yyyy-MM-dd HH:mm" timestamp. Zero-padded, these
        // compare as strings in time order.
        val (rise, set) = listOf(moji.condition!!.sunRise!!, moji.condition!!.sunSet!!).map { it.substring(11, 16) }
        // An hour counts as day from sunrise up to, but not including, sunset. With rise 05:10 and
        // set 19:00: 05:00 → 30, 05:10 → 0, 19:00 → 30.
        assertEquals(moji.hourly!!.map { val at = it.updatetime!!.substring(11, 16); if (at >= rise && at < set) 0 else 30 }, icons)
        // Holds only if the 24 hours cross a sunrise or sunset, so both branches are actually
        // exercised.
        assertTrue(icons.contains(0) && icons.contains(30))
    }
}
