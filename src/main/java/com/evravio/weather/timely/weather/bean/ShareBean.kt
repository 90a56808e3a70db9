package com.evravio.weather.timely.weather.bean

/** Values the city page collects for sharing. */
class ShareBean {
    var weatherStr: String? = null
    var tem: String? = null
    var temRange: String? = null
    var windStr: String? = null
    var iconId: Int = 0
    var airStr: String? = null
    var airValue: String? = null
}
