package com.evravio.weather.timely.weather.bean

/** A life index as shown: name, state, icon, text and the grid cell's background art. */
class LiveIndexBean(
    var name: String?,
    var status: String?,
    var resource: Int,
    var infro: String?,
    var bgResource: Int = 0
)
