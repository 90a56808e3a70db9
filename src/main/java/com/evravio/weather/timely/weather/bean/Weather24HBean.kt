/*
 * Holds one hour's display values; tem is a Double and, like the icon id and type, reads 0 until
 * set.
 */
package com.evravio.weather.timely.weather.bean

/** One hour of the 24-hour strip. */
class Weather24HBean {
    var time: String? = null
    var tem: Double = 0.0
    var weather: String? = null
    var weatherIcon: Int = 0
    var windLevel: String? = null
    var windDirection: String? = null
    var humidity: String? = null
    var type: Int = 0
}
