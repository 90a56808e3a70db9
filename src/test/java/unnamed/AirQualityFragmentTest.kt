/*
 * Tests AirQualityFragment hosted alone in a plain FragmentActivity. The tests cover showing the
 * saved city's air, the detail and AQI-index screens its views open, the no-city and offline
 * panels, locating through the title, pull-to-refresh, city search, and dropping late results
 * after the host is destroyed. Expected values are read from WeatherReply.answer and parsed with
 * Gson rather than hard-coded. The fragment's requests run on real threads, so until() alternates
 * main-looper idling with short sleeps. RxJava's computation scheduler is replaced by a
 * TestScheduler that moves only when a test advances it.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import com.evravio.weather.timely.weather.air.AQIIndexActivity
import com.evravio.weather.timely.weather.air.AirQualityDetailActivity
import com.evravio.weather.timely.weather.bean.CityBean
import com.evravio.weather.timely.weather.view.Day5AirView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.WeatherReply
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AirQualityFragmentTest {
    @get:Rule val server = StandInServerRule()
    /**
     * Time on this scheduler stands still until advanceTimeBy is called.
     */
    private val clock = TestScheduler()
    /**
     * Reassigned by each openAirTab, so after a second open these refer only to the newest host.
     */
    private lateinit var screen: ActivityController<FragmentActivity>
    private lateinit var host: FragmentActivity
    private lateinit var root: View

    /**
     * Every request for the computation scheduler gets the test clock. reset() restores the
     * defaults.
     */
    @Before fun fastClicks() = RxJavaPlugins.setComputationSchedulerHandler { clock }
    @After fun reset() {
        RxJavaPlugins.reset()
        // Clears the six fix properties, which are JVM-wide and would otherwise reach later tests.
        listOf("lat", "lng", "province", "city", "district", "adCode").forEach { System.clearProperty("location.fix.$it") }
    }

    private fun openAirTab() {
        screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host = screen.get()
        // commitNow adds the fragment synchronously, so its views exist when root is read just
        // below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AirQualityFragment()).commitNow()
        root = host.findViewById(android.R.id.content)
    }

    /** Runs the main looper (its clock too) until [done] holds; the requests run on real threads. */
    private fun until(done: () -> Boolean) {
        // The deadline is 20 s of wall time, because background threads answer in real time, not
        // looper time.
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            // 50 ms of looper time lets posted results and delayed UI work run. The sleep then
            // gives the request threads real time to post.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        // Checks done() once more, so a condition reached on the last pass still counts.
        assertTrue("condition not reached in 20 s", done())
    }

    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()
    private fun shown(id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE
    private fun click(id: Int) {
        // Moves the scheduler 3 s on before each tap, so time on that scheduler has always passed
        // since the previous one.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        root.findViewById<View>(id).performClick()
        // Runs whatever the click posted to the main thread.
        ShadowLooper.idleMainLooper()
    }

    private fun saveCity(province: String, city: String, district: String, code: String) =
        CityAddressHelper.saveLocationCity(CityBean().apply {
            this.province = province; this.city = city; this.district = district; this.code = code; state = 1
        })

    /** The server's aqi object for a place, as the stand-in answers it. */
    private fun aqiOf(province: String, city: String, area: String): JsonObject {
        // The answer the server gives for the weather path with these parameters. Its
        // data.mojiData object is returned, and a missing field throws.
        val reply = WeatherReply.answer(WeatherReply.WEATHER_PATH, mapOf("province" to province, "city" to city, "area" to area))
        return JsonParser.parseString(reply).asJsonObject["data"].asJsonObject["mojiData"].asJsonObject
    }

    @Test
    fun savedCityShowsItsAir_rowsOpenDetailAndIndex() {
        saveCity("北京市", "北京市", "朝阳区", "110105")
        openAirTab()
        val moji = aqiOf("北京市", "北京市", "朝阳区")
        val aqi = moji["aqi"].asJsonObject
        // The count label fills only after the reply arrives, so it marks the end of loading.
        until { text(R.id.tv_count) == aqi["value"].asString }

        assertEquals("朝阳区", text(R.id.tv_title))
        // Disabled once a city is known; with no city the title is enabled and tapping it locates.
        assertFalse(root.findViewById<View>(R.id.tv_title).isEnabled)
        assertEquals(AirQualityUtils.getAirQualityText(aqi["value"].asInt), text(R.id.tv_type))
        assertTrue(shown(R.id.sv_content) && !shown(R.id.rl_fail) && !shown(R.id.rl_network_fail))
        val rows = root.findViewById<RecyclerView>(R.id.rcv_quality_parameter)
        // Gives the list one more layout pass so its child rows exist.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Six pollutant rows, with PM2.5 first.
        assertEquals(6, rows.adapter!!.itemCount)
        assertEquals("PM2.5", rows.getChildAt(0).findViewById<TextView>(R.id.tv_quality_name).text)
        assertEquals(aqi["pm25C"].asString, rows.getChildAt(0).findViewById<TextView>(R.id.tv_quality_value).text)
        val bars = root.findViewById<Day5AirView>(R.id.day5_air_view).data
        assertEquals(5, bars.size)
        // Bar 0 is the first aqiForecast entry in the reply.
        assertEquals(moji["aqiForecast"].asJsonArray[0].asJsonObject["date"].asString, bars[0].date)

        // Tapping the PM2.5 row opens the detail screen with that row's value, full name and unit.
        rows.getChildAt(0).performClick()
        val detail = shadowOf(host).nextStartedActivity
        assertEquals(AirQualityDetailActivity::class.java.name, detail.component!!.className)
        val detailScreen = Robolectric.buildActivity(AirQualityDetailActivity::class.java, detail).setup().get()
        assertEquals(aqi["pm25C"].asString, detailScreen.findViewById<TextView>(R.id.tv_detail_value).text)
        assertEquals("细颗粒物（PM2.5）", detailScreen.findViewById<TextView>(R.id.tv_detail_name).text)
        assertEquals("μg/m³", detailScreen.findViewById<TextView>(R.id.tv_detail_unit).text)

        // Tapping the count opens the AQI level table.
        root.findViewById<View>(R.id.tv_count).performClick()
        val index = shadowOf(host).nextStartedActivity
        assertEquals(AQIIndexActivity::class.java.name, index.component!!.className)
        val levels = Robolectric.buildActivity(AQIIndexActivity::class.java, index).setup().get()
            .findViewById<LinearLayout>(R.id.ll_aqi_levels)
        assertEquals(6, levels.childCount)
        // The third band, index 2, covers 101-150 and is labelled 轻度污染.
        assertEquals("101-150", levels.getChildAt(2).findViewById<TextView>(R.id.tv_aqi_range).text)
        assertEquals("轻度污染", levels.getChildAt(2).findViewById<TextView>(R.id.tv_aqi_band).text)
    }

    @Test
    fun panelsFollowNetworkAndSavedCity() {
        openAirTab()
        // No saved city: the title reads as a failed location and the failure panel shows with its
        // location icon.
        assertEquals("位置获取失败", text(R.id.tv_title))
        assertTrue(root.findViewById<View>(R.id.tv_title).isEnabled)
        assertTrue(shown(R.id.rl_fail) && shown(R.id.iv_loca_icon) && !shown(R.id.refreshLayout))

        saveCity("北京市", "北京市", "朝阳区", "110105")
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Offline before the second open, so the saved city shows the network-failure panel
        // instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null)
        openAirTab()
        assertEquals("朝阳区", text(R.id.tv_title))
        assertTrue(shown(R.id.rl_network_fail) && !shown(R.id.rl_fail) && !shown(R.id.refreshLayout))
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tappingTitleLocates_thenPullToRefreshFetchesTheStoredCityAgain() {
        openAirTab()
        // Grants whatever permissions getPermissionLocation returns, so the tap goes on to request
        // a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*getPermissionLocation())
        val lm = host.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With GPS enabled the tap goes on to locate instead of stopping at a disabled provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        click(R.id.tv_title)   // no fix on this machine
        assertEquals("定位失败，请稍后再试！", ShadowToast.getTextOfLatestToast())
        assertEquals("位置获取失败", text(R.id.tv_title))

        // These properties now give a fix in 浦东新区.
        mapOf("lat" to "31.23", "lng" to "121.47", "province" to "上海市", "city" to "上海市", "district" to "浦东新区",
            "adCode" to "310115").forEach { (k, v) -> System.setProperty("location.fix.$k", v) }
        click(R.id.tv_title)
        // The fix's place is looked up on the server as province, city and district.
        val pudong = aqiOf("上海市", "上海市", "浦东新区")["aqi"].asJsonObject["value"].asString
        until { text(R.id.tv_count) == pudong }
        assertEquals("浦东新区", text(R.id.tv_title))
        assertTrue(shown(R.id.sv_content) && !shown(R.id.rl_fail))

        // A different stored city, so the refresh can only show 海淀区 by reading the store again.
        saveCity("北京市", "北京市", "海淀区", "110108")
        val haidian = aqiOf("北京市", "北京市", "海淀区")["aqi"].asJsonObject["value"].asString
        val refresh = root.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refresh.autoRefresh()
        until { text(R.id.tv_title) == "海淀区" && text(R.id.tv_count) == haidian }
        // Three seconds of looper time let the refresh header finish before its state is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(RefreshState.None, refresh.state)
    }

    @Test
    fun citySearchShowsThatCitysAirInItsPanel() {
        saveCity("北京市", "北京市", "朝阳区", "110105")
        openAirTab()
        val query = root.findViewById<EditText>(R.id.et_query_content)

        // A query of spaces only is rejected like an empty one.
        query.setText("  ")
        click(R.id.tv_query)
        assertEquals("请输入查询城市", ShadowToast.getTextOfLatestToast())

        query.setText("不存在")
        click(R.id.tv_query)
        until { ShadowToast.getTextOfLatestToast() == "未查询到该城市空气质量数据" }
        // After the not-found toast the result panel stays hidden.
        assertFalse(shown(R.id.ly_city_aq))

        // Expected values come from the answer for city 上海市 with no province or area, while the
        // box holds only 上海.
        val shanghai = aqiOf("", "上海市", "")["aqi"].asJsonObject
        query.setText("上海")
        click(R.id.tv_query)
        until { shown(R.id.ly_city_aq) }
        // The panel's city label shows the text as typed.
        assertEquals("上海", text(R.id.tv_city))
        assertEquals(shanghai["value"].asString, text(R.id.tv_today_air_value))
        assertEquals(shanghai["rank"].asString, text(R.id.tv_sort_number))
        // The search panel uses getAirQualityText with a second argument of 1, a different form
        // from the title area's.
        assertEquals(AirQualityUtils.getAirQualityText(shanghai["value"].asInt, 1), text(R.id.tv_today_air))
    }

    @Test
    fun leavingBeforeTheFixOrTheReplyArrives_dropsThem() {
        val crashes = ArrayList<Throwable>()
        val before = Thread.currentThread().uncaughtExceptionHandler
        // Exceptions from main-thread work run on this thread are collected rather than ending the
        // test, then checked at the end.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // Observer count before, to show that destroying the host leaves none behind.
        val listening = LocationHelper.instance.countObservers()
        try {
            openAirTab()
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*getPermissionLocation())
            shadowOf(host.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            clock.advanceTimeBy(3, TimeUnit.SECONDS)
            root.findViewById<View>(R.id.tv_title).performClick() // the fix is on its way
            // Destroyed before the requested fix can arrive.
            screen.pause().stop().destroy()
            ShadowLooper.idleMainLooper()
            // Back to the starting count, so the destroyed fragment no longer receives fixes.
            assertEquals(listening, LocationHelper.instance.countObservers())

            saveCity("北京市", "北京市", "朝阳区", "110105")
            openAirTab() // its weather request is on its way
            screen.pause().stop().destroy()
            // About a second of real time, with the looper idled each time, so the reply can land
            // after the host is gone.
            repeat(20) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
            // A reply arriving after destroy must be dropped without throwing.
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            // Restored in finally, so an assertion failure does not leave the collecting handler
            // on this thread.
            Thread.currentThread().uncaughtExceptionHandler = before
        }
    }
}
