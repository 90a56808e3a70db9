/*
 * Runs a one-shot location fix through the Baidu location SDK and broadcasts the outcome to
 * java.util.Observer listeners. Callers register with registerObserver, then call startLocation.
 * The inner listener fills the shared cityBean and notifies every observer on both success and
 * failure. Observers read instance.cityBean, where state 1 means a resolved place and 0 a failure.
 */
package unnamed

import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.evravio.weather.timely.app.MyApplication
import com.evravio.weather.timely.weather.bean.CityBean
import java.util.Observable
import java.util.Observer

/**
 * 百度定位工具类
 */
class LocationHelper private constructor() : Observable() {
    /**
     * Reused across fixes, so fields a later fix does not write keep earlier values; the two
     * special-city branches never touch province or district.
     */
    var cityBean: CityBean = CityBean()

    companion object {
        // The single instance is created on first access, under synchronization.
        val instance: LocationHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LocationHelper()
        }
    }

    var locationClient: LocationClient? = null

    fun startLocation() {
        val app = MyApplication.Companion.getCONTEXT()
        // Each call stops the previous client, then builds a new one with a new listener.
        locationClient?.stop()
        locationClient = LocationClient(app)
        locationClient!!.registerLocationListener(LocationListener())
        val option = LocationClientOption().apply {
            setOpenGnss(true)
            setIsNeedAddress(true)
            setOnceLocation(true)
            coorType = "bd09ll"
            scanSpan = 1000
        }
        locationClient!!.locOption = option
        locationClient!!.start()
    }

    fun registerObserver(observer: Observer) {
        addObserver(observer)
    }

    inner class LocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            location ?: return
            // A latitude equal to Double.MIN_VALUE is treated as a failed fix and goes to the
            // error path.
            if (location.latitude == Double.MIN_VALUE) {
                handleLocationError(location.locType)
                return
            }
            handleLocation(location)
        }

        private fun handleLocation(location: BDLocation) {
            Log.e(
                "LocationUtils lat",
                "lat:${location.latitude}=lon:${location.longitude}"
            )
            Log.e(
                "LocationUtils",
                "province:${location.province}=city:${location.city}" +
                        "=cityCode:${location.cityCode}=district${location.district}"
            )
            when {
                // City names containing either of the two fixed substrings get a fixed code and
                // skip province and district. All other places take the SDK's adCode.
                location.city!!.contains("香港") -> {
                    cityBean.apply {
                        province = location.province
                        city = location.city
                        district = location.district
                        state = 1
                        code = "810000"
                    }
                }

                location.city!!.contains("澳门") -> {
                    cityBean.apply {
                        province = location.province
                        city = location.city
                        district = location.district
                        state = 1
                        code = "820000"
                    }
                }
                else -> {
                    cityBean.apply {
                        province = location.province
                        city = location.city
                        district = location.district
                        state = 1
                        code = location.adCode
                    }
                }
            }
            // setChanged must come first; Observable's notifyObservers does nothing unless the
            // changed flag is set.
            instance.setChanged()
            instance.notifyObservers()

            locationClient?.stop()
        }

        private fun handleLocationError(locType: Int) {
            // Only state is reset, so place fields from an earlier fix remain in cityBean.
            cityBean.state = 0
            locationClient?.stop()
            instance.setChanged()
            instance.notifyObservers()
        }
    }
}
