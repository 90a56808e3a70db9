/*
 * Pins the static helpers of AirQualityUtils by example. AQI and pollutant values map to band
 * texts and tag backgrounds, wind codes map to direction names, sunrise and sunset decide day or
 * night, and weather codes from two tables pick icons. The tests share no state.
 */
package unnamed

import com.evravio.weather.timely.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The AQI band, pollutant status, wind and day/night rules the air tab, city page and lists rest on. */
class AirQualityUtilsTest {

    @Test
    fun aqiBandsSplitAtTheirUpperLimits() {
        // Each limit belongs to the band below it, so 50 stays in the first band and 51 starts the
        // second. A negative value falls in the first band.
        val cases = mapOf(-5 to "优", 50 to "优", 51 to "良", 100 to "良", 101 to "轻度污染",
            150 to "轻度污染", 151 to "中度污染", 200 to "中度污染", 201 to "重度污染", 300 to "重度污染", 301 to "严重污染")
        cases.forEach { (aqi, band) -> assertEquals("aqi $aqi", band, AirQualityUtils.getAirQualityText(aqi)) }
        // A second argument of 1 is expected to cut the third band's text to its first two
        // characters, while the second band's text stays unchanged.
        assertEquals("轻度", AirQualityUtils.getAirQualityText(120, 1))
        assertEquals("良", AirQualityUtils.getAirQualityText(60, 1))
        assertEquals(R.drawable.bg_aqi_tag_1, AirQualityUtils.getAqiIndexBg2(50))
        assertEquals(R.drawable.bg_aqi_tag_6, AirQualityUtils.getAqiIndexBg2(301))
    }

    @Test
    fun pollutantStatusFollowsEachPollutantsLimits() {
        // Limits differ by pollutant: 36 is in the second band for PM2.5 but in the fifth for CO.
        assertEquals("优", AirQualityUtils.getPM2_5Status(35))
        assertEquals("良", AirQualityUtils.getPM2_5Status(36))
        assertEquals("良", AirQualityUtils.getPM10Status(150))
        assertEquals("轻度污染", AirQualityUtils.getSo2Status(151))
        assertEquals("中度污染", AirQualityUtils.getNo2Status(280))
        assertEquals("重度污染", AirQualityUtils.getCOStatus(36))
        assertEquals("严重污染", AirQualityUtils.getO3Status(801))
    }

    @Test
    fun windCodesBecomeChineseAndDaytimeComparesTimeOfDay() {
        assertEquals("东南风", AirQualityUtils.getWindDirection("SE"))
        // Codes match regardless of case, and a value that is already a direction name comes back
        // unchanged.
        assertEquals("北风", AirQualityUtils.getWindDirection("n"))
        assertEquals("东风", AirQualityUtils.getWindDirection("东风"))

        val p = "yyyy-MM-dd HH:mm:ss"
        val rise = "2026-05-01 05:20:00"
        val set = "2026-05-01 19:01:00"
        // Sunrise and sunset fall on the day before, so only the time of day is compared. Sunset
        // itself already counts as night, and a missing sunrise with an unparsable time falls back
        // to day.
        assertTrue(AirQualityUtils.isDaytime(rise, set, "2026-05-02 12:00:00", p))
        assertFalse(AirQualityUtils.isDaytime(rise, set, "2026-05-02 19:01:00", p))
        assertFalse(AirQualityUtils.isDaytime(rise, set, "2026-05-01 05:19:00", p))
        assertTrue(AirQualityUtils.isDaytime(null, set, "bad", p))
    }

    @Test
    fun weatherCodesPickTheirKindOfIcon() {
        assertEquals(R.mipmap.aq_weather_sunny, AirQualityUtils.getMojiWeatherIcon(0))
        assertEquals(R.mipmap.aq_weather_rain, AirQualityUtils.getMojiWeatherIcon(8))
        assertEquals(R.mipmap.aq_weather_big_snow, AirQualityUtils.getMojiWeatherBigIcon(15))
        assertEquals(R.mipmap.aq_weather_haze, AirQualityUtils.getMojiWeatherIcon(53))
        assertEquals(R.mipmap.aq_weather_thunder, AirQualityUtils.getHFWeatherIcon(302))
        assertEquals(R.mipmap.aq_weather_sleet, AirQualityUtils.getHFWeatherIcon(404))
        assertEquals(R.mipmap.aq_weather_sand, AirQualityUtils.getHFWeatherIcon(507))
        assertEquals(R.mipmap.aq_weather_unknown, AirQualityUtils.getHFWeatherIcon(999))
    }
}
