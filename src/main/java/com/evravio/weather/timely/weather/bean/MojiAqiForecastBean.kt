package com.evravio.weather.timely.weather.bean

/** AQI forecast of one day ("yyyy-MM-dd"). */
class MojiAqiForecastBean(
    var date: String? = null,
    var value: Int = 0
)
