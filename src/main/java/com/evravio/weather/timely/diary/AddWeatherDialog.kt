/*
 * Builds a grid of eight fixed weather choices, binds it through the nested adapter, and hands the
 * tapped entry to the listener before the dialog closes. The caller sets the listener before
 * show(). The list is built per dialog, so every instance offers the same eight entries.
 */
package com.evravio.weather.timely.diary

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evravio.weather.timely.R
import com.evravio.weather.timely.diary.bean.WeatherBean
import unnamed.BaseDialog

/**
 * Lets the user pick the day's weather from a four-column grid (the layout AddFeelDialog shares);
 * a tap passes the chosen WeatherBean to [listener] and closes the dialog.
 */
class AddWeatherDialog(activity: Activity) : BaseDialog(activity) {
    /**
     * Left null, a tap only closes the dialog.
     */
    var listener: ((WeatherBean) -> Unit)? = null

    val weatherList = arrayListOf(
        WeatherBean(R.mipmap.diary_weather_sunny, "晴"),
        WeatherBean(R.mipmap.diary_weather_cloudy, "多云"),
        WeatherBean(R.mipmap.diary_weather_overcast, "阴"),
        WeatherBean(R.mipmap.diary_weather_light_rain, "小雨"),
        WeatherBean(R.mipmap.diary_weather_heavy_rain, "大雨"),
        WeatherBean(R.mipmap.diary_weather_thunder_shower, "雷阵雨"),
        WeatherBean(R.mipmap.diary_weather_snow, "雪"),
        WeatherBean(R.mipmap.diary_weather_fog, "雾")
    )

    override fun getLayoutId(): Int = R.layout.dialog_add_weather

    override fun getWidthRatio(): Float = 0.8f

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        val rcv = findViewById<RecyclerView>(R.id.rcv_weather)
        // Four columns over eight entries give two full rows.
        rcv.layoutManager = GridLayoutManager(context, 4)
        val adapter = WeatherAdapter()
        rcv.adapter = adapter
        adapter.setList(weatherList)
        // The position indexes weatherList, the same list handed to the adapter, which has no
        // header, so the tapped cell and the reported entry match. The listener runs before
        // dismiss().
        adapter.setOnItemClickListener { _, _, position ->
            listener?.invoke(weatherList[position])
            dismiss()
        }
    }

    class WeatherAdapter : BaseQuickAdapter<WeatherBean, BaseViewHolder>(R.layout.item_add_feel) {
        override fun convert(holder: BaseViewHolder, item: WeatherBean) {
            holder.setImageResource(R.id.iv_item_icon, item.icon)
            holder.setText(R.id.tv_item_name, item.name)
        }
    }
}
