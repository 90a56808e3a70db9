package com.evravio.weather.timely.weather.bean

/** Moji weather bundle of one place. forecast index 0 is yesterday, 1 today. */
class MojiDataBean(
    var condition: MojiConditionBean? = null,
    var forecast: MutableList<MojiForecastBean>? = null,
    var aqi: MojiAqiBean? = null,
    var aqiForecast: MutableList<MojiAqiForecastBean>? = null,
    var hourly: List<MojiHourlyBean>? = null,
    var liveIndex: Map<String, List<MojiLiveIndexBean>>? = null,
    var alert: List<MojiAlertBean>? = null
)
