package com.evravio.weather.timely.weather

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import com.evravio.weather.timely.R
import com.evravio.weather.timely.activity.MainActivity
import com.evravio.weather.timely.idleUntil
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.MojiDataBean
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.CityAddressHelper
import unnamed.WeatherUtils

/** Saves a city as the city picker does (province, city, district). */
fun saveCity(province: String, city: String, district: String = "", code: String = "0"): AddressManagerBean =
    AddressManagerBean(city, code).apply {
        this.province = province
        this.district = district
        CityAddressHelper.addCity(this)
    }

/** Starts the app's main screen (weather tab first) and runs its main looper. */
fun openHome(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Waits until the first city page has bound its weather. */
fun MainActivity.awaitCityPage(): MainActivity = apply {
    idleUntil { findViewById<TextView>(R.id.tv_city_weather_tem)?.text?.isNotEmpty() == true }
}

fun setOnline(online: Boolean) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (online) shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
    else shadowOf(cm).setActiveNetworkInfo(null)
}

/** The weather bundle of a place, fetched through the app's own request. */
fun fetchMoji(province: String, city: String, area: String): MojiDataBean = runBlocking {
    WeatherUtils.getWeather(mapOf("Content-Type" to "application/x-www-form-urlencoded"),
        mapOf("province" to province, "city" to city, "area" to area))!!.data!!.mojiData!!
}
