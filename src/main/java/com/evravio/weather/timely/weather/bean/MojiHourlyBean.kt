package com.evravio.weather.timely.weather.bean

/** One hour of the hourly forecast (note lower-case windlevel). */
class MojiHourlyBean(
    var hour: String? = null,
    var temp: String? = null,
    var condition: String? = null,
    var iconDay: String? = null,
    var iconNight: String? = null,
    var windlevel: String? = null,
    var windDir: String? = null,
    var humidity: String? = null,
    var qpf: String? = null,
    var updatetime: String? = null
)
