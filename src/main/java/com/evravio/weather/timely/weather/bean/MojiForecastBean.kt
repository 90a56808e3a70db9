package com.evravio.weather.timely.weather.bean

/** One forecast day; predictDate "yyyy-MM-dd", sun/moon times "yyyy-MM-dd HH:mm:ss". */
class MojiForecastBean(
    var predictDate: String? = null,
    var conditionDay: String? = null,
    var conditionNight: String? = null,
    var tempDay: String? = null,
    var tempNight: String? = null,
    var conditionIdDay: String? = null,
    var conditionIdNight: String? = null,
    var windLevelDay: String? = null,
    var windDirDay: String? = null,
    var sunrise: String? = null,
    var sunset: String? = null,
    var moonrise: String? = null,
    var moonset: String? = null,
    var humidity: String? = null
)
