/*
 * Holds one row's display values: nullable texts, plus day and night temperatures and icon ids as
 * ints that read 0 when never set.
 */
package com.evravio.weather.timely.weather.bean

/** One day of the city page's day list. */
class Weather15DayBean {
    var time: String? = null
    var weekDay: String? = null
    var weatherText1: String? = null
    var weatherText2: String? = null
    var tempDay: Int = 0
    var tempNight: Int = 0
    var windLevel: String? = null
    var windDirection: String? = null
    var iconDay: Int = 0
    var iconNight: Int = 0
    var type: Int = 0
}
