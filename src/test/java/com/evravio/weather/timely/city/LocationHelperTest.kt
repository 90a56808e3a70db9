/*
 * Checks how LocationHelper.instance turns a fix given through location.fix.* system properties
 * into its cityBean. startLocation() reads the properties, idling the main looper lets the result
 * land, and the bean's state, province, city, district and code are then compared in that order.
 */
package com.evravio.weather.timely.city

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.LocationHelper

/** LocationHelper's reading of a fix into cityBean. */
@RunWith(RobolectricTestRunner::class)
class LocationHelperTest {
    private val keys = listOf("lat", "lng", "province", "city", "district", "adCode")

    @After
    fun tearDown() = keys.forEach { System.clearProperty("location.fix.$it") }

    private fun locate(vararg fix: String?): List<Any?> {
        // zip pairs the keys with the values in the order lat, lng, province, city, district,
        // adCode. A null value clears that key, so the helper finds no value for it.
        keys.zip(fix).forEach { (k, v) -> if (v == null) System.clearProperty("location.fix.$k") else System.setProperty("location.fix.$k", v) }
        LocationHelper.instance.startLocation()
        shadowOf(Looper.getMainLooper()).idle()
        val b = LocationHelper.instance.cityBean
        return listOf(b.state, b.province, b.city, b.district, b.code)
    }

    @Test
    fun hongKongFix_getsSarCode_andKeepsNoPlaceOfEarlierFix() {
        assertEquals(listOf(1, "浙江省", "杭州市", "西湖区", "330106"),
            locate("30.26", "120.13", "浙江省", "杭州市", "西湖区", "330106"))
        // The Hong Kong fix gets code 810000 instead of the fix's 810003, and nothing from the
        // earlier 杭州市 fix is left.
        assertEquals(listOf(1, "香港特别行政区", "香港特别行政区", "油尖旺区", "810000"),
            locate("22.31", "114.17", "香港特别行政区", "香港特别行政区", "油尖旺区", "810003"))
        // With every key cleared, state is 0, where a fix gave 1.
        assertEquals(0, locate(null, null, null, null, null, null)[0])
    }
}
