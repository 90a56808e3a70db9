package com.evravio.weather.timely.weather.bean

/** One life index as sent by the server. */
class MojiLiveIndexBean(
    var code: Int = 0,
    var name: String? = null,
    var status: String? = null,
    var desc: String? = null
)
