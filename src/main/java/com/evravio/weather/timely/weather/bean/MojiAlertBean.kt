package com.evravio.weather.timely.weather.bean

/** A weather alert. */
class MojiAlertBean(
    var content: String? = null
)
