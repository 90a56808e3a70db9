package unnamed

import android.icu.util.ChineseCalendar
import java.util.GregorianCalendar

/** Chinese lunar date of a solar date, through the platform's ICU Chinese calendar. */
object LunarUtils {
    private val MONTHS = arrayOf("正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月")
    private val DIGITS = arrayOf("一", "二", "三", "四", "五", "六", "七", "八", "九", "十")

    /** [month name (闰 for a leap month), day name], e.g. 四月, 初八 for 2024-05-15. [month] is 1..12. */
    @JvmStatic
    fun solarToLunar(year: Int, month: Int, day: Int): Array<String> {
        val lunar = ChineseCalendar()
        lunar.timeInMillis = GregorianCalendar(year, month - 1, day, 12, 0).timeInMillis
        val leap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1
        val monthName = (if (leap) "闰" else "") + MONTHS[lunar.get(ChineseCalendar.MONTH)]
        return arrayOf(monthName, dayName(lunar.get(ChineseCalendar.DAY_OF_MONTH)))
    }

    private fun dayName(day: Int): String = when {
        day <= 10 -> "初" + DIGITS[day - 1]
        day < 20 -> "十" + DIGITS[day - 11]
        day == 20 -> "二十"
        day < 30 -> "廿" + DIGITS[day - 21]
        else -> "三十"
    }
}
