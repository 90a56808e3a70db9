package com.evravio.weather.timely.weather.bean

/** Weather reply data: which provider filled it and the provider's bundle. */
class Weather(
    var weatherProvider: String? = null,
    var mojiData: MojiDataBean? = null
)
