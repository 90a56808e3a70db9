package com.evravio.weather.timely.weather.bean

/** Current air quality: AQI value, city rank and pollutant concentrations (number texts). */
class MojiAqiBean(
    var value: String? = null,
    var rank: String? = null,
    var pm25C: String? = null,
    var pm10C: String? = null,
    var so2C: String? = null,
    var no2C: String? = null,
    var coC: String? = null,
    var o3C: String? = null
)
