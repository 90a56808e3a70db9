package com.evravio.weather.timely.weather.bean

/** The last fix reported by LocationHelper; state 1 = located, 0 = failed. */
class CityBean {
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var code: String? = null
    var state: Int = 0
}
