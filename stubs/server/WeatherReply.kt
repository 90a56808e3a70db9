/*
 * Stands in for the weather service of the app's server (not available): the reply of
 * POST /ntyyap/agmbrv/weather/getWeather.json (form fields province, city, area), in the shape the
 * app's weather beans read ({"code","msg","data":{"weatherProvider":"moji","mojiData":{...}}}).
 * Every reply is computed from the request: the place is checked against the region tree
 * (src/main/assets/pca_202008_ft_v1.json), days are dated from today, and every value is derived
 * from the place and the date, so the same place on the same day always gets the same weather.
 * A missing city answers code 400, a place not in the tree code 404 (both with an empty data object).
 */
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt

object WeatherReply {
    const val WEATHER_PATH = "/ntyyap/agmbrv/weather/getWeather.json"

    /** Where the region tree is read from; tests and the start command run in the project dir. */
    @JvmStatic
    var regionFile: File = File("src/main/assets/pca_202008_ft_v1.json")

    /** Clock of the replies (tests may fix it). */
    @JvmStatic
    var now: () -> Date = { Date() }

    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /** (Moji condition id by day, id by night, text); the rainy ones contain 雨. */
    private val CONDITIONS = listOf(
        Triple(0, 0, "晴"), Triple(1, 1, "多云"), Triple(2, 2, "阴"), Triple(3, 3, "阵雨"),
        Triple(4, 4, "雷阵雨"), Triple(7, 7, "小雨"), Triple(8, 8, "中雨"), Triple(9, 9, "大雨"),
        Triple(14, 14, "小雪"), Triple(18, 18, "雾"), Triple(45, 45, "霾")
    )
    /** Weights of CONDITIONS when a day's weather is drawn (snow only in the cold, see condition()). */
    private val WEIGHTS = intArrayOf(22, 24, 14, 8, 4, 10, 6, 3, 0, 4, 5)
    private val WIND_DIRS = listOf("北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风")
    /** The same directions as compass codes, as the hourly entries carry them. */
    private val WIND_CODES = listOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    private val LIVE_INDEX = listOf(
        5 to "交通指数", 12 to "感冒指数", 14 to "旅游指数", 18 to "空气污染扩散指数",
        20 to "穿衣指数", 21 to "紫外线指数", 26 to "运动指数", 32 to "过敏指数"
    )

    private class Place(val province: String, val city: String, val area: String)

    /** JSON reply for [path], or null when the path is not the weather service's. */
    @JvmStatic
    fun answer(path: String, form: Map<String, String>): String? {
        if (path != WEATHER_PATH) return null
        val province = form["province"]?.trim().orEmpty()
        val city = form["city"]?.trim().orEmpty()
        val area = form["area"]?.trim().orEmpty()
        if (city.isEmpty()) return error(400, "city is required")
        val place = findPlace(province, city, area) ?: return error(404, "unknown place: $province$city$area")
        val reply = linkedMapOf("code" to 200, "msg" to "success",
            "data" to linkedMapOf("province" to province, "city" to city, "area" to area,
                "weatherProvider" to "moji", "mojiData" to mojiData(place)))
        return gson.toJson(reply)
    }

    private fun error(code: Int, msg: String) = gson.toJson(linkedMapOf("code" to code, "msg" to msg, "data" to emptyMap<String, Any>()))

    /**
     * The place as the region tree names it: [city] is a city (or, for entries saved at county level,
     * an area or a municipality's province name); a given [province] must hold it and a given [area]
     * must lie in it.
     */
    private fun findPlace(province: String, city: String, area: String): Place? {
        val tree = try {
            JsonParser.parseString(regionFile.readText()).asJsonArray
        } catch (e: Exception) {
            return null
        }
        fun name(o: com.google.gson.JsonElement) = o.asJsonObject.get("name")?.asString.orEmpty()
        fun list(o: com.google.gson.JsonElement, key: String) =
            o.asJsonObject.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList().orEmpty()
        for (p in tree) {
            if (province.isNotEmpty() && name(p) != province) continue
            for (c in list(p, "cityList")) {
                val areas = list(c, "areaList").map { name(it) }
                val cityHit = name(c) == city || (name(p) == city && list(p, "cityList").size == 1)
                if (cityHit && (area.isEmpty() || area in areas)) return Place(name(p), name(c), area)
                if (area.isEmpty() && city in areas) return Place(name(p), name(c), city)
            }
        }
        return null
    }

    /** A number in 0 until [bound] fixed by the place, the date and a purpose. */
    private fun pick(place: Place, date: String, what: String, bound: Int): Int {
        var h = 1125899906842597L
        for (ch in "${place.province}|${place.city}|${place.area}|$date|$what") h = 31 * h + ch.code
        h = h xor (h ushr 29)
        h *= -0x4b47d5b1b5cbd2c9L
        h = h xor (h ushr 32)
        return ((h % bound + bound) % bound).toInt()
    }

    private fun fmt(date: Date, pattern: String) = SimpleDateFormat(pattern, Locale.CHINA).format(date)

