package com.evravio.weather.timely.diary.bean

/** A picture attached to a diary entry (WriteRecordBean.imageBean); nothing in the app attaches one yet. */
data class ImageBean(var path: String? = null)
