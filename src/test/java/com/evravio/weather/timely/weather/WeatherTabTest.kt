/*
 * Tests the weather tab of MainActivity: the empty state, one pager page per saved city, the
 * header and pager following EventBus city events, a location fix that adds a city, the binding of
 * server weather and the summary saved with the city, pull-to-refresh, and the out-of-service and
 * offline panels. Fetches finish asynchronously, so tests wait with awaitCityPage or idleUntil
 * before checking. Location fixes come from "location.fix.*" system properties. tearDown clears
 * these properties and releases the pinned clock so neither carries over into later tests.
 */
package com.evravio.weather.timely.weather

import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import com.evravio.weather.timely.activity.MainActivity
import com.evravio.weather.timely.idleUntil
import com.evravio.weather.timely.weather.bean.MessageEvent
import com.evravio.weather.timely.weather.view.CustomIndicator
import com.evravio.weather.timely.weather.view.CustomViewPager
import com.evravio.weather.timely.weather.view.LineChartView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.WeatherReply
import unnamed.CityAddressHelper
import unnamed.LocationHelper
import java.time.Duration
import java.util.Date

/** Weather tab (WeatherHomeFragment) and its city pages (WeatherCityFragment) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class WeatherTabTest {
    /**
     * JUnit applies this rule around every test in the class.
     */
    @get:Rule val server = StandInServerRule()

    /** One clock for the whole test, so the page and the test's own fetch see the same hour. */
    @Before
    fun fixClock() {
        val start = Date()
        // Replaces the shared clock with one that always returns start.
        WeatherReply.now = { start }
    }

    @After
    fun tearDown() {
        // System properties are shared by the whole JVM, so a fix left behind would reach every
        // later test.
        listOf("lat", "lng", "province", "city", "district", "adCode").forEach { System.clearProperty("location.fix.$it") }
        WeatherReply.now = { Date() }
    }

    /**
     * Defined on View, so it reads within one page's subtree as well as the whole drawer.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun noCity_showsEmptyPanelAndAddButton_whichOpensTheDrawer() {
        val main = openHome()
        val home = main.findViewById<View>(R.id.drawer_layout)
        // With no saved city the ll_net_error panel stands in for any page.
        assertEquals(View.VISIBLE, main.findViewById<RelativeLayout>(R.id.ll_net_error).visibility)
        assertEquals("添加城市", home.text(R.id.ivHomeAddAddress))
        // A page indicator serves no purpose for zero pages, so it is hidden.
        assertEquals(View.GONE, main.findViewById<CustomIndicator>(R.id.indicator).visibility)
        assertEquals(0, main.findViewById<CustomViewPager>(R.id.viewpager).adapter!!.count)

        main.findViewById<View>(R.id.ivHomeAddAddress).performClick()
        // The drawer slides on draw passes (computeScroll), which Robolectric does not run by itself.
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // 60 steps of 16 ms give about one second of looper time. Each computeScroll advances the
        // drawer's scroller one step, as a draw pass would.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); drawer.computeScroll() }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun onePagePerCity_headerFollowsPageAndCityEvents() {
        // Saved first, so 杭州市 is page 0 and 上海市 is page 1.
        val hangzhou = saveCity("浙江省", "杭州市", "西湖区")
        val shanghai = saveCity("上海市", "上海市")
        val main = openHome()
        val pager = main.findViewById<CustomViewPager>(R.id.viewpager)
        val home = main.findViewById<View>(R.id.drawer_layout)
        assertEquals(2, pager.adapter!!.count)
        // The header shows the district when there is one. 上海市 was saved without one, so its page
        // shows the city name.
        assertEquals("西湖区", home.text(R.id.tvHeadAddress))
        assertEquals(View.VISIBLE, main.findViewById<CustomIndicator>(R.id.indicator).visibility)

        // Setting the page fires the page-change listener at once, so the header updates without
        // looper work.
        pager.currentItem = 1
        assertEquals("上海市", home.text(R.id.tvHeadAddress))
        // city_select carries the city's id and moves the pager to that city's page.
        EventBus.getDefault().post(MessageEvent(hangzhou.cityId, "city_select"))
        assertEquals(0, pager.currentItem)
        EventBus.getDefault().post(MessageEvent(shanghai.cityId, "city_select"))
        assertEquals(1, pager.currentItem)
        assertEquals("上海市", home.text(R.id.tvHeadAddress))
        // city_select_change with -1 brings the pager back to page 0 and rewrites the header for
        // it.
        EventBus.getDefault().post(MessageEvent(-1, "city_select_change"))
        assertEquals(0, pager.currentItem)
        assertEquals("西湖区", home.text(R.id.tvHeadAddress))
    }

    @Test
    fun locationFix_savesLocationCityFirstAndShowsIt() {
        // This city is saved first, yet after the fix the location city comes first.
        saveCity("浙江省", "杭州市", "西湖区")
        mapOf("lat" to "39.96", "lng" to "116.30", "province" to "北京市", "city" to "北京市",
            "district" to "海淀区", "adCode" to "110108").forEach { (k, v) -> System.setProperty("location.fix.$k", v) }
        // Observer count before the home opens, to check later that closing removes whatever it
        // registered.
        val listening = LocationHelper.instance.countObservers()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        // Waits for the fix to add a second page beside the saved city.
        idleUntil { main.findViewById<CustomViewPager>(R.id.viewpager).adapter!!.count == 2 }
        assertEquals(0, main.findViewById<CustomViewPager>(R.id.viewpager).currentItem)
        assertEquals("海淀区", main.findViewById<View>(R.id.drawer_layout).text(R.id.tvHeadAddress))
        // The location city is stored at the head of the list with cityId 1.
        assertEquals(1, CityAddressHelper.getSavedCityList()[0].cityId)

        // Closed, the home no longer listens: a later fix elsewhere reaches none of it.
        screen.pause().stop().destroy()
        System.setProperty("location.fix.district", "朝阳区")
        // If the closed home were still registered, this new fix would add to the observer count.
        LocationHelper.instance.startLocation()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listening, LocationHelper.instance.countObservers())
    }

    @Test
    fun cityPage_showsTheServersWeather_andWritesTheDrawerSummary() {
        saveCity("浙江省", "杭州市", "西湖区")
        val page = openHome().awaitCityPage().findViewById<View>(R.id.refreshLayout)
        val moji = fetchMoji("浙江省", "杭州市", "西湖区")
        // Index 1 is today; index 0 is yesterday.
        val today = moji.forecast!![1]
        assertEquals("${moji.condition!!.temp}°", page.text(R.id.tv_city_weather_tem))
        assertEquals(moji.condition!!.condition, page.text(R.id.tv_city_weather_text))
        assertEquals("${moji.condition!!.humidity}%", page.text(R.id.tv_humidity))
        assertTrue(page.text(R.id.tv_city_weather_air).endsWith(moji.aqi!!.value!!))
        assertEquals(24, page.findViewById<RecyclerView>(R.id.rv_home_24h).adapter!!.itemCount)
        // The city page strip and its chart take all 16 entries, yesterday included.
        assertEquals(16, page.findViewById<RecyclerView>(R.id.rv15Day).adapter!!.itemCount)
        assertEquals(16, page.findViewById<LineChartView>(R.id.lineChartView).forecastList.size)
        assertEquals(8, page.findViewById<RecyclerView>(R.id.rcv_live_index).adapter!!.itemCount)
        // Counted the same way as on the 15-day screen: yesterday is dropped and days containing 雨
        // are counted.
        val rain = moji.forecast!!.drop(1).count { it.conditionDay!!.contains("雨") }
        assertEquals("${rain}天有雨", page.text(R.id.tv_rain_jiang))

        val saved = CityAddressHelper.getSavedCityList()[0]
        // Low and high come from whichever temperature is smaller and larger. For example, day 8
        // and night 12 give "8~12°".
        val low = minOf(today.tempDay!!.toInt(), today.tempNight!!.toInt())
        val high = maxOf(today.tempDay!!.toInt(), today.tempNight!!.toInt())
        assertEquals("$low~$high°", saved.weatherRange)
        assertEquals(moji.condition!!.temp, saved.tem)
        assertEquals(today.conditionDay, saved.weatherStatus)
    }

    @Test
    fun pullToRefresh_fetchesAgain() {
        saveCity("浙江省", "杭州市", "西湖区")
        val main = openHome().awaitCityPage()
        val before = main.findViewById<TextView>(R.id.tv_update_time).text.toString()
        // Three hours ahead, so the refreshed reply carries a different update time.
        val later = Date(System.currentTimeMillis() + 3 * 3600_000L)
        WeatherReply.now = { later }
        main.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        idleUntil {
            // Each check first runs 200 ms of looper time, letting the refresh animation and the
            // posted reply move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            main.findViewById<TextView>(R.id.tv_update_time).text.toString() != before
        }
        assertNotEquals(before, main.findViewById<TextView>(R.id.tv_update_time).text.toString())
    }

    @Test
    fun unknownPlace_showsOutOfServicePanel() {
        // Empty province and a city name the server does not serve.
        saveCity("", "火星市")
        val main = openHome()
        // The parent of refreshLayout is the page root, which also holds the error panel.
        val page = main.findViewById<View>(R.id.refreshLayout).parent as View
        // Waits for the reply, which sets the panel text.
        idleUntil { page.text(R.id.tv_net_error).isNotEmpty() }
        assertEquals("抱歉，该地区不在服务范围内，请重新选择地区", page.text(R.id.tv_net_error))
        assertEquals(View.GONE, page.findViewById<View>(R.id.refreshLayout).visibility)
        // No retry button, since retrying cannot help a place outside the service area.
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_try_again).visibility)
    }

    @Test
    fun offline_showsNetErrorPanel_retryFetchesOnceOnline() {
        // Set before the home opens, so the page's first fetch already sees no network.
        setOnline(false)
        saveCity("浙江省", "杭州市", "西湖区")
        val main = openHome()
        val page = main.findViewById<View>(R.id.refreshLayout).parent as View
        assertEquals("当前网络不可用 试试看刷新页面", page.text(R.id.tv_net_error))
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.ll_net_error).visibility)

        setOnline(true)
        // Retry fetches again now that a network is reported.
        page.findViewById<View>(R.id.tv_try_again).performClick()
        main.awaitCityPage()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.refreshLayout).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_net_error).visibility)
    }
}
