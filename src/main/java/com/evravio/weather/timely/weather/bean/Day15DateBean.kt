package com.evravio.weather.timely.weather.bean

/** One date of the 15-day strip. */
class Day15DateBean {
    var predictDate: String? = null
    var isSelect: Boolean = false
}
