/*
 * Drives the city picker under Robolectric, opened as if from the home screen, and checks the
 * entries in CityAddressHelper's saved list, which toasts appear and which activity starts next.
 * Location fixes are supplied through system properties named location.fix.<key>. tearDown clears
 * those properties and LocationHelper's observers, so one test's fix or listening screen cannot
 * reach the next. Each test seeds the saved list first, then opens the screen with start(). The
 * row and touch helpers turn visible text and letter positions into real clicks and touch events.
 */
package com.evravio.weather.timely.city

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import com.evravio.weather.timely.activity.MainActivity
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.page.CitySelectActivity
import com.evravio.weather.timely.weather.view.CustomViewPager
import com.evravio.weather.timely.weather.view.SideLetterBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.CityAddressHelper
import unnamed.LocationDialog
import unnamed.LocationHelper
import unnamed.LocationSettingDialog
import unnamed.getPermissionLocation
import java.time.Duration

/** The city picker: letter list, hot cities, search, and locating through the location client. */
@RunWith(RobolectricTestRunner::class)
class CitySelectActivityTest {
    @get:Rule val server = StandInServerRule()

    /**
     * Suffixes of the location.fix.* system properties; tearDown clears each of these six keys.
     */
    private val fixKeys = listOf("lat", "lng", "province", "city", "district", "adCode")

    @After
    fun tearDown() {
        // Clearing the properties means a later test that sets no fix sees none, which
        // locate_noFix_showsFailure_andGpsOffOffersSettings relies on.
        fixKeys.forEach { System.clearProperty("location.fix.$it") }
        // Screens started in this test would otherwise stay attached to the shared
        // LocationHelper.instance and answer the next test's fix.
        LocationHelper.instance.deleteObservers()
    }

    /**
     * Starts CitySelectActivity with EXTRA_KEY_TYPE set to TYPE_FROM_HOME and runs it through
     * create, start and resume with setup(). It then idles the main looper, so anything posted
     * during startup has run before the caller reads views.
     */
    private fun start(): CitySelectActivity =
        Robolectric.buildActivity(CitySelectActivity::class.java,
            Intent().putExtra(CitySelectActivity.EXTRA_KEY_TYPE, CitySelectActivity.TYPE_FROM_HOME)).setup().get()
            .also { idle() }

