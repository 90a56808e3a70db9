package unnamed

import com.evravio.weather.timely.diary.bean.CalendarDayItem
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Dates for the diary calendar. Months are one-based (January is 1) everywhere, the same layout as
 * a diary entry's time array {year, month, day}; dates as text are zero-padded "yyyy-MM-dd".
 */
object CalendarUtils {
    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** Today as {year, month 1-12, day}. */
    fun getToday(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    /** Title of the shown month, e.g. "2024年5月". */
    fun getSolarText(year: Int, month: Int): CharSequence = "${year}年${month}月"

    /**
     * The cells of one month for a 7-column grid starting on Sunday: one empty cell per weekday
     * before the 1st, then one cell per day.
     */
    fun getMonthDays(year: Int, month: Int): MutableList<CalendarDayItem> {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, 1)
        val offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        val days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val list = ArrayList<CalendarDayItem>(offset + days)
        repeat(offset) { list.add(CalendarDayItem(0, "")) }
        for (day in 1..days) {
            list.add(CalendarDayItem(day, String.format(Locale.US, "%04d-%02d-%02d", year, month, day)))
        }
        return list
    }
}
