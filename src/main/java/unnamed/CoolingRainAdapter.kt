/*
 * Binds one MojiForecastBean per item_cooling_rain row, reformatting its date through DateUtils
 * and picking the icon from AirQualityUtils' Moji table.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.MojiForecastBean

/** Cooling / rain days list: date and weekday, day condition and icon, night~day temperature. */
class CoolingRainAdapter : BaseQuickAdapter<MojiForecastBean, BaseViewHolder>(R.layout.item_cooling_rain) {
    override fun convert(holder: BaseViewHolder, item: MojiForecastBean) {
        // "2024-06-01" becomes "06月01日"; a missing or unreadable predictDate gives "", because
        // strToDate returns null and dateToStr maps null to "".
        val date = DateUtils.dateToStr(DateUtils.strToDate(item.predictDate, "yyyy-MM-dd"), "MM月dd日")
        holder.setText(R.id.tv_date, "$date ${DateUtils.getWeekDay(item.predictDate)}")
        // A missing or non-numeric conditionIdDay falls back to code 0, which shows the sunny
        // icon.
        holder.setImageResource(R.id.iv_weather, AirQualityUtils.getMojiWeatherIcon(item.conditionIdDay?.toIntOrNull() ?: 0))
        holder.setText(R.id.tv_weather, item.conditionDay ?: "")
        // Night 18 and day 26 print as "18~26°"; a null side prints empty, as in "~26°".
        holder.setText(R.id.tv_temp, "${item.tempNight ?: ""}~${item.tempDay ?: ""}°")
    }
}
