/*
 * Each Weather24HBean becomes one row when BaseQuickAdapter calls convert, with hour, icon,
 * temperature and wind set straight from its fields.
 */
package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.Weather24HBean
import kotlin.math.roundToInt

/** 24-hour strip (city page and 15-day screen): hour, icon, temperature, wind. */
class HourlyAdapter : BaseQuickAdapter<Weather24HBean, BaseViewHolder>(R.layout.item_hourly) {
    override fun convert(holder: BaseViewHolder, item: Weather24HBean) {
        val hour = item.time ?: ""
        // A time of at most two characters, such as "14", becomes "14:00", and a null time becomes
        // ":00". Longer text such as "14:30" is shown unchanged.
        holder.setText(R.id.tv_hour, if (hour.length <= 2) "$hour:00" else hour)
        holder.setImageResource(R.id.iv_weather, AirQualityUtils.getMojiWeatherIcon(item.weatherIcon))
        // Rounded to a whole degree, so 21.5 shows as "22°".
        holder.setText(R.id.tv_temp, "${item.tem.roundToInt()}°")
        // A missing direction or level leaves that part empty, so the text can be just "级".
        holder.setText(R.id.tv_wind, "${item.windDirection ?: ""}${item.windLevel ?: ""}级")
    }
}
