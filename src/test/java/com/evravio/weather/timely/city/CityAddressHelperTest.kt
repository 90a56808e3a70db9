/*
 * Tests CityAddressHelper's saved city list in MMKV and its bundled region tree. Added cities take
 * ids from the counter stored under city_id, starting at 2, with id 1 kept for the single location
 * city. saveLocationCity returns 1 when it stores or replaces the location city, 2 when the same
 * fix is already stored and 0 when ten cities fill the list. The region tree tests check pinyin
 * order and name search.
 */
package com.evravio.weather.timely.city

import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.CityBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CityAddressHelper
import unnamed.MmkvUtils

/** The stored city list (city_manager / city_id) and the region tree lookups of CityAddressHelper. */
@RunWith(RobolectricTestRunner::class)
class CityAddressHelperTest {

    /**
     * state = 1 on the location bean is the value every location save in these tests uses.
     */
    private fun fix(province: String?, city: String?, district: String?, code: String?) =
        CityBean().apply { this.province = province; this.city = city; this.district = district; this.code = code; state = 1 }

    private fun city(name: String, code: String, province: String) =
        AddressManagerBean(name, code).apply { this.province = province }

    private fun saved() = CityAddressHelper.getSavedCityList()

    @Test
    fun locationCity_isFirstWithId1_replacedNotDuplicated_sameFixUnchanged() {
        assertTrue(CityAddressHelper.addCity(city("杭州市", "330100", "浙江省")))
        // The location city goes to the front with id 1 even though another city was added first.
        assertEquals(1, CityAddressHelper.saveLocationCity(fix("上海市", "上海市", "浦东新区", "310115")))
        var list = saved()
        assertEquals(listOf(1, 2), list.map { it.cityId })
        assertTrue(list[0].isLocation)
        assertEquals("上海市", list[0].address)
        // The added city was default already, so the location entry is not.
        assertEquals(listOf(false, true), list.map { it.isDefault })

        // A repeat of the stored fix returns 2 and leaves the list as it was; a different fix
        // returns 1 and replaces the entry in place, keeping one location city.
        assertEquals(2, CityAddressHelper.saveLocationCity(fix("上海市", "上海市", "浦东新区", "310115")))
        assertEquals(1, CityAddressHelper.saveLocationCity(fix("浙江省", "杭州市", "西湖区", "330106")))
        list = saved()
        // The added city has no district, so null here shows it kept its own fields.
        assertEquals(listOf("西湖区", null), list.map { it.district })
        assertEquals(1, list.count { it.isLocation })
        assertEquals("西湖区", CityAddressHelper.getLocationCity()!!.district)
    }

    @Test
    fun fullList_refusesNewCityAndFirstLocation_butReplacesStoredLocation() {
        // Ten added cities fill the list; both the eleventh city and a first location city are
        // refused.
        for (i in 0 until 10) assertTrue(CityAddressHelper.addCity(city("市$i", "10000$i", "省")))
        assertFalse(CityAddressHelper.addCity(city("杭州市", "330100", "浙江省")))
        assertEquals(0, CityAddressHelper.saveLocationCity(fix("浙江省", "杭州市", "西湖区", "330106")))
        assertEquals(10, saved().size)

        // Freeing one slot lets the location city in, making ten again; replacing the stored
        // location city at ten still succeeds because it adds no entry.
        CityAddressHelper.deleteCity(saved()[9])
        assertEquals(1, CityAddressHelper.saveLocationCity(fix("浙江省", "杭州市", "西湖区", "330106")))
        assertEquals(1, CityAddressHelper.saveLocationCity(fix("上海市", "上海市", "黄浦区", "310101")))
        assertEquals(listOf("黄浦区"), saved().filter { it.isLocation }.map { it.district })
        assertEquals(10, saved().size)
    }

