package com.evravio.weather.timely.weather.bean

/** Current conditions; times are "yyyy-MM-dd HH:mm:ss", numbers are integer texts. */
class MojiConditionBean(
    var temp: String? = null,
    var condition: String? = null,
    var humidity: String? = null,
    var uvi: String? = null,
    var pressure: String? = null,
    var windLevel: String? = null,
    var windDir: String? = null,
    var sunRise: String? = null,
    var sunSet: String? = null,
    var updatetime: String? = null,
    var tips: String? = null
)
