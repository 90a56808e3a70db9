/*
 * Drives the city drawer of MainActivity's weather tab against cities stored beforehand through
 * CityAddressHelper. The drawer list is a SwipeRecyclerView, and each row shows an address, a
 * temperature and a default mark. Tapping a row moves the ViewPager and the header to that city.
 * The 删除 swipe-menu item deletes a city unless it is the only one or the location city. The add
 * button opens CitySelectActivity.
 */
package com.evravio.weather.timely.city

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.evravio.weather.timely.R
import com.evravio.weather.timely.StandInServerRule
import com.evravio.weather.timely.activity.MainActivity
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.CityBean
import com.evravio.weather.timely.weather.page.CitySelectActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.CityAddressHelper
import unnamed.LocationHelper
import java.time.Duration

/** The city drawer of the weather tab: saved cities, tap to show one, swipe menu 删除, 添加. */
@RunWith(RobolectricTestRunner::class)
class CityDrawerTest {
    @get:Rule val server = StandInServerRule()

    @After
    fun tearDown() = LocationHelper.instance.deleteObservers()

    /**
     * 500 ms of looper time gives posted work and short animations time to finish between steps.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun add(city: String, code: String, province: String) =
        CityAddressHelper.addCity(AddressManagerBean(city, code).apply { this.province = province })

    /**
     * The drawer is opened without animation, then the list gets an explicit 900 × 1900 layout so
     * its rows exist as children for getChildAt.
     */
    private fun openDrawer(main: MainActivity): SwipeRecyclerView {
        main.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.LEFT, false)
        idle()
        val list = main.findViewById<SwipeRecyclerView>(R.id.recycler_city)
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1900, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 900, 1900)
        return list
    }

    /**
     * Only rows with an address view count; other children of the list are skipped.
     */
    private fun rows(list: SwipeRecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .mapNotNull { it.findViewById<TextView>(R.id.tv_address)?.text?.toString() }

    /** Taps the swipe menu's 删除 of the row showing [name]. */
    private fun delete(list: SwipeRecyclerView, name: String) {
        // first throws if no row shows [name], so a missing city fails the test here.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_address)?.text?.toString() == name }
        val found = ArrayList<View>()
        row.findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT)
        (found.single().parent as View).performClick()
        idle()
    }

    @Test
    fun drawerListsCitiesWithSummary_tapShowsThatCity() {
        // The location city is saved into an empty list, so it comes first in the drawer and
        // carries the default mark.
        CityAddressHelper.saveLocationCity(CityBean().apply {
            province = "浙江省"; city = "杭州市"; district = "西湖区"; code = "330106"; state = 1
        })
        add("北京市", "110000", "北京市")
        add("成都市", "510100", "四川省")
        // Index 2 is the third stored city, Chengdu; its temperature is shown with a degree sign.
        CityAddressHelper.updateCityBean(CityAddressHelper.getSavedCityList()[2].apply { tem = "12"; weatherStatus = "多云" })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val list = openDrawer(main)
        assertEquals(listOf("西湖区", "北京市", "成都市"), rows(list))
        val chengdu = list.getChildAt(2)
        assertEquals("12°", chengdu.findViewById<TextView>(R.id.tv_current_wd).text.toString())
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.iv_default).visibility)

        chengdu.findViewById<View>(R.id.ll_content).performClick()
        // Closing without animation lets the close callback run, after which the two seconds of
        // idling let the pager switch to the tapped city.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT, false) // close animation ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals("成都市", main.findViewById<TextView>(R.id.tvHeadAddress).text.toString())
    }

    @Test
    fun swipeDelete_refusesLastAndLocationCity_addOpensPicker() {
        add("北京市", "110000", "北京市")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        var list = openDrawer(main)
        delete(list, "北京市")
        // With one city stored, deleting it is refused with a toast.
        assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast())

        CityAddressHelper.saveLocationCity(CityBean().apply {
            province = "浙江省"; city = "杭州市"; district = "西湖区"; code = "330106"; state = 1
        })
        // The drawer is closed and opened again so the list shows the newly stored location city.
        main.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.LEFT, false)
        list = openDrawer(main)
        delete(list, "西湖区")
        assertEquals("不能删除定位城市", ShadowToast.getTextOfLatestToast())
        delete(list, "北京市")
        // Only Beijing was removed; the refused location city stays in storage.
        assertEquals(listOf("西湖区"), CityAddressHelper.getSavedCityList().map { it.district })
        // Reopening the drawer reloads the list, which now has only the location row.
        list = openDrawer(main)
        assertEquals(listOf("西湖区"), rows(list))

        main.findViewById<View>(R.id.btn_add).performClick()
        assertEquals(CitySelectActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
