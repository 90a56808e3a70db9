/*
 * Shows a fifteen-day forecast screen for one city from a data bundle passed in through companion
 * fields. initData builds a horizontal date strip from the forecast list, preselects the entry
 * dated today and fills the header through refreshUi; tapping another date runs refreshUi again
 * with that day's entry. It then fills the rain and cooling summaries with their line charts, a
 * 24-hour strip, the lunar and update-time labels, and a grid of life indices. Callers must go
 * through start, so that city and mojiData are set before initData reads them.
 */
package com.evravio.weather.timely.weather.page

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.base.BaseActivity
import com.evravio.weather.timely.weather.bean.Day15DateBean
import com.evravio.weather.timely.weather.bean.LiveIndexBean
import com.evravio.weather.timely.weather.bean.MojiDataBean
import com.evravio.weather.timely.weather.bean.MojiForecastBean
import com.evravio.weather.timely.weather.bean.MojiLiveIndexBean
import com.evravio.weather.timely.weather.bean.Weather24HBean
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.activity_15_day.*
import unnamed.AirQualityUtils
import unnamed.DateAdapter
import unnamed.DateUtils
import unnamed.HourlyAdapter
import unnamed.LiveIndexAdapter
import unnamed.LiveIndexDialog
import unnamed.LunarUtils

class Day15Activity : BaseActivity() {

    /**
     * Rebuilt by initData from the live-index groups. It backs both the grid adapter and the
     * dialog lookup, so a tapped position maps to the same item in each.
     */
    private var liveIndexData: MutableList<LiveIndexBean>? = null

    companion object {

        /**
         * The arguments go into companion fields rather than Intent extras, so every instance
         * shares them. A later call replaces the data an already open screen reads when its date
         * strip is tapped.
         */
        fun start(activity: Activity, city: String, mojiData: MojiDataBean) {
            this.city = city
            this.mojiData = mojiData
            activity.startActivity(Intent(activity, Day15Activity::class.java))
        }

        /**
         * Defaults to an empty string, and the title shows whatever is stored.
         */
        var city: String? = ""
        var mojiData: MojiDataBean? = null
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_15_day
    }

