package com.evravio.weather.timely.weather.bean

/** One pollutant row of the air tab: short name, Chinese name, value, status text and pollutant type (1..6). */
class QualityParameterBean(
    var name: String?,
    var cnName: String?,
    var value: Int,
    var status: String?,
    var type: Int
)
