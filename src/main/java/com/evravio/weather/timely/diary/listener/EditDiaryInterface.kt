package com.evravio.weather.timely.diary.listener

/** Told by the diary editor when an entry has been saved, so the caller can reload. */
interface EditDiaryInterface {
    fun edit(status: String)
}