    override fun initData() {
        fitStatusBar(rl_top, false)
        iv_back.setOnClickListener {
            finish()
        }
        tv_title.text = city
        // The month header always reflects the current device date, not the selected forecast day.
        tv_day.text = "${DateUtils.dateToStr(Date(), "yyyy年-MM月")}"

        // Everything below runs only when mojiData is set; otherwise the views keep their layout
        // defaults.
        if (mojiData != null) {
            val dateList: MutableList<Day15DateBean> = ArrayList<Day15DateBean>()
            val moji = mojiData!!
            val forecast = moji.forecast
            if (forecast != null) {
                for (bean in forecast) {
                    val dateBean = Day15DateBean()
                    dateBean.predictDate = bean.predictDate
                    // Today is formatted as yyyy-MM-dd and compared as a string, so only an exact
                    // text match with predictDate is preselected.
                    if (DateUtils.toLocaleString(Date(), "yyyy-MM-dd") == bean.predictDate) {
                        dateBean.isSelect = true
                    }
                    dateList.add(dateBean)
                }

                val adapter = DateAdapter()

                recyclerView.layoutManager = LinearLayoutManager(
                    this@Day15Activity,
                    RecyclerView.HORIZONTAL, false
                )
                recyclerView.adapter = adapter
                adapter.setNewData(dateList)
                adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                    val list: MutableList<Day15DateBean> = baseQuickAdapter.data as MutableList<Day15DateBean>
                    // Tapping the date that is already selected returns early and skips the
                    // redraw.
                    if (list[i].isSelect) {
                        return@setOnItemClickListener
                    }
                    // All flags are cleared before the tapped item is set, so exactly one date
                    // stays selected.
                    for (item in list) {
                        item.isSelect = false
                    }
                    list[i].isSelect = true
                    baseQuickAdapter.notifyDataSetChanged()
                    // Reads the companion mojiData at tap time. The forecast is looked up again by
                    // predictDate, and the matching entry goes to refreshUi.
                    val moji = mojiData!!
                    val forecast = moji.forecast!!
                    val forecastBean = forecast.firstOrNull {
                        it.predictDate == list[i].predictDate
                    }
                    refreshUi(forecastBean)
                }

                // If no forecast date equals today, nothing is selected and refreshUi is not
                // called, so the header stays unfilled until the user taps a date.
                val day15DateBean = dateList.firstOrNull { it.isSelect }
                if (day15DateBean != null) {
                    val mojiForecastBean = forecast.firstOrNull {
                        it.predictDate == day15DateBean.predictDate
                    }
                    refreshUi(mojiForecastBean)
                }
                // Both helpers drop the first entry of the list when there is one; an empty
                // forecast shows zero days and no chart.
                load15DayTemp(forecast)
                load15DayRain(forecast)
            }

            val hour24hourly = moji.hourly
            if (!hour24hourly.isNullOrEmpty()) {
                val h24List: MutableList<Weather24HBean> = ArrayList<Weather24HBean>()
                for (bean in hour24hourly) {
                    val weather24hBean = Weather24HBean()
                    weather24hBean.time = bean.hour
                    weather24hBean.tem = if (TextUtils.isEmpty(bean.temp)) 0.0 else bean.temp!!.toDouble()
                    weather24hBean.weather = bean.condition
                    weather24hBean.windLevel = bean.windlevel
                    // windDir!! requires every hourly entry to carry a wind direction.
                    weather24hBean.windDirection = AirQualityUtils.getWindDirection(bean.windDir!!)
                    // Every hour is checked against the current condition's sunrise and sunset.
                    // Each hour's updatetime is parsed with the given pattern.
                    val isDaytime = AirQualityUtils.isDaytime(
                        moji.condition!!.sunRise,
                        moji.condition!!.sunSet,
                        bean.updatetime,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                    weather24hBean.weatherIcon = if (isDaytime) {
                        if (TextUtils.isEmpty(bean.iconDay)) 0 else bean.iconDay!!.toInt()
                    } else {
                        if (TextUtils.isEmpty(bean.iconNight)) 0 else bean.iconNight!!.toInt()
                    }
                    weather24hBean.humidity = bean.humidity
                    weather24hBean.type = 2
                    h24List.add(weather24hBean)
                }

                val adapter = HourlyAdapter()
                rv_home_24h.layoutManager = LinearLayoutManager(
                    this@Day15Activity,
                    RecyclerView.HORIZONTAL, false
                )
                rv_home_24h.adapter = adapter
                adapter.setList(h24List)
            }
            // condition!! makes a non-null current condition a requirement of the whole screen,
            // even when the forecast and hourly data are absent.
            val moJiCondition = moji.condition!!
            val updateTime = moJiCondition.updatetime
            // A missing update time hides both the lunar label and the update-time label.
            if (updateTime.isNullOrEmpty()) {
                tv_lunarDay.visibility = View.GONE
                tv_update_time.visibility = View.GONE
            } else {
                // The update time is parsed and split into integer parts. Parts 0 to 2 feed the
                // lunar conversion, and parts 1 and 2 are printed below as the month and day.
                val currentDate = DateUtils.getCurrentDate(
                    DateUtils.strToDate(
                        updateTime,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                )
                val strings = LunarUtils.solarToLunar(
                    currentDate[0],
                    currentDate[1],
                    currentDate[2]
                )
                // If the view is absent, this returns from initData entirely, so the live-index
                // section below is skipped too.
                if (tv_lunarDay == null) return
                // The lunar label joins the first two strings returned by the conversion.
                tv_lunarDay.setText(
                    strings[0] + strings[1]
                )
                tv_update_time.setText(currentDate[1].toString() + "月" + currentDate[2].toString() + "日 " + DateUtils.getWeekDay(updateTime))
            }
            //生活指数
            val liveIndexGroups = moji.liveIndex
            // A null or empty map leaves the live-index grid unset.
            if (!liveIndexGroups.isNullOrEmpty()) {
                for ((key: String?, value: List<MojiLiveIndexBean>) in liveIndexGroups) {
                    if (value.isNotEmpty()) {
                        // Each non-empty group starts a fresh list and sets a fresh adapter, so
                        // after the loop the grid shows only the last non-empty group.
                        liveIndexData = mutableListOf()
                        //逐个添加其他生活指数
                        for (liveIndexBean in value) {
                            // Only the codes listed here get an icon pair. Any other code falls to
                            // continue and is left out of the grid.
                            when (liveIndexBean.code) {
                                5 -> {
                                    //交通
                                    liveIndexData?.add(
                                        LiveIndexBean(
                                            liveIndexBean.name,
                                            liveIndexBean.status,
                                            R.mipmap.icon_traffic, liveIndexBean.desc,
                                            R.mipmap.icon_traffic_bg
                                        )
                                    )
                                }

                                12 -> {
                                    //防寒
                                    liveIndexData?.add(
                                        LiveIndexBean(
                                            liveIndexBean.name,
                                            liveIndexBean.status,
                                            R.mipmap.icon_cold, liveIndexBean.desc,
                                            R.mipmap.icon_cold_bg
                                        )
                                    )
                                }

                                14 -> {
                                    //出行
                                    liveIndexData?.add(
                                        LiveIndexBean(
                                            liveIndexBean.name,
                                            liveIndexBean.status,
                                            R.mipmap.icon_travel, liveIndexBean.desc,
                                            R.mipmap.icon_travel_bg
                                        )
                                    )
                                }

                                // This entry uses a fixed title instead of the name supplied with
                                // the data.
                                18 -> {
                                    //空气污染
                                    liveIndexData?.add(
                                        LiveIndexBean(
                                            "空气污染指数",
                                            liveIndexBean.status,
                                            R.mipmap.icon_air_pollution, liveIndexBean.desc,
                                            R.mipmap.icon_air_pollution_bg
                                        )
                                    )
                                }

                                20 -> {
                                    //穿衣指南
                                    liveIndexData?.add(
                                        LiveIndexBean(
                                            liveIndexBean.name,
                                            liveIndexBean.status,
                                            R.mipmap.icon_dressing, liveIndexBean.desc,
                                            R.mipmap.icon_dressing_bg
                                        )
                                    )
                                }

                                21 -> {
                                    //紫外线
                                    liveIndexData?.add(
                                        LiveIndexBean(
                                            liveIndexBean.name,
                                            liveIndexBean.status,
                                            R.mipmap.icon_ultraviolet_rays, liveIndexBean.desc,
                                            R.mipmap.icon_ultraviolet_rays_bg
                                        )
                                    )
                                }

                                26 -> {
                                    //运动
                                    liveIndexData?.add(
                                        LiveIndexBean(
                                            liveIndexBean.name,
                                            liveIndexBean.status,
                                            R.mipmap.icon_motion, liveIndexBean.desc,
                                            R.mipmap.icon_motion_bg
                                        )
                                    )
                                }

                                // Like code 18, this entry replaces the supplied name with a fixed
                                // title.
                                32 -> {
                                    //过敏
                                    liveIndexData?.add(
                                        LiveIndexBean(
                                            "过敏指数",
                                            liveIndexBean.status,
                                            R.mipmap.icon_allergy,
                                            liveIndexBean.desc,
                                            R.mipmap.icon_allergy_bg
                                        )
                                    )
                                }

                                else -> continue
                            }
                        }
                        // 设置布局管理器
                        rcv_live_index.layoutManager = GridLayoutManager(
                            this@Day15Activity, 4, GridLayoutManager.VERTICAL, false
                        )
                        // A four-column vertical grid holds the indices.
                        val adapter = LiveIndexAdapter(this@Day15Activity)
                        rcv_live_index.adapter = adapter
                        adapter.setList(liveIndexData)
                        // The dialog gets the item at the tapped position from the same list the
                        // adapter holds, together with the city and the full forecast.
                        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                            LiveIndexDialog(
                                this@Day15Activity,
                                city,
                                liveIndexData?.get(i),
                                null,
                                mojiData?.forecast
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * 15天降雨统计和折线图
     */
    private fun load15DayRain(forecast: MutableList<MojiForecastBean>) {
        // Works on a copy, so removing the first entry leaves mojiData's forecast list intact.
        val forecastList = ArrayList<MojiForecastBean>()
        val forecastRain = ArrayList<MojiForecastBean>()
        forecastList.addAll(forecast)

// 删除第一个元素
        forecastList.removeFirstOrNull()
        // Counts the remaining days whose daytime condition text contains 雨. conditionDay!!
        // requires that text on every entry. For example, 14 remaining days with 3 rainy ones show
        // "3天有雨".
        var rainDay = 0
        for (forecastBean in forecastList) {
            if (forecastBean.conditionDay!!.contains("雨")) {
                forecastRain.add(forecastBean)
                rainDay += 1
            }
        }
        tv_sumday_rain_1.text = "${rainDay}天有雨"
        tv_sumday_rain_2.text = "${rainDay}"
        // The chart appears only when at least 8 days remain after the drop, which means the input
        // must have 9 or more entries.
        if (forecastList.size < 8) {
            linechartrainview.visibility = View.GONE
        } else {
            linechartrainview.visibility = View.VISIBLE
            linechartrainview.setData(forecastList)
        }

    }

    /**
     * 15天降温统计和折线图
     */
    private fun load15DayTemp(forecast: MutableList<MojiForecastBean>) {
        // Copies the list, as the rain helper does, so dropping the first entry does not touch the
        // shared forecast.
        val forecastList = ArrayList<MojiForecastBean>()
        val forecastTemp = ArrayList<MojiForecastBean>()
        forecastList.addAll(forecast)

// 删除第一个元素
        forecastList.removeFirstOrNull()
        // Despite its name, this counts cooling days: days whose daytime temperature is at least 3
        // degrees below the previous day's.
        var rainDay = 0
        var before: MojiForecastBean? = null
        var sCool = ""
        var minTem: Int = 0
        for (forecastBean in forecastList) {
            // The first remaining day seeds the running minimum with the lower of its day and
            // night temperatures, and its date becomes the current label.
            if (before == null) {
                minTem = min(
                    forecastBean.tempDay!!.toInt(),
                    forecastBean.tempNight!!.toInt()
                )
                sCool = DateUtils.dateToStr(
                    DateUtils.strToDate(
                        forecastBean.predictDate,
                        "yyyy-MM-dd"
                    ), "MM月dd日"
                )
            } else {
                // Compares each day only with the day before it. For example, 20 then 17 counts as
                // a drop of 3, while 18 then 16 does not. Each temperature string must parse as an
                // Int.
                if (before.tempDay!!.toInt() - forecastBean.tempDay!!.toInt() >= 3) {
                    forecastTemp.add(forecastBean)
                    rainDay += 1
                }
                // The test is strictly greater, so equal minimums keep the earlier date. For
                // example, daily minimums of 12, 10 and 10 label the second day.
                if (minTem - min(
                        forecastBean.tempDay!!.toInt(),
                        forecastBean.tempNight!!.toInt()
                    ) > 0
                ) {
                    minTem = min(
                        forecastBean.tempDay!!.toInt(),
                        forecastBean.tempNight!!.toInt()
                    )
                    sCool = DateUtils.dateToStr(
                        DateUtils.strToDate(
                            forecastBean.predictDate,
                            "yyyy-MM-dd"
                        ), "MM月dd日"
                    )
                }
            }
            before = forecastBean
        }

        tv_sumday_cool_1.text = "${rainDay}天降温"
        tv_sumday_cool_2.text = "${rainDay}"
        // The label shows the date of the lowest day-or-night temperature across the remaining
        // days, formatted as MM月dd日.
        tv_min_cool_time.text="最低温将于${sCool}前后出现"
        // Same rule as the rain chart: at least 8 remaining days are needed before the chart is
        // shown.
        if (forecastList.size < 8) {
            linechartview.visibility = View.GONE
        } else {
            linechartview.visibility = View.VISIBLE
            linechartview.setData(forecastList)
        }
    }

    private fun getMaxMinTem(maxTem: String, minTem: String) {
    }

    /**
     * 刷新UI
     */
    private fun refreshUi(forecastBean: MojiForecastBean?) {
        // forecastBean!! throws on null, so callers must pass an entry whose predictDate matched.
        // Here tempDay is shown as the headline temperature.
        tv_city_weather_tem.text = forecastBean!!.tempDay + "°"
        // The subtitle joins the daytime condition, the year and month of predictDate, and its
        // weekday.
        tv_city_weather_text.text = forecastBean.conditionDay + " | " +
                DateUtils.dateToStr(
                    DateUtils.strToDate(
                        forecastBean.predictDate,
                        "yyyy-MM-dd"
                    ), "yyyy年-MM月"
                ) + " " + DateUtils.getWeekDay(forecastBean.predictDate)
        val tempMax =
            max(forecastBean.tempNight!!.toInt(), forecastBean.tempDay!!.toInt()).toString() + "°"
        val tempMin =
            min(forecastBean.tempNight!!.toInt(), forecastBean.tempDay!!.toInt()).toString() + "°"
        getMaxMinTem(tempMax, tempMin)
        // conditionIdDay must parse as an Int, which picks the large weather icon.
        iv_today_weather.setImageResource(
            AirQualityUtils.getMojiWeatherBigIcon(
                forecastBean.conditionIdDay!!.toInt()
            )
        )
        val mojiAirAqi = mojiData!!.aqiForecast?.firstOrNull {
            it.date == forecastBean.predictDate
        }
        //风力等级
        tv_wind_level.text = forecastBean.windLevelDay + "级"
        //湿度
        tv_humidity.text = forecastBean.humidity + "%"
        //日升
        val sunrise = DateUtils.dateToStr(
            DateUtils.strToDate(
                forecastBean.sunrise,
                "yyyy-MM-dd HH:mm:ss"
            ), "HH:mm"
        )
        tv_sunrise.text = "$sunrise"

        //白温
        tv_temp_day.text = forecastBean.tempDay + "°"
        //黑温
        tv_temp_night.text = forecastBean.tempNight + "°"
        //日落
        val sunset = DateUtils.dateToStr(
            DateUtils.strToDate(
                forecastBean.sunset,
                "yyyy-MM-dd HH:mm:ss"
            ), "HH:mm"
        )
        tv_sunset.text = "$sunset"
    }

    private fun addMojiData(liveBean: MojiLiveIndexBean, icon: Int) {
        liveIndexData?.add(
            LiveIndexBean(
                liveBean.name,
                liveBean.status,
                icon, liveBean.desc
            )
        )
    }
}
