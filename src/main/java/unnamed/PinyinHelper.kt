package unnamed

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/** Pinyin of Chinese place names (lower case, no tones), used to sort and index the city list. */
object PinyinHelper {

    /** City names whose first characters are read otherwise than their most common reading. */
    private val PLACE_READINGS = mapOf(
        "长沙" to "changsha", "长春" to "changchun", "长治" to "changzhi", "重庆" to "chongqing",
        "厦门" to "xiamen", "蚌埠" to "bengbu", "六安" to "luan", "那曲" to "naqu"
    )

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /** E.g. 杭州市 -> hangzhoushi, 重庆市 -> chongqingshi; characters without a reading are kept. */
    fun getPinyin(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        var start = 0
        val place = PLACE_READINGS.keys.firstOrNull { text.startsWith(it) }
        if (place != null) {
            sb.append(PLACE_READINGS[place])
            start = place.length
        }
        for (i in start until text.length) {
            val c = text[i]
            val readings = try {
                net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format)
            } catch (e: Exception) {
                null
            }
            if (readings.isNullOrEmpty()) sb.append(c.lowercaseChar()) else sb.append(readings[0])
        }
        return sb.toString()
    }
}