    private fun dayOffset(base: Date, days: Int): Date =
        Calendar.getInstance().apply { time = base; add(Calendar.DAY_OF_YEAR, days) }.time

    /** Seasonal mean temperature of the place on [day]: warmer in summer, a fixed offset per place. */
    private fun meanTemp(place: Place, day: Date): Double {
        val doy = Calendar.getInstance().apply { time = day }.get(Calendar.DAY_OF_YEAR)
        val placeOffset = pick(place, "", "climate", 13) - 6
        return 15 + 12 * cos(2 * PI * (doy - 200) / 365.0) + placeOffset
    }

    private fun condition(place: Place, date: String, what: String, temp: Int): Triple<Int, Int, String> {
        var r = pick(place, date, what, WEIGHTS.sum())
        var i = 0
        while (r >= WEIGHTS[i]) { r -= WEIGHTS[i]; i++ }
        val c = CONDITIONS[i]
        return if (temp <= 1 && c.third.contains("雨")) CONDITIONS[8] else c
    }

    private fun forecastDay(place: Place, day: Date, index: Int): Map<String, String> {
        val date = fmt(day, "yyyy-MM-dd")
        val mean = meanTemp(place, day)
        val tempDay = (mean + 4 + pick(place, date, "tday", 11) - 5).roundToInt()
        val tempNight = tempDay - 5 - pick(place, date, "tnight", 7)
        val cDay = condition(place, date, "cday", tempDay)
        val cNight = condition(place, date, "cnight", tempNight)
        val doy = Calendar.getInstance().apply { time = day }.get(Calendar.DAY_OF_YEAR)
        // Day length follows the season: about 14 h in midsummer, 10 h in midwinter.
        val halfDay = (360 + 120 * cos(2 * PI * (doy - 172) / 365.0)).roundToInt()
        val noon = 12 * 60 + 10 + pick(place, "", "noon", 40)
        val moonrise = (pick(place, "", "moon", 24 * 60) + index * 50) % (24 * 60)
        val moonset = (moonrise + 12 * 60 + 20) % (24 * 60)
        return linkedMapOf(
            "predictDate" to date,
            "conditionDay" to cDay.third, "conditionNight" to cNight.third,
            "tempDay" to tempDay.toString(), "tempNight" to tempNight.toString(),
            "conditionIdDay" to cDay.first.toString(), "conditionIdNight" to cNight.second.toString(),
            "windLevelDay" to (1 + pick(place, date, "wind", 5)).toString(),
            "windDirDay" to WIND_DIRS[pick(place, date, "wdir", WIND_DIRS.size)],
            "sunrise" to time(date, noon - halfDay), "sunset" to time(date, noon + halfDay),
            "moonrise" to time(date, moonrise), "moonset" to time(date, moonset),
            "humidity" to humidity(place, date, cDay.third).toString()
        )
    }

    private fun humidity(place: Place, date: String, text: String) =
        (if (text.contains("雨") || text == "雾") 75 else 40) + pick(place, date, "hum", 20)

    private fun time(date: String, minutes: Int) = String.format(Locale.US, "%s %02d:%02d:00", date, minutes / 60, minutes % 60)

