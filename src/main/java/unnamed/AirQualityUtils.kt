package unnamed

import com.evravio.weather.timely.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Air-quality and weather-icon rules shared by the air tab, the city page, the city list and the
 * 15-day screen: AQI bands (HJ 633: 0-50 优 … >300 严重污染), pollutant status by concentration
 * (HJ 633 IAQI breakpoints), wind direction codes, day/night and the Moji / HeFeng icon tables.
 */
object AirQualityUtils {

    /** The six band texts, the keys WeatherUtils' image and colour tables use. */
    private val BANDS = arrayOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染")

    /** Short labels of the same bands, for small tags (type 1). */
    private val SHORT_BANDS = arrayOf("优", "良", "轻度", "中度", "重度", "严重")

    /** Band index 0..5 of an AQI value: ≤50, 51–100, 101–150, 151–200, 201–300, >300. */
    private fun bandIndex(aqi: Int): Int = when {
        aqi <= 50 -> 0
        aqi <= 100 -> 1
        aqi <= 150 -> 2
        aqi <= 200 -> 3
        aqi <= 300 -> 4
        else -> 5
    }

    /** Band text of [aqi]; type 1 gives the short tag text (轻度 instead of 轻度污染). */
    @JvmStatic
    @JvmOverloads
    fun getAirQualityText(aqi: Int, type: Int = 0): String {
        return if (type == 1) SHORT_BANDS[bandIndex(aqi)] else BANDS[bandIndex(aqi)]
    }

    /** Colour of a band text, as WeatherUtils gives it. */
    @JvmStatic
    fun getAirQualityColor(airQualityText: String): Int = WeatherUtils.getAqiIndexColor(airQualityText)

    /** Colour of the band an AQI value falls in. */
    @JvmStatic
    fun getAqiIndexColor(aqi: Int): Int = getAirQualityColor(getAirQualityText(aqi))

    /** Rounded tag background of the band an AQI value falls in. */
    @JvmStatic
    fun getAqiIndexBg2(aqi: Int): Int = when (bandIndex(aqi)) {
        0 -> R.drawable.bg_aqi_tag_1
        1 -> R.drawable.bg_aqi_tag_2
        2 -> R.drawable.bg_aqi_tag_3
        3 -> R.drawable.bg_aqi_tag_4
        4 -> R.drawable.bg_aqi_tag_5
        else -> R.drawable.bg_aqi_tag_6
    }

    /** Band text of a concentration against the upper limits of 优, 良, 轻度, 中度 and 重度. */
    private fun statusOf(value: Int, limits: IntArray): String {
        for (i in limits.indices) {
            if (value <= limits[i]) return BANDS[i]
        }
        return BANDS[BANDS.size - 1]
    }

    /** PM2.5 24-hour average, μg/m³. */
    @JvmStatic
    fun getPM2_5Status(value: Int): String = statusOf(value, intArrayOf(35, 75, 115, 150, 250))

    /** PM10 24-hour average, μg/m³. */
    @JvmStatic
    fun getPM10Status(value: Int): String = statusOf(value, intArrayOf(50, 150, 250, 350, 420))

    /** SO2 24-hour average, μg/m³. */
    @JvmStatic
    fun getSo2Status(value: Int): String = statusOf(value, intArrayOf(50, 150, 475, 800, 1600))

    /** NO2 24-hour average, μg/m³. */
    @JvmStatic
    fun getNo2Status(value: Int): String = statusOf(value, intArrayOf(40, 80, 180, 280, 565))

    /** CO 24-hour average, mg/m³. */
    @JvmStatic
    fun getCOStatus(value: Int): String = statusOf(value, intArrayOf(2, 4, 14, 24, 36))

    /** O3 1-hour average, μg/m³. */
    @JvmStatic
    fun getO3Status(value: Int): String = statusOf(value, intArrayOf(160, 200, 300, 400, 800))

    private val WIND_DIRECTIONS = mapOf(
        "N" to "北风", "NNE" to "东北偏北风", "NE" to "东北风", "ENE" to "东北偏东风",
        "E" to "东风", "ESE" to "东南偏东风", "SE" to "东南风", "SSE" to "东南偏南风",
        "S" to "南风", "SSW" to "西南偏南风", "SW" to "西南风", "WSW" to "西南偏西风",
        "W" to "西风", "WNW" to "西北偏西风", "NW" to "西北风", "NNW" to "西北偏北风"
    )

