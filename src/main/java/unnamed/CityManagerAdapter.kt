/*
 * Binds saved-city entries to list rows and keeps an edit-mode flag that disables each row's
 * content area while it is on. convert runs four binders for every row. Every editMode change goes
 * through setEditMode, which rebinds all rows via notifyDataSetChanged. The remaining methods read
 * or mutate the inherited data list. Lookups match a city by its city, district or province name,
 * and mutations issue targeted item notifications.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.weather.bean.AddressManagerBean

/**
 * 城市管理列表适配器
 */
class CityManagerAdapter :
    BaseCityAdapter<AddressManagerBean>(R.layout.item_slide_city_manager) {

    /**
     * Read by bindEnabledState on each bind; change it only through setEditMode so that visible
     * rows refresh.
     */
    private var editMode = false

    init {
        // Child clicks are registered on the content container, which bindEnabledState disables in
        // edit mode.
        addChildClickViewIds(R.id.ll_content)
    }

    override fun convert(holder: BaseViewHolder, item: AddressManagerBean) {
        bindEnabledState(holder)
        bindDistrict(holder, item)
        bindWeatherInfo(holder, item)
        bindLocationIcon(holder, item)
    }

    private fun bindEnabledState(holder: BaseViewHolder) {
        holder.getView<ConstraintLayout>(R.id.ll_content).isEnabled = !editMode
    }

    private fun bindDistrict(holder: BaseViewHolder, item: AddressManagerBean) {
        // Falls back from district to city to province. An item with an empty district and city
        // "X" shows "X", and one with all three missing shows an empty label.
        val district = when {
            !TextUtils.isEmpty(item.district) -> item.district
            !TextUtils.isEmpty(item.city) -> item.city
            else -> item.province ?: ""
        }
        holder.getView<TextView>(R.id.tv_address).text = district
    }

    private fun bindWeatherInfo(holder: BaseViewHolder, item: AddressManagerBean) {
        // type picks the icon table: 1 and 2 map iconId through different lookups, and any other
        // value gets a fixed fallback icon.
        val iconRes = when (item.type) {
            1 -> AirQualityUtils.getHFWeatherIcon(item.iconId)
            2 -> AirQualityUtils.getMojiWeatherIcon(item.iconId)
            else -> R.mipmap.ic_weather_icon_45
        }
        holder.setImageResource(R.id.iv_weather_ic, iconRes)
        holder.getView<TextView>(R.id.tv_weather_temp).text = item.weatherRange ?: ""
        holder.getView<TextView>(R.id.tv_weather_status).text = item.weatherStatus
        // The city page stores its air-quality text in airStr; airQuality is the fallback.
        val qua = if (item.airStr.isNullOrEmpty()) AirQualityUtils.getAirQualityText(item.airQuality) else item.airStr!!
        val quaBg = if (item.airStr.isNullOrEmpty()) AirQualityUtils.getAqiIndexBg2(item.airQuality) else WeatherUtils.getAqiIndexBg(qua)
        holder.getView<TextView>(R.id.tv_qua).apply { text = qua; setBackgroundResource(quaBg) }
        holder.setText(R.id.tv_current_wd, if (item.tem.isNullOrEmpty()) "" else item.tem + "°")
    }

    private fun bindLocationIcon(holder: BaseViewHolder, item: AddressManagerBean) {
        holder.getView<ImageView>(R.id.iv_default).visibility =
            if (item.isLocation) View.VISIBLE else View.GONE
    }

    fun refresh() = refreshList()

    /**
     * 是否处于编辑模式
     */
    fun isEditMode(): Boolean = editMode

    /**
     * 设置编辑模式
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    /**
     * 切换编辑模式
     */
    fun toggleEditMode() {
        setEditMode(!editMode)
    }

    /**
     * 获取城市数量
     */
    fun getCityCount(): Int = data.size

    /**
     * 根据城市名获取城市信息
     */
    fun findCity(cityName: String): AddressManagerBean? {
        // The first match in list order wins, and a name equal to some entry's province also
        // matches that entry.
        return data.find {
            it.city == cityName || it.district == cityName || it.province == cityName
        }
    }

    /**
     * 设置城市数据
     */
    fun setCities(cities: MutableList<AddressManagerBean>) {
        setNewData(cities)
    }

    /**
     * 删除城市
     */
    fun removeCity(city: AddressManagerBean) {
        // indexOf compares with equals, so the first equal entry is removed; an absent city is
        // ignored.
        val index = data.indexOf(city)
        if (index != -1) {
            removeCityAt(index)
        }
    }

    /**
     * 删除城市
     */
    fun deleteCity(city: AddressManagerBean) {
        this.removeItem(city)
    }

    /**
     * 根据索引删除城市
     */
    fun removeCityAt(index: Int) {
        // Out-of-range indices are ignored, and notifyItemRemoved updates only that row instead of
        // rebinding the whole list.
        if (index < 0 || index >= data.size) return
        data.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * 获取第一个城市
     */
    fun getFirstCity(): AddressManagerBean? = data.firstOrNull()

    /**
     * 检查是否包含指定城市
     */
    fun containsCity(cityName: String): Boolean {
        return data.any {
            it.city == cityName || it.district == cityName || it.province == cityName
        }
    }

    fun replaceCity(position: Int, city: AddressManagerBean) {
        // The same bounds guard applies, so an invalid position leaves data and the view
        // unchanged.
        if (position >= 0 && position < data.size) {
            data[position] = city
            notifyItemChanged(position)
        }
    }

    /**
     * 获取定位城市
     */
    fun findLocationCity(): AddressManagerBean? {
        // Returns the first entry flagged isLocation, or null when none is flagged.
        return data.find { it.isLocation }
    }
}
