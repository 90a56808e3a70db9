package unnamed

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Date text helpers of the weather screens; texts are Chinese (周三, 06月01日). */
object DateUtils {
    private val WEEK_DAYS = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /** [text] read with [pattern]; null when it is null or does not match. */
    @JvmStatic
    fun strToDate(text: String?, pattern: String): Date? {
        if (text.isNullOrEmpty()) return null
        return try {
            SimpleDateFormat(pattern, Locale.CHINA).parse(text)
        } catch (e: ParseException) {
            null
        }
    }

    /** [date] written with [pattern]; "" for a null date. */
    @JvmStatic
    fun dateToStr(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(date)

    @JvmStatic
    fun toLocaleString(date: Date, pattern: String): String = dateToStr(date, pattern)

    /** [year, month 1..12, day] of [date] (today for null). */
    @JvmStatic
    fun getCurrentDate(date: Date?): IntArray {
        val calendar = Calendar.getInstance()
        calendar.time = date ?: Date()
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    /** Weekday (周一..周日) of a "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" text; "" when it is not a date. */
    @JvmStatic
    fun getWeekDay(text: String?): String {
        val date = strToDate(text?.take(10), "yyyy-MM-dd") ?: return ""
        val calendar = Calendar.getInstance()
        calendar.time = date
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    @JvmStatic
    fun getWeek(text: String?): String? = getWeekDay(text)
}
