package com.evravio.weather.timely.diary.bean

/**
 * One cell of the diary month grid. Leading cells before the 1st have day 0 and an empty date;
 * day cells carry their date as zero-padded "yyyy-MM-dd" and whether an entry exists that day.
 */
class CalendarDayItem(val day: Int, val date: String, var hasNote: Boolean = false) {
    fun isEmpty(): Boolean = day == 0
}