    /** Chinese name of a compass code ("SE" → 东南风); text that is no code is returned as it is. */
    @JvmStatic
    fun getWindDirection(windDir: String): String =
        WIND_DIRECTIONS[windDir.trim().uppercase(Locale.ROOT)] ?: windDir

    /**
     * Whether [time] lies between sunrise and sunset, compared by time of day (the hours of
     * tomorrow use today's sunrise and sunset). All three use [pattern]; when one cannot be
     * read, the hour counts as day.
     */
    @JvmStatic
    fun isDaytime(sunRise: String?, sunSet: String?, time: String?, pattern: String): Boolean {
        val rise = minuteOfDay(sunRise, pattern) ?: return true
        val set = minuteOfDay(sunSet, pattern) ?: return true
        val now = minuteOfDay(time, pattern) ?: return true
        return now in rise until set
    }

    private fun minuteOfDay(text: String?, pattern: String): Int? {
        if (text.isNullOrEmpty()) return null
        val date = try {
            SimpleDateFormat(pattern, Locale.CHINA).parse(text)
        } catch (e: Exception) {
            null
        } ?: return null
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }

    private const val SUNNY = 0
    private const val CLOUDY = 1
    private const val OVERCAST = 2
    private const val RAIN = 3
    private const val THUNDER = 4
    private const val SNOW = 5
    private const val SLEET = 6
    private const val FOG = 7
    private const val HAZE = 8
    private const val SAND = 9
    private const val UNKNOWN = 10

    private val ICONS = intArrayOf(
        R.mipmap.aq_weather_sunny, R.mipmap.aq_weather_cloudy, R.mipmap.aq_weather_overcast,
        R.mipmap.aq_weather_rain, R.mipmap.aq_weather_thunder, R.mipmap.aq_weather_snow,
        R.mipmap.aq_weather_sleet, R.mipmap.aq_weather_fog, R.mipmap.aq_weather_haze,
        R.mipmap.aq_weather_sand, R.mipmap.aq_weather_unknown
    )

    private val BIG_ICONS = intArrayOf(
        R.mipmap.aq_weather_big_sunny, R.mipmap.aq_weather_big_cloudy, R.mipmap.aq_weather_big_overcast,
        R.mipmap.aq_weather_big_rain, R.mipmap.aq_weather_big_thunder, R.mipmap.aq_weather_big_snow,
        R.mipmap.aq_weather_big_sleet, R.mipmap.aq_weather_big_fog, R.mipmap.aq_weather_big_haze,
        R.mipmap.aq_weather_big_sand, R.mipmap.aq_weather_big_unknown
    )

    /** Kind of a Moji weather code (national weather-phenomenon codes: 0 晴, 1 多云, 2 阴, 3 阵雨 …). */
    private fun mojiKind(code: Int): Int = when (code) {
        0 -> SUNNY
        1 -> CLOUDY
        2 -> OVERCAST
        3, in 7..12, in 21..25 -> RAIN
        4, 5 -> THUNDER
        in 13..17, in 26..28 -> SNOW
        6, 19 -> SLEET
        18, 32, 35, in 46..49 -> FOG
        45, in 53..56 -> HAZE
        20, in 29..31 -> SAND
        else -> UNKNOWN
    }

    /** Kind of a HeFeng icon code (100 晴, 101–103 多云, 104 阴, 3xx 雨, 4xx 雪, 5xx 雾霾沙尘). */
    private fun hfKind(code: Int): Int = when (code) {
        100, 150 -> SUNNY
        in 101..103, in 151..153 -> CLOUDY
        104, 154 -> OVERCAST
        in 302..304 -> THUNDER
        313, in 404..406, 456 -> SLEET
        in 300..399 -> RAIN
        in 400..499 -> SNOW
        503, 504, 507, 508 -> SAND
        502, in 511..513 -> HAZE
        in 500..515 -> FOG
        else -> UNKNOWN
    }

    @JvmStatic
    fun getMojiWeatherIcon(code: Int): Int = ICONS[mojiKind(code)]

    @JvmStatic
    fun getMojiWeatherBigIcon(code: Int): Int = BIG_ICONS[mojiKind(code)]

    @JvmStatic
    fun getHFWeatherIcon(code: Int): Int = ICONS[hfKind(code)]
}