    /**
     * Runs the tasks that are due now on the paused main looper; delayed tasks stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The on-screen row of [list] showing [text], as the user sees it. */
    private fun row(list: RecyclerView, text: String): View {
        // Robolectric makes no layout pass here, so the list is measured and laid out at 1080 by
        // 1920. Only after that does it bind rows into children that can be searched and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Only attached children are searched, so the text must be on a row within the 1920-pixel
        // window. The three ids cover a letter-list city row, a search result row and a hot-city
        // cell, and first() throws if no row matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { v ->
            listOf(R.id.tv_city_name, R.id.tv_search_name, R.id.tv_hot_city)
                .any { v.findViewById<TextView>(it)?.text?.toString() == text }
        }
    }

    /**
     * A down and an up event at the same time and the same y make the bar see a tap at one height,
     * not a drag.
     */
    private fun touch(bar: View, y: Float) {
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5f, y, 0))
    }

    @Test
    fun letterBarThenTapCity_addsItAndTheRunningMainShowsIt() {
        // With one city already saved, the main screen starts with one page, so the city added
        // below becomes the pager's item 1.
        CityAddressHelper.addCity(AddressManagerBean("北京市", "110000").apply { province = "北京市" })
        // MainActivity is created and sent to the background before the picker opens, so the later
        // newIntent reaches an existing instance.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.pause().stop()
        val activity = start()
        val bar = activity.findViewById<SideLetterBar>(R.id.sb_choose_area)
        // With 2600 pixels between the paddings, each slot is 100 pixels tall if the bar holds 26
        // letters. The touch at paddingTop + 7 × 100 + 50 = paddingTop + 750 then lands in the
        // middle of the eighth slot.
        bar.layout(0, 0, 60, 2600 + bar.paddingTop + bar.paddingBottom)
        touch(bar, bar.paddingTop + 100f * 7 + 50f) // H
        val list = activity.findViewById<RecyclerView>(R.id.rv_choose_area)
        // The code 330100 and the province asserted below come from the picker's own city data,
        // not from the test.
        row(list, "杭州市").performClick()

        val saved = CityAddressHelper.getSavedCityList().last()
        assertEquals(listOf("杭州市", "330100", "浙江省"), listOf(saved.city, saved.code, saved.province))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)
        // singleTask: the intent goes to the running MainActivity, which comes back to the front.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.packageManager.getActivityInfo(next.component!!, 0).launchMode)
        // Robolectric does not route started intents, so the test hands the intent to the stopped
        // main screen and brings it to the front. It then lets 100 ms of posted work run before
        // reading the pager and the header.
        main.newIntent(next).restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, main.get().findViewById<CustomViewPager>(R.id.viewpager).currentItem)
        assertEquals("杭州市", main.get().findViewById<TextView>(R.id.tvHeadAddress).text.toString())
    }

    @Test
    fun searchAndHotCities_followLimitAndDuplicateRules() {
        // Saving 杭州市 with code 330100 first is what makes the hot-city tap below a duplicate.
        CityAddressHelper.addCity(AddressManagerBean("杭州市", "330100"))
        var activity = start()
        val input = activity.findViewById<EditText>(R.id.etAddress)
        // A lone 市 is refused with a toast before any results are shown.
        input.setText("市")
        assertEquals("请输入具体城市名称", ShadowToast.getTextOfLatestToast())
        input.setText("西湖")
        val results = activity.findViewById<RecyclerView>(R.id.rvSearchAddress)
        assertEquals(View.VISIBLE, results.visibility)
        // Idling lets posted binding of the header's hot-city grid run before row() looks for a
        // cell in it.
        idle()
        // The hot-city grid sits in the list header's pager.
        row(activity.findViewById<RecyclerView>(R.id.rv_hot_city), "杭州市").performClick()
        assertEquals("当前城市已存在", ShadowToast.getTextOfLatestToast())
        row(results, "西湖区").performClick() // 西湖区 of 杭州市 has its own code
        // Two entries: the seeded 杭州市 and 西湖区. The duplicate rule did not block the district even
        // though it belongs to the saved city.
        assertEquals(2, CityAddressHelper.getSavedCityList().size)

        // Adds eight cities, 市2 to 市9 with codes 92 to 99, taking the saved list from 2 to exactly
        // 10.
        for (i in 2 until 10) CityAddressHelper.addCity(AddressManagerBean("市$i", "9$i"))
        // A fresh screen is opened so the picker starts with all ten saved cities; the earlier one
        // stays running.
        activity = start()
        idle()
        row(activity.findViewById<RecyclerView>(R.id.rv_hot_city), "北京市").performClick()
        assertEquals("最多只能添加10个城市", ShadowToast.getTextOfLatestToast())
        // The count stays at 10 after the tap, so the limit is checked before anything is saved.
        assertEquals(10, CityAddressHelper.getSavedCityList().size)
    }

    @Test
    fun locate_afterPermissionExplanation_savesLocationCityFirstAndShowsSuccess() {
        mapOf("lat" to "30.26", "lng" to "120.13", "province" to "浙江省", "city" to "杭州市",
            "district" to "西湖区", "adCode" to "330106").forEach { (k, v) -> System.setProperty("location.fix.$k", v) }
        // With 北京市 already saved, the cityId check below shows the located city is put first as 1
        // and the earlier entry becomes 2.
        CityAddressHelper.addCity(AddressManagerBean("北京市", "110000"))
        val activity = start()
        activity.findViewById<View>(R.id.tv_location).performClick()
        val explain = ShadowDialog.getLatestDialog()
        assertTrue(explain.isShowing)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(getPermissionLocation().toList(), request.requestedPermissions.toList())
        // Permissions are granted on the shadow application before the result is delivered, so a
        // check inside the callback finds them granted.
        shadowOf(activity.application).grantPermissions(*getPermissionLocation())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // Right after the grant, the dialog shows the in-progress text; the fix is delivered only
        // when the looper is idled below.
        val dialog = activity.locationDialog!!
        assertEquals("正在定位...", dialog.findViewById<TextView>(R.id.tvLocation).text.toString())

        idle()
        val list = CityAddressHelper.getSavedCityList()
        assertEquals(listOf(1, 2), list.map { it.cityId })
        // The saved entry keeps the district and its own adCode 330106 rather than the city code,
        // and is flagged isLocation.
        assertEquals(listOf("西湖区", "330106", true), listOf(list[0].district, list[0].code, list[0].isLocation))
        assertEquals("西湖区", dialog.findViewById<TextView>(R.id.tvLocation).text.toString())
        assertEquals("定位成功", dialog.findViewById<TextView>(R.id.tvCancel).text.toString())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun locate_noFix_showsFailure_andGpsOffOffersSettings() {
        // Permissions are granted and GPS is on, but no location.fix properties are set, so the
        // locate attempt gets no fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*getPermissionLocation())
        val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        var activity = start()
        activity.findViewById<View>(R.id.tv_location).performClick()
        idle()
        assertEquals("定位失败", activity.findViewById<TextView>(R.id.tvLocationFailed).text.toString())
        val dialog: LocationDialog = activity.locationDialog!!
        assertEquals("定位失败", dialog.findViewById<TextView>(R.id.tvCancel).text.toString())
        // A failed locate saves nothing.
        assertTrue(CityAddressHelper.getSavedCityList().isEmpty())

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        LocationHelper.instance.deleteObservers() // the first screen would answer too
        activity = start()
        activity.findViewById<View>(R.id.tv_location).performClick()
        idle()
        assertEquals("GPS未打开", activity.findViewById<TextView>(R.id.tvLocationFailed).text.toString())
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast())
        // filterIsInstance picks the settings dialog out of every dialog shown so far, which
        // includes dialogs from both screens.
        val settings = ShadowDialog.getShownDialogs().filterIsInstance<LocationSettingDialog>().last()
        settings.findViewById<View>(R.id.tvSettingConfirm).performClick()
        val intent = shadowOf(activity).nextStartedActivityForResult
        // Confirming launches the system location settings for a result, with request code 999.
        assertEquals(listOf(Settings.ACTION_LOCATION_SOURCE_SETTINGS, 999), listOf(intent.intent.action, intent.requestCode))
    }
}
