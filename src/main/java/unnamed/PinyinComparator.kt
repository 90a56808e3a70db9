package unnamed

import com.evravio.weather.timely.weather.bean.AddressManagerBean

/** Orders cities by their pinyin (letters A-Z), a city without pinyin last. */
class PinyinComparator : Comparator<AddressManagerBean> {
    override fun compare(o1: AddressManagerBean, o2: AddressManagerBean): Int {
        val p1 = o1.pinyin ?: ""
        val p2 = o2.pinyin ?: ""
        if (p1.isEmpty() || p2.isEmpty()) return p2.length.coerceAtMost(1) - p1.length.coerceAtMost(1)
        return p1.compareTo(p2)
    }
}
