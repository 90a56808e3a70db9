/*
 * Stands in for the accessors that the kotlin-android-extensions plugin generated for
 * res/layout/activity_15_day.xml (Activity); one property per id the code uses.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_15_day

import com.evravio.weather.timely.R

/**
 * Each access runs a new findViewById on the activity, unlike the kotlin-android-extensions
 * plugin, which by default caches each view it finds per activity.
 */
val android.app.Activity.rl_top: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(R.id.rl_top)

val android.app.Activity.iv_back: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_back)

val android.app.Activity.tv_title: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_title)

val android.app.Activity.tv_day: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_day)

val android.app.Activity.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)

val android.app.Activity.rv_home_24h: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_home_24h)

val android.app.Activity.rcv_live_index: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_live_index)

val android.app.Activity.tv_lunarDay: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_lunarDay)

val android.app.Activity.tv_update_time: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_update_time)

val android.app.Activity.tv_sumday_rain_1: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_sumday_rain_1)

val android.app.Activity.tv_sumday_rain_2: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_sumday_rain_2)

val android.app.Activity.linechartrainview: com.evravio.weather.timely.weather.view.LineChartRainView
    get() = findViewById<com.evravio.weather.timely.weather.view.LineChartRainView>(R.id.linechartrainview)

val android.app.Activity.tv_sumday_cool_1: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_sumday_cool_1)

val android.app.Activity.tv_sumday_cool_2: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_sumday_cool_2)

val android.app.Activity.tv_min_cool_time: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_min_cool_time)

val android.app.Activity.linechartview: com.evravio.weather.timely.weather.view.LineChartView
    get() = findViewById<com.evravio.weather.timely.weather.view.LineChartView>(R.id.linechartview)

val android.app.Activity.tv_city_weather_tem: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_city_weather_tem)

val android.app.Activity.tv_city_weather_text: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_city_weather_text)

val android.app.Activity.iv_today_weather: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_today_weather)

val android.app.Activity.tv_wind_level: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_wind_level)

val android.app.Activity.tv_humidity: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_humidity)

val android.app.Activity.tv_sunrise: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_sunrise)

val android.app.Activity.tv_temp_day: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_temp_day)

val android.app.Activity.tv_temp_night: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_temp_night)

val android.app.Activity.tv_sunset: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_sunset)

