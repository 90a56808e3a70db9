package com.evravio.weather.timely.diary.bean

/** One mood a diary entry can carry: its icon and its name (AddFeelDialog lists twelve). */
data class FeelBean(var icon: Int = 0, var name: String = "")