    private fun mojiData(place: Place): Map<String, Any> {
        val today = now()
        val todayStr = fmt(today, "yyyy-MM-dd")
        val forecast = (0 until 16).map { forecastDay(place, dayOffset(today, it - 1), it) }
        val todayForecast = forecast[1]
        val hourNow = Calendar.getInstance().apply { time = today }.get(Calendar.HOUR_OF_DAY)
        val tDay = todayForecast["tempDay"]!!.toInt()
        val tNight = todayForecast["tempNight"]!!.toInt()
        // Temperature of the day follows a curve that is lowest at 05:00 and highest at 14:00.
        fun tempAt(hour: Int) = tNight + (tDay - tNight) * (1 - cos(PI * (((hour - 5 + 24) % 24).coerceAtMost(18)) / 9.0)) / 2
        val hourly = (0 until 24).map { i ->
            val at = Calendar.getInstance().apply { time = today; add(Calendar.HOUR_OF_DAY, i) }.time
            val date = fmt(at, "yyyy-MM-dd")
            val hour = Calendar.getInstance().apply { time = at }.get(Calendar.HOUR_OF_DAY)
            val f = forecast.firstOrNull { it["predictDate"] == date } ?: todayForecast
            val c = CONDITIONS.first { it.third == f["conditionDay"] }
            linkedMapOf(
                "hour" to String.format(Locale.US, "%02d", hour),
                "temp" to tempAt(hour).roundToInt().toString(),
                "condition" to c.third,
                "iconDay" to c.first.toString(), "iconNight" to c.second.toString(),
                "windlevel" to f["windLevelDay"]!!,
                "windDir" to WIND_CODES[WIND_DIRS.indexOf(f["windDirDay"]!!)],
                "humidity" to humidity(place, "$date $hour", c.third).toString(),
                "qpf" to if (c.third.contains("雨")) String.format(Locale.US, "%.1f", 0.2 + pick(place, "$date $hour", "qpf", 50) / 10.0) else "0.0",
                "updatetime" to fmt(at, "yyyy-MM-dd HH") + ":00:00"
            )
        }
        val aqiValue = 20 + pick(place, todayStr, "aqi", 180)
        val condition = linkedMapOf(
            "temp" to tempAt(hourNow).roundToInt().toString(),
            "condition" to todayForecast["conditionDay"]!!,
            "humidity" to todayForecast["humidity"]!!,
            "uvi" to (if (todayForecast["conditionDay"] == "晴") 5 + pick(place, todayStr, "uvi", 6) else pick(place, todayStr, "uvi", 5)).toString(),
            "pressure" to (1000 + pick(place, todayStr, "pressure", 25)).toString(),
            "windLevel" to todayForecast["windLevelDay"]!!,
            "windDir" to todayForecast["windDirDay"]!!,
            "sunRise" to todayForecast["sunrise"]!!, "sunSet" to todayForecast["sunset"]!!,
            "updatetime" to fmt(today, "yyyy-MM-dd HH:mm") + ":00",
            "tips" to "${place.city}今天${todayForecast["conditionDay"]}，${tNight}~${tDay}°"
        )
        val aqi = linkedMapOf(
            "value" to aqiValue.toString(),
            "rank" to (1 + pick(place, todayStr, "rank", 360)).toString(),
            "pm25C" to (aqiValue * 0.6).roundToInt().toString(),
            "pm10C" to (aqiValue * 0.9).roundToInt().toString(),
            "so2C" to (3 + pick(place, todayStr, "so2", 20)).toString(),
            "no2C" to (10 + pick(place, todayStr, "no2", 50)).toString(),
            "coC" to String.format(Locale.US, "%.1f", 0.3 + pick(place, todayStr, "co", 12) / 10.0),
            "o3C" to (30 + pick(place, todayStr, "o3", 150)).toString()
        )
        val aqiForecast = (0 until 6).map { i ->
            val date = fmt(dayOffset(today, i - 1), "yyyy-MM-dd")
            linkedMapOf("date" to date, "value" to if (i == 1) aqiValue else 20 + pick(place, date, "aqi", 180))
        }
        val liveIndex = LIVE_INDEX.map { (code, name) ->
            val level = pick(place, todayStr, "index$code", 4)
            linkedMapOf("code" to code, "name" to name, "status" to liveStatus(code, level, tDay, aqiValue),
                "desc" to liveDesc(code, level, place, todayForecast))
        }
        val alert = if (tDay >= 35) listOf(mapOf("content" to "${place.city}气象台发布高温预警，最高气温${tDay}°"))
        else if (todayForecast["conditionDay"] == "大雨") listOf(mapOf("content" to "${place.city}气象台发布暴雨预警"))
        else emptyList()
        return linkedMapOf(
            "condition" to condition, "forecast" to forecast, "aqi" to aqi, "aqiForecast" to aqiForecast,
            "hourly" to hourly, "liveIndex" to mapOf(todayStr to liveIndex), "alert" to alert
        )
    }

    private fun liveStatus(code: Int, level: Int, tDay: Int, aqi: Int): String = when (code) {
        5 -> listOf("良好", "较好", "一般", "较差")[level]
        12 -> listOf("少发", "较易发", "易发", "极易发")[if (tDay < 10) maxOf(level, 2) else level]
        14 -> listOf("适宜", "较适宜", "一般", "较不宜")[level]
        18 -> if (aqi <= 100) "良" else "中"
        20 -> when {
            tDay >= 28 -> "炎热"; tDay >= 23 -> "热"; tDay >= 18 -> "舒适"; tDay >= 10 -> "较冷"; else -> "寒冷"
        }
        21 -> listOf("最弱", "弱", "中等", "强")[level]
        26 -> listOf("适宜", "较适宜", "较不宜", "不宜")[level]
        else -> listOf("不易过敏", "较不易过敏", "较易过敏", "易过敏")[level]
    }

    private fun liveDesc(code: Int, level: Int, place: Place, today: Map<String, String>): String {
        val weather = "${place.city}今天${today["conditionDay"]}，${today["tempNight"]}~${today["tempDay"]}°"
        return when (code) {
            5 -> "$weather，" + if (level < 2) "路面状况良好，交通通畅。" else "出行请注意路况，小心驾驶。"
            12 -> "$weather，" + if (level < 2) "感冒机率较低，注意适当增减衣物。" else "昼夜温差较大，请注意防寒保暖。"
            14 -> "$weather，" + if (level < 2) "适宜外出游玩。" else "外出游玩请留意天气变化。"
            18 -> "$weather，气象条件对空气污染物扩散的影响如上。"
            20 -> "$weather，请按气温选择合适的衣物。"
            21 -> "$weather，" + if (level < 2) "紫外线较弱，无需特别防护。" else "紫外线较强，外出请涂擦防晒霜。"
            26 -> "$weather，" + if (level < 2) "适宜户外运动。" else "建议选择室内运动。"
            else -> "$weather，" + if (level < 2) "过敏机率较低。" else "易感人群请注意防护。"
        }
    }
}
