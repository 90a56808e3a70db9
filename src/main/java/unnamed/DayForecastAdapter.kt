/*
 * Binds Weather15DayBean rows into item_day_forecast: weekDay is shown as the bean carries it,
 * while the date is reformatted from time.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.Weather15DayBean

/** Day list of the city page: weekday, date, day icon and text, night~day temperature. */
class DayForecastAdapter : BaseQuickAdapter<Weather15DayBean, BaseViewHolder>(R.layout.item_day_forecast) {
    override fun convert(holder: BaseViewHolder, item: Weather15DayBean) {
        holder.setText(R.id.tv_week, item.weekDay ?: "")
        // "2024-06-01" shows as "06/01"; an unreadable time shows "".
        holder.setText(R.id.tv_date, DateUtils.dateToStr(DateUtils.strToDate(item.time, "yyyy-MM-dd"), "MM/dd"))
        // iconDay is read as a Moji code, so a code outside that table gets the unknown icon.
        holder.setImageResource(R.id.iv_weather, AirQualityUtils.getMojiWeatherIcon(item.iconDay))
        holder.setText(R.id.tv_weather, item.weatherText1 ?: "")
        // Night 18 and day 26 print as "18~26°".
        holder.setText(R.id.tv_temp, "${item.tempNight}~${item.tempDay}°")
    }
}
