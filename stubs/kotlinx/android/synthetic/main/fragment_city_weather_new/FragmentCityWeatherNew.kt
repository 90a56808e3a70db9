/*
 * Stands in for the accessors that the kotlin-android-extensions plugin generated for
 * res/layout/fragment_city_weather_new.xml (Fragment); one property per id the code uses.
 * As with the plugin, a property is null once the fragment's view is gone, so the code's
 * `== null` checks work and any other use throws NullPointerException.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_city_weather_new

import com.evravio.weather.timely.R

/**
 * Each access searches the fragment's view again, unlike the plugin, which caches found views per
 * fragment and clears that cache when the view is destroyed.
 */
val androidx.fragment.app.Fragment.refreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout
    get() = orNull(view?.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout))

val androidx.fragment.app.Fragment.nestedScrollView: com.evravio.weather.timely.weather.view.JudgeNestedScrollView
    get() = orNull(view?.findViewById<com.evravio.weather.timely.weather.view.JudgeNestedScrollView>(R.id.nestedScrollView))

val androidx.fragment.app.Fragment.ll_net_error: android.widget.LinearLayout
    get() = orNull(view?.findViewById<android.widget.LinearLayout>(R.id.ll_net_error))

val androidx.fragment.app.Fragment.iv_error: android.widget.ImageView
    get() = orNull(view?.findViewById<android.widget.ImageView>(R.id.iv_error))

val androidx.fragment.app.Fragment.tv_net_error: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_net_error))

val androidx.fragment.app.Fragment.tv_try_again: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_try_again))

val androidx.fragment.app.Fragment.ll_cur_top: android.widget.LinearLayout
    get() = orNull(view?.findViewById<android.widget.LinearLayout>(R.id.ll_cur_top))

val androidx.fragment.app.Fragment.tv_city_weather_tem: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_city_weather_tem))

val androidx.fragment.app.Fragment.tv_city_weather_text: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_city_weather_text))

val androidx.fragment.app.Fragment.iv_today_weather: android.widget.ImageView
    get() = orNull(view?.findViewById<android.widget.ImageView>(R.id.iv_today_weather))

val androidx.fragment.app.Fragment.tv_city_weather_air: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_city_weather_air))

val androidx.fragment.app.Fragment.iv_contaminate: android.widget.ImageView
    get() = orNull(view?.findViewById<android.widget.ImageView>(R.id.iv_contaminate))

val androidx.fragment.app.Fragment.tv_update_time: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_update_time))

val androidx.fragment.app.Fragment.tv_humidity: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_humidity))

val androidx.fragment.app.Fragment.tv_pressure: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_pressure))

val androidx.fragment.app.Fragment.tv_wind_level: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_wind_level))

val androidx.fragment.app.Fragment.tv_uvi: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_uvi))

val androidx.fragment.app.Fragment.rv_home_24h: androidx.recyclerview.widget.RecyclerView
    get() = orNull(view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_home_24h))

val androidx.fragment.app.Fragment.rv15Day: androidx.recyclerview.widget.RecyclerView
    get() = orNull(view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv15Day))

val androidx.fragment.app.Fragment.ll_cooling: android.widget.LinearLayout
    get() = orNull(view?.findViewById<android.widget.LinearLayout>(R.id.ll_cooling))

val androidx.fragment.app.Fragment.ll_rain: android.widget.LinearLayout
    get() = orNull(view?.findViewById<android.widget.LinearLayout>(R.id.ll_rain))

val androidx.fragment.app.Fragment.tv_temp_jiang: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_temp_jiang))

val androidx.fragment.app.Fragment.tv_rain_jiang: android.widget.TextView
    get() = orNull(view?.findViewById<android.widget.TextView>(R.id.tv_rain_jiang))

val androidx.fragment.app.Fragment.todayMoonSunView: com.evravio.weather.timely.weather.view.TodayMoonSunView
    get() = orNull(view?.findViewById<com.evravio.weather.timely.weather.view.TodayMoonSunView>(R.id.todayMoonSunView))

val androidx.fragment.app.Fragment.lineChartView: com.evravio.weather.timely.weather.view.LineChartView
    get() = orNull(view?.findViewById<com.evravio.weather.timely.weather.view.LineChartView>(R.id.lineChartView))

val androidx.fragment.app.Fragment.rcv_live_index: androidx.recyclerview.widget.RecyclerView
    get() = orNull(view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rcv_live_index))

/** Hands on the lookup unchecked, like the plugin's platform-typed accessors. */
@Suppress("UNCHECKED_CAST")
private fun <T> orNull(view: Any?): T = view as T
