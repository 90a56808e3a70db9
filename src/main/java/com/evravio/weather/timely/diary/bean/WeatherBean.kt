package com.evravio.weather.timely.diary.bean

/** The weather a diary entry was written in: its icon and its name (picked in AddWeatherDialog). */
data class WeatherBean(var icon: Int = 0, var name: String = "")