    @Test
    fun addCity_idsFromCounter_firstIsDefault_addressJoined_deleteKeepsCounter() {
        val hz = city("杭州市", "330100", "浙江省")
        CityAddressHelper.addCity(hz)
        CityAddressHelper.addCity(city("北京市", "110000", "北京市"))
        // Ids 2 and 3 and a counter of 3 show that ids count up from 2 even with no location city
        // stored.
        assertEquals(listOf(2, 3), saved().map { it.cityId })
        assertEquals(listOf(true, false), saved().map { it.isDefault })
        // The address joins province and city, here "浙江省" + "杭州市".
        assertEquals("浙江省杭州市", saved()[0].address)
        assertEquals(3, MmkvUtils.getMmkvInt("city_id"))

        assertTrue(CityAddressHelper.setDefaultCity(saved()[1]))
        assertEquals(listOf(false, true), saved().map { it.isDefault })

        // Deleting by an equal bean works, and the counter is not reused: the next city gets 4,
        // not 2.
        CityAddressHelper.deleteCity(hz)
        CityAddressHelper.addCity(city("成都市", "510100", "四川省"))
        assertEquals(listOf(3, 4), saved().map { it.cityId })
        CityAddressHelper.deleteCity(saved()[0])
        CityAddressHelper.deleteCity(saved()[0])
        // Removing the last city stores an empty string under city_manager instead of removing the
        // key.
        assertEquals("", MmkvUtils.getMmkvString("city_manager"))
        assertTrue(saved().isEmpty())
    }

    @Test
    fun updateCityBean_copiesWeatherSummary_andMarksOnlyOneShown() {
        CityAddressHelper.addCity(city("杭州市", "330100", "浙江省"))
        CityAddressHelper.addCity(city("北京市", "110000", "北京市"))
        CityAddressHelper.updateCityBean(saved()[0], true)
        // page is a copy read from storage; the assertions read the list again, so they prove the
        // changes were stored.
        val page = saved()[1].apply { type = 2; iconId = 7; weatherRange = "3~9°"; weatherStatus = "阴"; airStr = "良"; tem = "6" }
        CityAddressHelper.updateCityBean(page, true)
        val bj = saved()[1]
        // Updating with true moves the "shown" flag from the first city to the second, so only one
        // entry holds it.
        assertEquals(listOf(false, true), saved().map { it.isCurrentShow })
        assertEquals(listOf(2, 7, "3~9°", "阴", "良", "6"), listOf(bj.type, bj.iconId, bj.weatherRange, bj.weatherStatus, bj.airStr, bj.tem))
    }

    @Test
    fun regionTree_citiesSortedByPinyin_searchFindsDistrictsAndCities() {
        val all = CityAddressHelper.getAllCityBeans()
        assertTrue(all.size > 300)
        // Only the first letters must be in order; names within one letter may come in any order.
        val initials = all.map { it.pinyin!!.first() }
        assertEquals(initials.sorted(), initials)
        // Both city names start with a character that has more than one reading, so these check
        // which reading the pinyin uses.
        assertEquals("c", all.first { it.city == "重庆市" }.pinyin!!.take(1))
        assertEquals("x", all.first { it.city == "厦门市" }.pinyin!!.take(1))
        // The hot-city codes are the codes of the listed cities.
        for (hot in CityAddressHelper.getDefaultCityList()) {
            assertEquals(hot.city, all.first { it.code == hot.code }.city)
        }

        // Search matches districts as well as cities and returns a full province, city and
        // district path for each.
        val found = CityAddressHelper.searchAddressByName("西湖")
        val xihu = found.first { it.code == "330106" }
        assertEquals(listOf("浙江省", "杭州市", "西湖区"), listOf(xihu.province, xihu.city, xihu.district))
        val hz = CityAddressHelper.searchAddressByName("杭州").single()
        // A city-level match has no district.
        assertEquals(listOf("330100", null), listOf(hz.code, hz.district))
        assertTrue(CityAddressHelper.searchAddressByName("不存在的地方").isEmpty())
    }
}
